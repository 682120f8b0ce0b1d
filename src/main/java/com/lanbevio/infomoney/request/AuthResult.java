package com.lanbevio.infomoney.request;

/**
 * Answer of the login at "/account/login".
 */
public class AuthResult {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
