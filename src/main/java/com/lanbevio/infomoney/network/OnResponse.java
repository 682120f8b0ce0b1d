package com.lanbevio.infomoney.network;

/**
 * Implementations receive either the parsed message or an error message.
 */
public interface OnResponse<T> {

    void onResponseSuccess(T msg);

    void onResponseError(String message);
}
