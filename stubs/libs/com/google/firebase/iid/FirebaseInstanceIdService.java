package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in (stubs/) for Firebase's FirebaseInstanceIdService, which no served firebase-iid version
 * still holds: a service that Firebase starts when this app instance's token is issued or renewed,
 * and whose onTokenRefresh() the app overrides. Starting it runs onTokenRefresh() once.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
