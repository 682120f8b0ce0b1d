/*
 * Pairs a unit and a value as text, with getUNIT supplying a default unit when none is stored.
 */
package com.lanbevio.infomoney.dto;

import android.text.TextUtils;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;

public class CurrentChangeDTO {
    private String UNIT;
    private String VALUE;

    public CurrentChangeDTO() {
    }

    public CurrentChangeDTO(String unit, String value) {
        UNIT = unit;
        VALUE = value;
    }

    public String getUNIT() {
        // TextUtils.isEmpty is true for null and "" alike, so both cases return the application's
        // R.string.RS string; the field itself stays as set.
        if (TextUtils.isEmpty(UNIT)) {
            return InfoMoneyApplication.getInstance().getString(R.string.RS);
        }
        return UNIT;
    }

    public void setUNIT(String UNIT) {
        this.UNIT = UNIT;
    }

    public String getVALUE() {
        return VALUE;
    }

    public void setVALUE(String VALUE) {
        this.VALUE = VALUE;
    }
}
