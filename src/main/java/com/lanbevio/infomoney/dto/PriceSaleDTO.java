/*
 * Pairs a text unit with a Float value, and both getters supply a default when the data is
 * missing.
 */
package com.lanbevio.infomoney.dto;

import android.text.TextUtils;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;

public class PriceSaleDTO {
	private String UNIT;
	private Float VALUE;

	public PriceSaleDTO() {
		super();
	}

	public PriceSaleDTO(String uNIT, Float vALUE) {
		super();
		UNIT = uNIT;
		VALUE = vALUE;
	}

	public String getUNIT() {
		// TextUtils.isEmpty is true for null and "", so both fall back to the R.string.RS
		// resource; a blank " " unit is not empty and is returned as is.
		if (TextUtils.isEmpty(UNIT)) {
			return InfoMoneyApplication.getInstance().getString(R.string.RS);
		}
		return UNIT;
	}

	public void setUNIT(String uNIT) {
		UNIT = uNIT;
	}

	/**
	 * A null VALUE reads as 0.0f, so callers never get null, but a missing price then looks the
	 * same as a zero one.
	 */
	public Float getVALUE() {
		if (VALUE != null)
			return VALUE;
		return 0.0f;
	}

	public void setVALUE(Float vALUE) {
		VALUE = vALUE;
	}

}
