/*
 * Pairs a unit and a value as Strings; the unit getter falls back to a string resource, while the
 * value getter has no default.
 */
package com.lanbevio.infomoney.dto;

import android.text.TextUtils;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;

public class V12MonthDTO {

	private String UNIT;
	private String VALUE;

	public V12MonthDTO() {
		super();
	}

	public V12MonthDTO(String uNIT, String vALUE) {
		super();
		UNIT = uNIT;
		VALUE = vALUE;
	}

	public String getUNIT() {
		// TextUtils.isEmpty covers both null and "", so either gives R.string.RS; a unit of " " is
		// not empty and comes back as is.
		if (TextUtils.isEmpty(UNIT))
			return InfoMoneyApplication.getInstance().getString(R.string.RS);
		return UNIT;
	}

	public void setUNIT(String uNIT) {
		UNIT = uNIT;
	}

	public String getVALUE() {
		return VALUE;
	}

	public void setVALUE(String vALUE) {
		VALUE = vALUE;
	}

}
