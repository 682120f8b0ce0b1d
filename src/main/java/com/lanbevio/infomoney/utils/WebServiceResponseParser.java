package com.lanbevio.infomoney.utils;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lanbevio.infomoney.request.ApiStatusError;
import com.lanbevio.infomoney.utils.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Turns the API's answers into the messages that the screens show.
 */
public class WebServiceResponseParser {

    /**
     * Logs the error and returns the message that the server sent with it ("Errors", "Message" or
     * "Error" of the body, or the status of an ApiStatusError), or "" when there is none.
     */
    public static String parseErrorResponse(VolleyError error, String tag) {
        String message = "";
        if (error instanceof ApiStatusError) {
            message = ((ApiStatusError) error).getAuthStatus();
        } else if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                for (String key : new String[]{"Errors", "Message", "Error"}) {
                    if (!body.isNull(key)) {
                        message = parseMessage(body.getString(key));
                        break;
                    }
                }
            } catch (Exception e) {
                // not JSON: no message from the server
            }
        }
        DebugLog.e(tag, "Request error: " + error + (TextUtils.isEmpty(message) ? "" : " - " + message));
        return message;
    }

    /**
     * Reads an "Errors" value: a JSON array of messages is joined one per line, an empty array
     * gives "", and any other text comes back as it is ("null" included).
     */
    public static String parseMessage(String errors) {
        if (errors == null) {
            return null;
        }
        try {
            JSONArray list = new JSONArray(errors);
            StringBuilder message = new StringBuilder();
            for (int i = 0; i < list.length(); i++) {
                if (message.length() > 0) {
                    message.append('\n');
                }
                message.append(list.getString(i));
            }
            return message.toString();
        } catch (Exception e) {
            return errors;
        }
    }

    public static void parseSuccessMessage(String response, String tag) {
        DebugLog.i(tag, "Response: " + response);
    }
}
