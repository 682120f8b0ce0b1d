/*
 * Pairs a unit and a value as text; getUNIT falls back to a string resource when no unit is
 * stored.
 */
package com.lanbevio.infomoney.dto;

import android.text.TextUtils;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;

public class CurrentPriceDTO {
    private String UNIT;
    private String VALUE;

    public CurrentPriceDTO() {
    }

    public CurrentPriceDTO(String unit, String value) {
        UNIT = unit;
        VALUE = value;
    }

    public String getUNIT() {
        // Null and empty both trigger the R.string.RS fallback through TextUtils.isEmpty; only the
        // getter substitutes, so UNIT keeps its empty value and VALUE is never defaulted.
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
