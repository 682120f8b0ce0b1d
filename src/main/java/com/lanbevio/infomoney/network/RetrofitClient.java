/*
 * Builds a Retrofit instance with a Gson converter for one base URL and shares a single client
 * through a static field; the nested listener reports either a parsed result or an error body with
 * its status code.
 */
package com.lanbevio.infomoney.network;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static RetrofitClient ourInstance;

    private Retrofit retrofit;

    public RetrofitClient(String endPoint) {
        retrofit = new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static RetrofitClient getInstance(String endPoint) {
        // Later calls return the first client and ignore their endPoint.
        if (ourInstance == null) {
            ourInstance = new RetrofitClient(endPoint);
        }
        return ourInstance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Interface de callback
     */
    public interface OnRestResponseListener<T> {
        void onRestSuccess(T result);

        void onRestError(ResponseBody error, int statusCode);
    }
}
