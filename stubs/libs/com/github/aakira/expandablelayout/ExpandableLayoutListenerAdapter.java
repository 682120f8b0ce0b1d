package com.github.aakira.expandablelayout;

/**
 * Stand-in for the expandable-layout library: what an ExpandableLinearLayout tells as it opens
 * and closes. Each method does nothing unless overridden.
 */
public class ExpandableLayoutListenerAdapter {

    /** The content is about to open. */
    public void onPreOpen() {
    }

    /** The content is about to close. */
    public void onPreClose() {
    }

    /** The content has closed. */
    public void onClosed() {
    }
}
