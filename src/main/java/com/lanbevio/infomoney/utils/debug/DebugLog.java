/*
 * Static helpers that pass a tag and message to the matching android.util.Log level; the error
 * level can also take a throwable.
 */
package com.lanbevio.infomoney.utils.debug;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used across the app.
 */
public class DebugLog {

    public static void e(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
