/*
 * Exchanges a Google server auth code for OAuth tokens by posting a form-encoded request to the
 * token endpoint, with the client id and secret read from string resources. The call runs
 * asynchronously through OkHttp. The reply is parsed into an AuthDTO and handed to the caller's
 * OnResponse listener, or an error string is passed to it instead.
 */
package com.lanbevio.infomoney.auth.google;

import android.content.Context;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.AuthDTO;
import com.lanbevio.infomoney.network.OnResponse;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class GoogleWebServices {
    public static String URL_GOOGLE_AUTH="https://www.googleapis.com/oauth2/v4/token";

    public static void getGoogleAccessToken(final Context context, String serverAuthCode, final OnResponse<AuthDTO> listener){
        OkHttpClient okHttpClientAuth=new OkHttpClient();
        RequestBody formBody=new FormEncodingBuilder()
                .add("grant_type","authorization_code")
                .add("client_id",context.getString(R.string.server_client_id))
                .add("client_secret",context.getString(R.string.server_client_secrets))
                .add("redirect_uri","")
                .add("code",serverAuthCode)
                .build();
        // enqueue returns at once, and both callbacks below run on an OkHttp worker thread, not on
        // the Android main thread.
        okHttpClientAuth.newCall(new Request.Builder().url(URL_GOOGLE_AUTH).post(formBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onResponseError(e.toString());
            }

            @Override
            public void onResponse(Response response) {
                // Any reply that arrives comes here, whatever its HTTP status, so error bodies are
                // also parsed into AuthDTO.
                try{
                    JSONObject jsonObject=new JSONObject(response.body().string());
                    Gson gson=new Gson();
                    AuthDTO dto=gson.fromJson(jsonObject.toString(5),AuthDTO.class);
                    listener.onResponseSuccess(dto);
                }catch (Exception e){
                    e.printStackTrace();
                    listener.onResponseError(e.getMessage());
                }
            }
        });
    }


}
