package com.github.aakira.expandablelayout;

/**
 * Stand-in for the expandable-layout library, which no registry here serves: a layout whose
 * content the user opens and closes.
 */
public interface ExpandableLayout {

    /** Opens the content when it is closed, closes it when it is open. */
    void toggle();
}
