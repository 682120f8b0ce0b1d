/*
 * Preference key and broadcast action names shared by the push registration code.
 */
package com.lanbevio.infomoney.fcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
