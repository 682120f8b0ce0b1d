package com.lanbevio.infomoney;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanbevio.infomoney.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric for the tests and the start command: the stand-in API, the
 * launch through the splash, waiting for answers, and reading the screen.
 */
public final class AppDriver {

    private static ActivityController<InfoMoneyMainActivity> main;

    private AppDriver() {
    }

    /** Starts the stand-in API if it isn't running, and gives this test's device an id of its own. */
    public static ApiServer server() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + UUID.randomUUID());
        try {
            ApiServer server = ApiServer.start();
            server.down = false;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the device off the network (as the app's Utils.isConnectInternet sees it) or back on. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds, while the stand-in answers on its own threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the launcher activity, lets the splash run out and opens the screen that it starts. */
    public static InfoMoneyMainActivity launch() {
        server();
        // an installed app is signed (the login screen logs the hash of its signature) and holds the
        // permissions of its manifest (Facebook's login dialog checks INTERNET)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.lanbevio.infomoney")
                .signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{1})};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the splash started nothing");
        }
        main = Robolectric.buildActivity(InfoMoneyMainActivity.class, next).setup();
        return main.get();
    }

    /** Brings the launched main screen back to the front, as when a screen that it opened closes. */
    public static void backToMain() {
        main.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main screen's drawer at once, without its sliding animation. */
    public static void openDrawer(InfoMoneyMainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer and clicks a group of it, or (child at least 0) a child of an open group. */
    public static void clickDrawer(InfoMoneyMainActivity main, int group, int child) {
        openDrawer(main);
        ExpandableListView drawer = main.findViewById(R.id.drawer_list);
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group) : ExpandableListView.getPackedPositionForChild(group, child);
        drawer.performItemClick(null, drawer.getFlatListPosition(packed), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the views under root show, in screen order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
