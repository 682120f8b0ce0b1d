/*
 * Error returned when an error body reports status PENDING_CONFIRMATION.
 */
package com.lanbevio.infomoney.request;

import com.android.volley.VolleyError;

public class PendingConfirmationError extends VolleyError {

	private static final long serialVersionUID = 2284227577290860916L;

}
