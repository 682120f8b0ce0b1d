/*
 * Spinner that reports position 0 as its selection while its own click is being handled, and the
 * real selection at all other times.
 */
package com.lanbevio.infomoney.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class InfoMoneySpinner extends Spinner {
    private boolean mToggleFlag = true;

    public InfoMoneySpinner(Context context) {
        super(context);
    }

    public InfoMoneySpinner(Context context, int mode) {
        super(context, mode);
    }

    public InfoMoneySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoMoneySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InfoMoneySpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @Override
    public int getSelectedItemPosition() {
        if (!mToggleFlag) {
            return 0;
        }

        return super.getSelectedItemPosition();
    }

    @Override
    public boolean performClick() {
        // Cleared only while the base click handling runs, so anything that reads
        // getSelectedItemPosition during it sees 0; setting it back afterward restores the real
        // value.
        mToggleFlag = false;

        boolean val = super.performClick();

        mToggleFlag = true;

        return val;
    }
}
