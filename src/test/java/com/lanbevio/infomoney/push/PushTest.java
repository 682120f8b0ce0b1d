/*
 * Delivers push data messages to MyFirebaseMessagingService through Robolectric and checks the
 * notifications recorded by the NotificationManager's shadow, the intents their taps and actions
 * carry, token registration through RegistrationIntentService, the notifications list, and the
 * followed-assets list with its bell and on/off switch. Notifications are off at launch, so
 * showing tests first call switchNotifications, which taps the switch on the followed-assets
 * screen. Screens are reached through clickDrawerItem, which finds drawer rows by the texts of the
 * group and child string arrays. Server-side state is read back through call, which turns a
 * helper's listener into a returned string by polling.
 */
package com.lanbevio.infomoney.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.android.volley.Response;
import com.lanbevio.infomoney.AppDriver;
import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.InfoMoneyWebView;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.fcm.MyFirebaseMessagingService;
import com.lanbevio.infomoney.fcm.QuickstartPreferences;
import com.lanbevio.infomoney.fcm.RegistrationIntentService;
import com.lanbevio.infomoney.markets.MarketsWebServiceHelper;
import com.lanbevio.infomoney.news.NewsReadActivity;
import com.lanbevio.infomoney.news.NewsWebServiceHelper;
import com.lanbevio.infomoney.notification.NotificationWebServiceHelper;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.PushRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages as Firebase delivers them to the app's service, the notifications they show and
 * what their taps and actions do; the token registration; the notifications list; the followed
 * assets and the switch that turns notifications on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records every posted notification; the tests read it to see what
     * was shown.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void newsMessageShowsNotificationThatOpensTheItem() {
        InfoMoneyMainActivity main = AppDriver.launch();
        // switchNotifications asserts the switch starts off, so each showing test turns it on
        // before any message arrives.
        switchNotifications(main, true);

        // The extras key carries the news id; title and message become the notification's title
        // and text.
        receive("extras", NEWS_ID, "title", "Mercados", "message", "Ibovespa fecha em alta");
        Notification shown = shownNotification();
        assertEquals("Mercados", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ibovespa fecha em alta", shown.extras.getString(Notification.EXTRA_TEXT));

        // getSavedIntent reads the intent inside the PendingIntent, and main built from it must
        // start the reader for that item.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        InfoMoneyMainActivity opened = Robolectric.buildActivity(InfoMoneyMainActivity.class, tap).setup().get();
        Intent reader = shadowOf(opened).getNextStartedActivity();
        assertNotNull("the tap opened no news item", reader);
        NewsReadActivity read = Robolectric.buildActivity(NewsReadActivity.class, reader).setup().get();
        AppDriver.waitUntil("the news item", () -> AppDriver.texts(read.getWindow().getDecorView()).contains("Dólar recua com fluxo estrangeiro na bolsa"));
    }

    @Test
    public void saveActionSavesTheItemAndClearsTheNotification() throws Exception {
        InfoMoneyMainActivity main = AppDriver.launch();
        switchNotifications(main, true);

        // With no title key, the notification's title falls back to the highlights string; a news
        // message gets the save action as its first action.
        receive("extras", SAVED_NEWS_ID, "message", "Copom mantém a Selic");
        Notification shown = shownNotification();
        assertEquals(app.getString(R.string.highlights), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_save_news), shown.actions[0].title.toString());

        // Firing the action's PendingIntent must clear the notification and add the item to the
        // first page of 20 saved news.
        shown.actions[0].actionIntent.send();
        AppDriver.waitUntil("the notification to be cleared", () -> shadowOf(notifications).getAllNotifications().isEmpty());
        String saved = call(listener -> NewsWebServiceHelper.getFavoriteNewsList(app, 1, 20, listener, AuthErrorListener.EmptyAuthErrorListener, "test"));
        assertTrue(saved, saved.contains(SAVED_NEWS_ID));
    }

    @Test
    public void urlMessageOpensTheWebView() {
        InfoMoneyMainActivity main = AppDriver.launch();
        switchNotifications(main, true);

        receive("title", "Evento ao vivo", "message", "Assista agora", "url", "www.example.com/evento");
        Notification shown = shownNotification();
        assertNull(shown.actions);

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        InfoMoneyWebView page = Robolectric.buildActivity(InfoMoneyWebView.class, tap).setup().get();
        assertEquals("http://www.example.com/evento", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Evento ao vivo", page.getTitle().toString());
    }

    @Test
    public void nothingShowsOnceNotificationsAreTurnedOff() {
        InfoMoneyMainActivity main = AppDriver.launch();
        // Turning notifications on then off leaves them disabled, so a later news message must
        // post nothing.
        switchNotifications(main, true);
        switchNotifications(main, false);
        receive("extras", NEWS_ID, "message", "Dólar recua");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void startRegistersTheTokenOnTheStandIn() {
        AppDriver.launch();
        // Robolectric records the service start at launch but does not run it, so the test builds
        // the service and calls handleIntent itself.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        // The server keys the stored token by the device's ANDROID_ID, and it must equal the token
        // the Firebase instance gives.
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppDriver.waitUntil("the token on the stand-in", () -> PushRoutes.deviceToken(device) != null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PushRoutes.deviceToken(device));
        AppDriver.waitUntil("the flag", () -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
    }

    @Test
    public void refusedRegistrationIsNotMarkedSent() {
        AppDriver.launch();
        AppDriver.server().down = true;
        Robolectric.buildIntentService(RegistrationIntentService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
        // The flag is read with a default of true, so the wait passes only once the app stores
        // false, not merely because the key is missing.
        AppDriver.waitUntil("the refusal", () -> !PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true));
    }

    @Test
    public void notificationsListShowsReadAndUnreadItems() {
        InfoMoneyMainActivity main = AppDriver.launch();
        // Drawer rows are clicked by text, picked from the group and child arrays by the
        // activity's index constants.
        clickDrawerItem(main, main.getResources().getStringArray(R.array.group_items)[InfoMoneyMainActivity.NEWS]);
        clickDrawerItem(main, main.getResources().getStringArray(R.array.child_items)[InfoMoneyMainActivity.NOTIFICATIONS]);

        RecyclerView list = (RecyclerView) main.findViewById(R.id.notificationsList);
        // The adapter holds 4 items, but at least 3 laid-out children are needed because children
        // 0 and 2 are read.
        AppDriver.waitUntil("the notifications", () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() >= 3);
        assertEquals(List.of(app.getString(R.string.notification_unread), "Ibovespa fecha em alta com bancos e mineradoras", "18/12/2026 às 18h05"),
                AppDriver.texts(list.getChildAt(0)));
        assertEquals(List.of(app.getString(R.string.notification_read), "Copom mantém a Selic e sinaliza cautela", "17/12/2026 às 19h10"),
                AppDriver.texts(list.getChildAt(2)));
    }

    @Test
    public void followedAssetLeavesTheListWhenItsBellIsTapped() {
        InfoMoneyMainActivity main = AppDriver.launch();
        // Both companies are followed through the helper before the screen opens, so the list
        // loads them from the server.
        call(listener -> NotificationWebServiceHelper.subscribeCompany(app, "101", listener, AuthErrorListener.EmptyAuthErrorListener, "test"));
        call(listener -> NotificationWebServiceHelper.subscribeCompany(app, "102", listener, AuthErrorListener.EmptyAuthErrorListener, "test"));

        clickDrawerItem(main, main.getResources().getStringArray(R.array.group_items)[InfoMoneyMainActivity.FOLLOWED_ASSETS]);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.assetsFollowedList);
        AppDriver.waitUntil("the followed assets", () -> list.getChildCount() == 2);
        assertEquals(List.of("ALFA3", "Alfa Energia ON"), AppDriver.texts(list.getChildAt(0)));
        assertEquals(List.of("BETA4", "Beta Bancos PN"), AppDriver.texts(list.getChildAt(1)));

        // Tapping the bell unfollows the asset: the row must go at once, and the server is polled
        // until only the other asset is left.
        list.getChildAt(0).findViewById(R.id.assetsNotification).performClick();
        AppDriver.waitUntil("the list to lose the asset", () -> list.getChildCount() == 1);
        assertEquals(List.of("BETA4", "Beta Bancos PN"), AppDriver.texts(list.getChildAt(0)));
        AppDriver.waitUntil("the stand-in to drop the asset", () -> {
            String followed = call(listener -> MarketsWebServiceHelper.getAssignedCompanies(app, listener, AuthErrorListener.EmptyAuthErrorListener, "test"));
            return !followed.contains("ALFA3") && followed.contains("BETA4");
        });
    }

    @Test
    public void followedAssetStaysWhenUnsubscribingFails() {
        InfoMoneyMainActivity main = AppDriver.launch();
        call(listener -> NotificationWebServiceHelper.subscribeCompany(app, "101", listener, AuthErrorListener.EmptyAuthErrorListener, "test"));
        clickDrawerItem(main, main.getResources().getStringArray(R.array.group_items)[InfoMoneyMainActivity.FOLLOWED_ASSETS]);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.assetsFollowedList);
        AppDriver.waitUntil("the followed asset", () -> list.getChildCount() == 1);

        // With the server down the unfollow fails; an error toast must appear and the row must
        // stay.
        AppDriver.server().down = true;
        list.getChildAt(0).findViewById(R.id.assetsNotification).performClick();
        AppDriver.waitUntil("the refusal", () -> app.getString(R.string.asset_unsubscribed_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("ALFA3", "Alfa Energia ON"), AppDriver.texts(list.getChildAt(0)));
    }

    /**
     * Ids sent in the extras key: the first is opened from a notification tap, the second is saved
     * by the notification action.
     */
    private static final String NEWS_ID = "910003";
    private static final String SAVED_NEWS_ID = "910002";

    /** Opens Followed assets from the drawer and sets its notifications switch by tapping it. */
    private void switchNotifications(InfoMoneyMainActivity main, boolean on) {
        clickDrawerItem(main, main.getResources().getStringArray(R.array.group_items)[InfoMoneyMainActivity.FOLLOWED_ASSETS]);
        SwitchCompat notificationsSwitch = (SwitchCompat) main.findViewById(R.id.notificationsSwitch);
        // The switch must start in the opposite state so a single tap sets it to on; the result is
        // read from the service's static flag.
        assertEquals(!on, notificationsSwitch.isChecked());
        notificationsSwitch.performClick();
        assertEquals(on, MyFirebaseMessagingService.isNotificationsEnabled());
    }

    /** Delivers a data message to the app's messaging service, as Firebase does. */
    private void receive(String... keysAndValues) {
        Bundle data = new Bundle();
        // Every message carries a from value set to the global topic, next to the given pairs.
        data.putString("from", "/topics/global");
        // Arguments are read as key and value pairs; an odd count throws an
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A fresh service is created for each message and gets the data through onMessageReceived,
        // as Firebase would call it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private Notification shownNotification() {
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Exactly one notification must be showing, so each test expects a single message to post.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private void clickDrawerItem(InfoMoneyMainActivity main, String text) {
        AppDriver.openDrawer(main);
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            if (AppDriver.texts(row).contains(text)) {
                // getChildAt counts only visible rows, so the adapter position is the first
                // visible position plus the child index.
                int position = drawer.getFirstVisiblePosition() + i;
                drawer.performItemClick(row, position, drawer.getItemIdAtPosition(position));
                // Idling the main looper runs the work queued by the click, such as swapping the
                // screen's fragment, before the caller looks for views.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure lists the drawer's texts so the missing row can be seen.
        throw new AssertionError(text + " not in the drawer: " + AppDriver.texts(drawer));
    }

    /** The answer of a request of the app's helpers. */
    private static String call(java.util.function.Consumer<Response.Listener<String>> request) {
        // The listener stores the answer in the reference and the wait polls it; an error-only
        // request never sets it, so the test ends as AppDriver.waitUntil decides.
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(answer::set);
        AppDriver.waitUntil("the answer", () -> answer.get() != null);
        return answer.get();
    }
}
