/*
 * Handles the save-news action from a notification. On SAVE_NEWS it reads the news id from the
 * intent and sends a request to add that article to the device's favorites. On success it
 * dismisses the notification. Other actions are ignored.
 */
package com.lanbevio.infomoney.news;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanbevio.infomoney.fcm.MyFirebaseMessagingService;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NotificationNewsSaveReceiver extends BroadcastReceiver {

    private String TAG = "NotificationNewsSaveReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (MyFirebaseMessagingService.SAVE_NEWS.equals(action)) {
            String nId = intent.getStringExtra("NEWS_ID_PARAM");
            // Long.valueOf throws NumberFormatException when the extra is missing or not a number.
            Long newsId = Long.valueOf(nId);
            saveNews(context, newsId);
        }
    }

    private void saveNews(final Context context, Long newsId) {
        NewsWebServiceHelper.saveFavoriteNews(context, newsId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                NotificationManager nMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification id 0 is cancelled only after the save succeeds, so a failed save
                // leaves it visible.
                nMgr.cancel(0);
                DebugLog.e(TAG, response);
            }
        }, new AuthErrorListener() {
            @Override
            public void onAuthErrorResponse(VolleyError error) {
                DebugLog.e(TAG, "error save news");
                WebServiceResponseParser.parseErrorResponse(error, TAG);
            }
        }, TAG);
    }
}
