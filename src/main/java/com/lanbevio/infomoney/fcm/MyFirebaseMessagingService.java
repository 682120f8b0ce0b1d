/*
 * Turns incoming push data messages into system notifications. onMessageReceived acts only on
 * messages that carry a data payload, and only while the stored preference allows notifications;
 * it reads message, title, extras and url from that payload and calls sendNotification. With no
 * url, the notification opens the main activity for the news id and adds a save action that sends
 * a SAVE_NEWS broadcast. With a url, it opens InfoMoneyWebView at that address. Each notification
 * shown raises a stored counter by one and replaces the one shown before it, and on Android O and
 * later the "01" channel is created first.
 */
package com.lanbevio.infomoney.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.InfoMoneyWebView;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.login.SessionManager;
import com.lanbevio.infomoney.utils.SharedPreferencesHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";
    /**
     * Extra key under which the news id travels to the main activity and the save broadcast.
     */
    public static final String NEWS_ID_PARAM = "NEWS_ID_PARAM";
    public static final String IS_NOTIFICATION_PARAM = "IS_NOTIFICATION_PARAM";
    public static final String IS_NOTIFICATIONS_ENABLED_KEY = "IS_NOTIFICATIONS_ENABLED_KEY";

    /**
     * Action string of the broadcast fired by the notification's save button.
     */
    public static String SAVE_NEWS = "SAVE_NEWS";
    /**
     * Preference key of the counter that each shown notification raises by one.
     */
    public static String NOTIFICATION_COUNT = "NOTIFICATION_COUNT";

    /**
     * Set in both branches of sendNotification before it is read there, so only its value within
     * the current call matters.
     */
    private boolean isNews = false;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String from = remoteMessage.getFrom();
        Log.d("Service", "From: " + from);

        // The preference defaults to false, so no notification is shown until it has been set to
        // true; messages without a data payload are ignored here.
        if (remoteMessage.getData().size() > 0 && isNotificationsEnabled()) {
            Log.d("Service", "Message data payload: " + remoteMessage.getData());
            Map<String, String> incomingMessage = remoteMessage.getData();

            for (String key : incomingMessage.keySet()) {
                Log.d(TAG, key + " is a key in the bundle");
            }

            String newsId = "";
            // With no extras value, newsId stays "" and the news notification carries an empty id.
            if (incomingMessage.get("extras") != null && incomingMessage.get("extras").length() > 0) {
                newsId = incomingMessage.get("extras");
            }

            // Every backslash is removed, so an escaped quote such as \" shows as a plain quote.
            String message = incomingMessage.get("message").replace("\\", "");

            // Used when the payload has no title or an empty one.
            String title = getString(R.string.highlights);
            if (incomingMessage.get("title") != null && incomingMessage.get("title").length() > 0) {
                title = incomingMessage.get("title").replace("\\", "");
            }


            String url = null;
            if (incomingMessage.get("url") != null && incomingMessage.get("url").length() > 0) {
                url = incomingMessage.get("url");
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = "http://" + url;
                }
            }


            Log.e(TAG, "From: " + from);
            Log.e(TAG, "Message: " + message);

            // url stays null when the payload has no url, which selects the news notification.
            sendNotification(message, newsId, title, url);
        }
    }

    /**
     * Create and show a simple notification containing the received message.
     *
     * @param message        Message received.
     * @param newsIdMessage  News Id received through message.
     * @param titleMessage   Title pack in the message
     * @param presenterValue URL to open, or null when the message is a news item
     */
    private void sendNotification(String message, String newsIdMessage, String titleMessage, String presenterValue) {

        Intent intent;

        PendingIntent pendingIntent = null, saveNews = null;

        if (presenterValue == null) {

            isNews = true;

            intent = new Intent(this, InfoMoneyMainActivity.class);
            intent.putExtra(NEWS_ID_PARAM, newsIdMessage);
            // The extra's value is its own key; only its presence marks the launch as coming from
            // a notification.
            intent.putExtra(IS_NOTIFICATION_PARAM, IS_NOTIFICATION_PARAM);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later notification for the same
            // activity updates the extras of any earlier PendingIntent instead of making a new
            // one.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Has an action but no target component, so it reaches whichever receiver is
            // registered for SAVE_NEWS.
            Intent saveNewsIntent = new Intent();
            saveNewsIntent.putExtra(NEWS_ID_PARAM, newsIdMessage);
            saveNewsIntent.setAction(SAVE_NEWS);

            saveNews = PendingIntent.getBroadcast(this, 0 /* Request code */, saveNewsIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {

            isNews = false;

            intent = new Intent(this, InfoMoneyWebView.class);
            intent.putExtra(InfoMoneyWebView.FREE_URL, presenterValue);
            intent.putExtra(InfoMoneyWebView.FREE_URL_TITLE, titleMessage);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id "01" must match the channel created below for Android O and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(titleMessage)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId("01")
                .setContentIntent(pendingIntent)
                .setColor(getResources().getColor(R.color.infoMoneyDark));

        // Only news notifications get the save button, whose PendingIntent was built in the news
        // branch.
        if (isNews) {
            notificationBuilder
                    .addAction(R.drawable.icon_save_news, getResources().getString(R.string.notification_save_news), saveNews);
        }

        SharedPreferencesHelper.incrementIntegerInSharedPreferences(this, NOTIFICATION_COUNT, 1);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel that already exists does not make a second one, so calling this for
        // each notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("01",
                    "default_channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Default channel");
            notificationManager.createNotificationChannel(channel);
        }

        // A fixed id of 0 makes each new notification replace the one shown before.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }

    /**
     * Reads the default preferences through the application instance, so it needs no Context
     * argument.
     */
    public static boolean isNotificationsEnabled() {
        return SharedPreferencesHelper.getDefaultSharedPreferences(InfoMoneyApplication.getInstance()).getBoolean(IS_NOTIFICATIONS_ENABLED_KEY, false);
    }

    /**
     * Set notification icon depending of the build version
     *
     * @return Notification Icon Id
     */
    private int getNotificationIcon() {

        // Lollipop and later get a dedicated status-bar icon; older versions use the launcher
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_info_money_notification : R.mipmap.ic_launcher;

    }

    /**
     * Method to check if user is logged in
     *
     * @return true if the user is logged in
     */
    private boolean isLogged() {

        // A new SessionManager is built on each call from the application context.
        SessionManager sessionManager = new SessionManager(InfoMoneyApplication.getInstance());

        return sessionManager.isLoggedIn();
    }
}
