/*
 * Gson maps the reply's access_token field onto accessToken, which is then only read back.
 */
package com.lanbevio.infomoney.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of Google's token endpoint.
 */
public class AuthDTO {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
