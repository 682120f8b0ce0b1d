/*
 * A VolleyError subtype with no fields beyond its serial version.
 */
package com.lanbevio.infomoney.request;

import com.android.volley.VolleyError;

public class RetringTokenError extends VolleyError {

    private static final long serialVersionUID = -2933380773883087330L;

}
