/*
 * String ArrayAdapter for spinners; its item count is the base adapter's count, unchanged.
 */
package com.lanbevio.infomoney.spinner;

import android.content.Context;
import android.widget.ArrayAdapter;

public class SpinnerAdapter extends ArrayAdapter<String> {
    public SpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }
}
