/*
 * Names eight request outcome states, from missing connection to internal error.
 */
package com.lanbevio.infomoney.request;

public enum ResponseStatus {
	NO_CONNECTION,
	UNKNOWN_ERROR,
	NOT_FOUND,
	INVALID_CREDENTIALS,
	UNAUTHORIZED,
	LOCKED,
	NOT_APPROVED,
	INTERNAL_ERROR
}
