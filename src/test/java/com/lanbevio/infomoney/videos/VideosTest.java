/*
 * Opens the Videos screen from the main activity's drawer before each test and waits until the
 * ViewPager of programs has an adapter. The helpers find each tab's fragment by the tag
 * FragmentPagerAdapter gives it, then reach its RecyclerView and NestedScrollView. Scrolling to
 * the bottom asks for the next page of videos, and waitForRows polls the item count and then idles
 * the main looper so the new rows are laid out. The tests cover the tab titles, the live block,
 * paging and pull-to-refresh, the player and share intents, the live WebView's pause and resume,
 * and the offline and server-down states.
 */
package com.lanbevio.infomoney.videos;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanbevio.infomoney.AppDriver;
import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Videos from the drawer against the stand-in: the live block, the latest videos, a program's tab,
 * the player and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Base URL that the live WebView and the video links are expected to start with. Assertions
     * append a path to it to build the full expected URL.
     */
    private static final String STAND_IN = "http://localhost:8765/";

    private InfoMoneyMainActivity main;
    private VideosFragment videos;

    @Before
    public void openVideos() {
        main = AppDriver.launch();
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.VIDEOS, -1);
        videos = (VideosFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The programs load asynchronously, and until they do the pager has no adapter and page()
        // would find no fragment.
        AppDriver.waitUntil("the programs", () -> pager().getAdapter() != null);
    }

    private ViewPager pager() {
        return (ViewPager) videos.getView().findViewById(R.id.viewPager);
    }

    private View page(int position) {
        // The tag is built the same way FragmentPagerAdapter names each page it has created:
        // "android:switcher:", the pager id and the position.
        Fragment page = videos.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return page.getView();
    }

    private static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    private static void waitForRows(View page, int rows) {
        AppDriver.waitUntil(rows + " rows", () -> list(page).getAdapter().getItemCount() == rows);
        // Idling after the count matches lets the RecyclerView lay out the new rows, so row() can
        // find their view holders.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void scrollToEnd(View page) {
        NestedScrollView scroll = (NestedScrollView) page.findViewById(R.id.nestedScroll);
        // Scrolling by the child's full height brings the bottom of the list into view, which
        // makes the list request its next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    }

    private static View row(View page, int position) {
        // Only rows that are laid out have a view holder, so this works only for positions
        // currently bound on screen.
        return list(page).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeTabShowsLiveHintOrStream() {
        List<String> tabs = Arrays.asList("Destaques", "Mercado Aberto", "Stock Pickers", "Papo de Finanças");
        assertEquals(tabs.size(), pager().getAdapter().getCount());
        for (int i = 0; i < tabs.size(); i++) {
            assertEquals(tabs.get(i), pager().getAdapter().getPageTitle(i));
        }

        View home = page(0);
        TextView caption = (TextView) home.findViewById(R.id.captionLive);
        // The live block loads after the tabs, so the test waits until the caption is visible and
        // has text.
        AppDriver.waitUntil("the live block", () -> caption.isShown() && caption.length() > 0);
        assertEquals("Ao vivo: abertura de mercado", ((TextView) home.findViewById(R.id.liveTitle)).getText().toString());
        assertEquals(STAND_IN + "videos/ao-vivo", shadowOf((WebView) home.findViewById(R.id.liveVideo)).getLastLoadedUrl());
        // The caption shows either the off-air hint or the live hint, depending on the server's
        // live state, and each branch checks what that state displays.
        if (caption.getText().toString().equals(main.getString(R.string.no_live_hint))) {
            // off the air: the last broadcast's picture covers the player
            AppDriver.waitUntil("the picture", () -> home.findViewById(R.id.imgLiveVideo).isShown());
        } else {
            assertEquals(main.getString(R.string.live_hint), caption.getText().toString());
        }
    }

    @Test
    public void latestVideosArePagedOnScroll() {
        View home = page(0);
        // Each scroll loads one more page of ten: 10 rows, then 20, then the last 6 for 26 in all.
        waitForRows(home, 10);
        scrollToEnd(home);
        waitForRows(home, 20);
        scrollToEnd(home);
        waitForRows(home, 26);

        // newest first, each under its program's name
        assertEquals("Exportadoras e o câmbio", ((TextView) row(home, 0).findViewById(R.id.titleVideo)).getText().toString());
        assertEquals("18/12/2026", ((TextView) row(home, 0).findViewById(R.id.dateVideo)).getText().toString());
        assertEquals("Stock Pickers", ((TextView) row(home, 0).findViewById(R.id.captionVideo)).getText().toString());
    }

    @Test
    public void programTabIsPagedAndRefreshed() {
        // Selecting the second tab and idling the looper makes sure its fragment and view exist
        // before page(1) reads them.
        pager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View program = page(1);
        waitForRows(program, 10);
        scrollToEnd(program);
        // This program has 13 videos, so the second page adds only 3 rows.
        waitForRows(program, 13);
        for (int i = 0; i < 13; i++) {
            assertEquals("Mercado Aberto", ((TextView) row(program, i).findViewById(R.id.captionVideo)).getText().toString());
        }

        // pull to refresh starts again from the first page
        ((VideoListFragment) videos.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1")).onRefresh();
        // The refresh drops the list back from 13 rows to the first page of 10.
        waitForRows(program, 10);
    }

    @Test
    public void rowAndFullScreenButtonOpenThePlayer() {
        View home = page(0);
        waitForRows(home, 10);
        row(home, 0).performClick();
        // Robolectric records started intents instead of launching them, so the test builds the
        // player itself from the recorded intent.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoFullScreen.class.getName(), play.getComponent().getClassName());
        PlayVideoFullScreen player = Robolectric.buildActivity(PlayVideoFullScreen.class, play).setup().get();
        // The first row is the newest video, and its link ends in v19.
        assertEquals(STAND_IN + "videos/v19", shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());

        // the live player's full-screen button
        WebView live = (WebView) home.findViewById(R.id.liveVideo);
        AppDriver.waitUntil("the live video", () -> live.isShown());
        // Calling onShowCustomView does what the WebView's full-screen button does. The app
        // answers by starting the player with the live URL and IS_LIVE set.
        shadowOf(live).getWebChromeClient().onShowCustomView(new View(main), null);
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoFullScreen.class.getName(), full.getComponent().getClassName());
        assertEquals(STAND_IN + "videos/ao-vivo", full.getStringExtra("VIDEO_URL"));
        assertTrue(full.getBooleanExtra("IS_LIVE", false));
    }

    @Test
    public void shareSendsTheVideoLink() {
        View home = page(0);
        waitForRows(home, 10);
        row(home, 1).findViewById(R.id.shareVideo).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String url = send.getStringExtra(Intent.EXTRA_SUBJECT);
        // A video row's share sends the video's link as both the subject and the text.
        assertTrue(url, url.startsWith(STAND_IN + "videos/v"));
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        // the live video's share button sends its link as the message too
        View share = home.findViewById(R.id.liveShare);
        AppDriver.waitUntil("the live block", share::isShown);
        share.performClick();
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STAND_IN + "videos/ao-vivo", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void livePlayerPlaysOnAfterThePause() {
        WebView live = (WebView) page(0).findViewById(R.id.liveVideo);
        // Leaving and coming back to the main screen pauses and then resumes the activity, and the
        // live WebView has to follow both steps.
        AppDriver.backToMain();
        assertTrue(shadowOf(live).wasOnPauseCalled());
        assertTrue(shadowOf(live).wasOnResumeCalled());
    }

    @Test
    public void refreshDropsTheNextPageStillOnItsWay() throws InterruptedException {
        View home = page(0);
        waitForRows(home, 10);
        scrollToEnd(home);
        // Gives page 2's request time to finish, so its answer is queued on the paused main looper
        // when the refresh starts.
        Thread.sleep(500); // page 2's answer waits on the main looper
        ((HomeVideos) videos.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")).onRefresh();
        waitForRows(home, 10);
        // The second sleep and the idle let any late page-2 answer run. The count staying at 10
        // shows that the refresh discarded it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list(home).getAdapter().getItemCount());
        assertEquals("Exportadoras e o câmbio", ((TextView) row(home, 0).findViewById(R.id.titleVideo)).getText().toString());
    }

    @Test
    public void offlineListsShowTheirErrorInsteadOfLoading() {
        // Going offline before reopening the screen makes each list's first load fail.
        AppDriver.setOnline(false);
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.VIDEOS, -1);
        videos = (VideosFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AppDriver.waitUntil("the programs", () -> pager().getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the first two tabs, whose fragments the pager has created by this point.
        for (int i = 0; i < 2; i++) {
            assertFalse(page(i).findViewById(R.id.progress).isShown());
            assertTrue(page(i).findViewById(R.id.errorContainer).isShown());
        }

        // back online, pulling to refresh loads the list
        AppDriver.setOnline(true);
        ((HomeVideos) videos.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")).onRefresh();
        waitForRows(page(0), 10);
    }

    @Test
    public void programsFailureEndsTheLoading() {
        // With the server down the programs request fails. A toast with videos_error and a hidden
        // progress view show that the loading ended.
        AppDriver.server().down = true;
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.VIDEOS, -1);
        videos = (VideosFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AppDriver.waitUntil("the error", () -> main.getString(R.string.videos_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(videos.getView().findViewById(R.id.progress).isShown());
    }
}
