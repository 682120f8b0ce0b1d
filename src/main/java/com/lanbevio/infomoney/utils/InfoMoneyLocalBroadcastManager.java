package com.lanbevio.infomoney.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Actions of the in-app broadcasts sent when the user logs in or out.
 */
public class InfoMoneyLocalBroadcastManager {

    public static final String LOGIN_BROADCAST = "com.lanbevio.infomoney.LOGIN_BROADCAST";
    public static final String LOGOUT_BROADCAST = "com.lanbevio.infomoney.LOGOUT_BROADCAST";

    public static void sendBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
