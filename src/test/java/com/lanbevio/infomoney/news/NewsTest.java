/*
 * Drives the main screen's news area through Robolectric against the ApiServer that AppDriver
 * reaches, checking the section tabs, paging and pull-to-refresh, the reader and its view counts,
 * saving from the highlight, a row and the reader, the saved-news screen, and how links inside an
 * article are handled. Most tests start with openNews and then reach the pager's fragments through
 * page, which asks the FragmentPagerAdapter for its item. rows, row and titles count only children
 * that hold a newsTitle view, so ad rows never shift an index. Server-side state such as saved
 * counts and view counts is read back through call, which turns a helper's listener into a
 * returned string by polling. Some tests pass JSON straight to a fragment's successListener to
 * reach cases the server's data never produces.
 */
package com.lanbevio.infomoney.news;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.Response;
import com.lanbevio.infomoney.AppDriver;
import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.fcm.MyFirebaseMessagingService;
import com.lanbevio.infomoney.markets.AssetsDetailsActivity;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.savenews.SaveNews;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news jobs from the main screen against the stand-in: the sections as tabs, paging and
 * refreshing, reading and swiping, saving from the three places and the saved-news screen, and
 * the links inside an article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Application context used for the helper requests and string lookups; JUnit builds a new
     * instance for each test, so nothing here carries over between tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void sectionsBecomeTabsAndEachTabListsItsNews() {
        ViewPager pager = openNews().findViewById(R.id.viewPager);
        // The tab strip is looked up from the pager's parent view, so it must sit in the same
        // layout as the pager.
        TabLayout tabs = ((View) pager.getParent()).findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        // Expected tab order; position 0 must be the LatestFragment, while the other sections use
        // EditoriaGenericFragment.
        assertEquals(List.of("Últimas", "Mercados", "Onde Investir", "Minhas Finanças", "Negócios"), names);
        assertTrue(page(pager, 0) instanceof LatestFragment);

        // Selecting tab 2 makes the pager show that page; the test relies on getItem handing back
        // the fragment the pager shows, because it reads getView from it.
        tabs.getTabAt(2).select();
        Fragment investing = page(pager, 2);
        assertTrue(investing instanceof EditoriaGenericFragment);
        RecyclerView list = investing.getView().findViewById(R.id.recycler_view);
        // The section loads asynchronously, so the list is polled until exactly five news rows are
        // laid out.
        AppDriver.waitUntil("the section's news", () -> titles(list).size() == 5);
        assertEquals(List.of("Tesouro IPCA+ volta a pagar mais de 6% ao ano", "Previdência privada: como escolher o plano certo",
                "Cinco ações de dividendos para 2027, segundo analistas", "CDB, LCI ou LCA: qual rende mais com a Selic parada",
                "Épsilon Imóveis: vale a pena comprar a unit agora?"), titles(list));

        // a sponsored item (no news id) opens as its own page
        NewsReadActivity reader = open(row(list, 1));
        // News row 1 of this section carries no news id, so the reader must load its URL into the
        // sponsored web view rather than fetch an article.
        WebView page = reader.findViewById(R.id.sponsoredWebView);
        assertEquals("https://parceiro.example/previdencia-privada", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void scrollingDownLoadsTheNextPageAndPullingRefreshesTheFirst() {
        LatestFragment latest = (LatestFragment) page(openNews().findViewById(R.id.viewPager), 0);
        RecyclerView list = latest.getView().findViewById(R.id.recycler_view);
        assertEquals("Ibovespa fecha em alta com bancos e mineradoras", text(latest.getView(), R.id.highlightTitle));
        // The highlight title sits outside the list, and titles skips ad rows, so 14 counts news
        // rows only.
        assertEquals(14, titles(list).size());

        NestedScrollView scroll = latest.getView().findViewById(R.id.nestedScroll);
        // Scrolling the NestedScrollView to the full height of its child reaches the bottom, which
        // is what asks for the next page; 25 rows are expected once it has been appended.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        AppDriver.waitUntil("the second page", () -> titles(list).size() == 25);
        assertEquals("Imposto de Renda 2027: o que muda para quem investe", titles(list).get(24));

        // saved elsewhere meanwhile (e.g. from a notification): the refresh shows it
        call(listener -> NewsWebServiceHelper.saveFavoriteNews(app, 910005L, listener, AuthErrorListener.EmptyAuthErrorListener, "test"));
        // onRefresh is called directly instead of by a swipe; the count drops back to 14, so the
        // refresh replaces the list rather than appending to it.
        latest.onRefresh();
        AppDriver.waitUntil("the first page again", () -> titles(list).size() == 14);
        // A row's texts read category, title, then save label, in layout order.
        assertEquals(List.of("ações", "Alfa Energia sobe 2% após reajuste de tarifas aprovado", app.getString(R.string.save_news_option_saved)),
                AppDriver.texts(row(list, 1)));
    }

    @Test
    public void openedItemIsReadAndCountedAndSwipingReadsTheNext() throws Exception {
        LatestFragment latest = (LatestFragment) page(openNews().findViewById(R.id.viewPager), 0);
        // The counts are read before the reader opens, so the later checks expect exactly one more
        // view each, whatever earlier requests did.
        long dollarViews = views("910003");
        long energyViews = views("910005");
        NewsReadActivity reader = open(row(latest.getView().findViewById(R.id.recycler_view), 0));
        ViewPager pager = reader.findViewById(R.id.news_view_pager);

        View first = waitForArticle(pager, 0, "Dólar recua com fluxo estrangeiro na bolsa");
        assertEquals("Bruno Carvalho", text(first, R.id.author));
        assertEquals("18/12/2026 12h40", text(first, R.id.date));
        // The article body is split over two web views; part 1 is loaded with loadDataWithBaseURL,
        // so its data is searched for a phrase of the body.
        assertTrue(shadowOf((WebView) first.findViewById(R.id.news_part_1_webview)).getLastLoadDataWithBaseURL().data.contains("capital estrangeiro"));
        AppDriver.waitUntil("the view counted", () -> views("910003") == dollarViews + 1);

        // Moving the reader's pager to page 1 acts as a swipe, and that item must be loaded and
        // counted as well.
        pager.setCurrentItem(1);
        waitForArticle(pager, 1, "Alfa Energia sobe 2% após reajuste de tarifas aprovado");
        AppDriver.waitUntil("the view counted", () -> views("910005") == energyViews + 1);

        // a detail with no authors still shows its title (the stand-in names one: its answer is handed over)
        String energy = call(listener -> NewsWebServiceHelper.getSelectedNews(app, 910005L, listener, AuthErrorListener.EmptyAuthErrorListener, "test"));
        ((NewsReadFragment) page(pager, 0)).successListener.onResponse(energy.replaceAll("\"AuthorEmployees\":\\[[^\\]]*]", "\"AuthorEmployees\":[]"));
        assertEquals("Alfa Energia sobe 2% após reajuste de tarifas aprovado", text(first, R.id.newsTitle));
        assertEquals("", text(first, R.id.author));
    }

    @Test
    public void savedFromRowHighlightAndReaderThenListedInSavedNewsAndRemoved() {
        InfoMoneyMainActivity main = openNews();
        LatestFragment latest = (LatestFragment) page(main.findViewById(R.id.viewPager), 0);
        RecyclerView list = latest.getView().findViewById(R.id.recycler_view);
        // The highlight is saved first and row 0 next; savedCount is polled after each save
        // because saving is asynchronous, and three distinct items must be saved by the end.
        latest.getView().findViewById(R.id.highlightSaveLayout).performClick();
        AppDriver.waitUntil("one saved", () -> savedCount() == 1);
        row(list, 0).findViewById(R.id.newsSaveLayout).performClick();
        // The highlight's label is checked only after the row click, so a row save must not reset
        // the highlight's label.
        assertEquals(app.getString(R.string.save_news_option_saved), text(latest.getView(), R.id.highlightNewSaveText));
        assertEquals(app.getString(R.string.save_news_option_saved), text(row(list, 0), R.id.newSaveText));
        AppDriver.waitUntil("two saved", () -> savedCount() == 2);

        NewsReadActivity reader = open(row(list, 1));
        View article = waitForArticle(reader.findViewById(R.id.news_view_pager), 0, "Alfa Energia sobe 2% após reajuste de tarifas aprovado");
        article.findViewById(R.id.newsSaveLayout).performClick();
        assertEquals(app.getString(R.string.save_news_option_saved), text(article, R.id.newSaveText));
        AppDriver.waitUntil("three saved", () -> savedCount() == 3);

        // Robolectric does not start activities by itself, so the SaveNews intent is taken from
        // main's shadow and built by hand.
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.NEWS, InfoMoneyMainActivity.SAVED_NEWS);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SaveNews.class.getName(), next.getComponent().getClassName());
        SaveNews saved = Robolectric.buildActivity(SaveNews.class, next).setup().get();
        RecyclerView savedList = saved.findViewById(R.id.recycler_view);
        AppDriver.waitUntil("the saved news", () -> savedList.getChildCount() == 3);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(text(savedList.getChildAt(i), R.id.saveNewsTitle));
        }
        // Saved in the order highlight, row 0, reader, the items appear in reverse, most recently
        // saved first.
        assertEquals(List.of("Alfa Energia sobe 2% após reajuste de tarifas aprovado", "Dólar recua com fluxo estrangeiro na bolsa",
                "Ibovespa fecha em alta com bancos e mineradoras"), shown);
        // The saved-news screen formats dates with "às" between the day and the hour, unlike the
        // reader's date field.
        assertEquals("18/12/2026 às 11h20", text(savedList.getChildAt(0), R.id.saveNewsDate));

        // Removing the middle row must drop it on the server and in the list, so the formerly
        // third item moves up to index 1.
        savedList.getChildAt(1).findViewById(R.id.saveNewsRemove).performClick();
        AppDriver.waitUntil("the stand-in to drop it", () -> savedCount() == 2);
        AppDriver.waitUntil("the row to go", () -> savedList.getChildCount() == 2);
        assertEquals("Ibovespa fecha em alta com bancos e mineradoras", text(savedList.getChildAt(1), R.id.saveNewsTitle));

        // Tapping a saved row starts the reader with its position and a news extra that must
        // contain that item's id.
        savedList.getChildAt(1).performClick();
        Intent read = shadowOf(saved).getNextStartedActivity();
        assertEquals(1, read.getIntExtra("position", -1));
        assertTrue(read.getStringExtra("news").contains("910004"));
    }

    @Test
    public void linksInArticleOpenNewsItemAssetOrBrowser() throws Exception {
        InfoMoneyMainActivity main = openNews();
        LatestFragment latest = (LatestFragment) page(main.findViewById(R.id.viewPager), 0);
        latest.getView().findViewById(R.id.highlightNewsLayout).performClick();
        // The highlight's reader is started by main itself, so the intent is taken from main's
        // shadow.
        NewsReadActivity reader = Robolectric.buildActivity(NewsReadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View article = waitForArticle(reader.findViewById(R.id.news_view_pager), 0, "Ibovespa fecha em alta com bancos e mineradoras");
        WebView body = article.findViewById(R.id.news_part_1_webview);
        List<String> links = new ArrayList<>();
        // Both body parts are joined before the href attributes are collected; index 0 is an asset
        // link, 1 a news link and 2 an outside site.
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(body).getLastLoadDataWithBaseURL().data
                + shadowOf((WebView) article.findViewById(R.id.news_part_2_webview)).getLastLoadDataWithBaseURL().data);
        while (href.find()) {
            links.add(href.group(1));
        }
        assertEquals(3, links.size());

        // a news link goes back to the main screen with its id, which opens it
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, links.get(1)));
        Intent toMain = shadowOf(reader).getNextStartedActivity();
        assertEquals("910006", toMain.getStringExtra(MyFirebaseMessagingService.NEWS_ID_PARAM));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, toMain);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsReadActivity.class.getName(), opened.getComponent().getClassName());
        NewsReadActivity linked = Robolectric.buildActivity(NewsReadActivity.class, opened).setup().get();
        waitForArticle(linked.findViewById(R.id.news_view_pager), 0, "Beta Bancos recua com lucro abaixo do esperado");

        // an asset's link opens its page, found by the asset search
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, links.get(0));
        AppDriver.waitUntil("the asset page", () -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent asset = shadowOf(reader).getNextStartedActivity();
        assertEquals(AssetsDetailsActivity.class.getName(), asset.getComponent().getClassName());
        assertTrue(asset.getStringExtra(AssetsDetailsActivity.ITEMS_LIST).contains("BETA4"));

        // any other site opens in the browser
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, links.get(2)));
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.bolsa.example/cotacoes", browser.getDataString());

        // an asset's link that the search doesn't find shows the article again
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "https://www.newsportal.example/QQQQ3");
        AppDriver.waitUntil("the article again", () -> body.getVisibility() == View.VISIBLE
                && article.findViewById(R.id.progressWebView).getVisibility() == View.GONE);
    }

    @Test
    public void offlineLoadsStopTheirProgressAndAnEmptyFirstPageShowsTheError() {
        // Going offline before launch makes every request in this test fail.
        AppDriver.setOnline(false);
        InfoMoneyMainActivity main = AppDriver.launch();
        // Passing -1 opens the News group only; the next click chooses All news inside it.
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.NEWS, -1);
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.NEWS, InfoMoneyMainActivity.ALL_NEWS);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The adapter and page 1's view must exist before their progress views can be read.
        AppDriver.waitUntil("the tabs", () -> pager.getAdapter() != null && page(pager, 1).getView() != null);
        View latest = page(pager, 0).getView();
        AppDriver.waitUntil("the latest news' progress to stop", () -> latest.findViewById(R.id.progress).getVisibility() == View.GONE);
        AppDriver.waitUntil("the section's progress to stop", () -> page(pager, 1).getView().findViewById(R.id.progress).getVisibility() == View.GONE);

        // an empty first page shows the error, not an empty highlight (the stand-in has none: its answer is handed over)
        ((LatestFragment) page(pager, 0)).successListener.onResponse("{\"News\":[],\"Page\":1,\"Take\":15,\"TotalItems\":0,\"TotalPages\":0}");
        assertEquals(View.VISIBLE, latest.findViewById(R.id.errorContainer).getVisibility());
        assertEquals(View.GONE, latest.findViewById(R.id.highlightNewsLayout).getVisibility());

        // SaveNews is built without an intent, still offline, and its progress must stop as well.
        SaveNews saved = Robolectric.buildActivity(SaveNews.class).setup().get();
        AppDriver.waitUntil("the saved news' progress to stop", () -> saved.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void failedLoadsStopTheirSpinnersAndOddSectionListsStillMakeTabs() {
        InfoMoneyMainActivity main = openNews();
        LatestFragment latest = (LatestFragment) page(main.findViewById(R.id.viewPager), 0);
        RecyclerView list = latest.getView().findViewById(R.id.recycler_view);
        NestedScrollView scroll = latest.getView().findViewById(R.id.nestedScroll);
        ApiServer server = AppDriver.server();
        // With the server down the second page fails, and the load-more indicator must hide.
        server.down = true;
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        AppDriver.waitUntil("the second page to fail", () -> latest.getView().findViewById(R.id.loadmore).getVisibility() == View.GONE);
        server.down = false;
        // scrollTo to the offset already held does not count as a scroll, so the view returns to
        // the top before going down again to retry the page.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        AppDriver.waitUntil("the second page after all", () -> titles(list).size() == 25);

        // A refresh that fails must still end the refresh spinner.
        server.down = true;
        latest.onRefresh();
        AppDriver.waitUntil("the refresh spinner to stop", () -> !((SwipeRefreshLayout) latest.getView().findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        AppDriver.clickDrawer(main, InfoMoneyMainActivity.NEWS, InfoMoneyMainActivity.ALL_NEWS);
        // After choosing All news again, the NewsFragment is taken from content_frame; its section
        // request fails and its progress must stop.
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AppDriver.waitUntil("the sections' progress to stop", () -> news.getView().findViewById(R.id.progress).getVisibility() == View.GONE);

        // sections with the order-0 one not first, and a second of order 0 (handed over: the stand-in's are in order)
        server.down = false;
        // Expected result: the first order-0 section moves to the front and the other sections
        // keep their incoming order, so the second order-0 one comes after the order-1 one.
        news.successGetEditorias.onResponse("[{\"Name\":\"Mercados\",\"Slug\":\"mercados\",\"Order\":1},"
                + "{\"Name\":\"Últimas\",\"Slug\":\"ultimas-noticias\",\"Order\":0},{\"Name\":\"Negócios\",\"Slug\":\"negocios\",\"Order\":0}]");
        ViewPager pager = news.getView().findViewById(R.id.viewPager);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            names.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(List.of("Últimas", "Mercados", "Negócios"), names);
        assertTrue(page(pager, 0) instanceof LatestFragment);
        assertTrue(page(pager, 2) instanceof EditoriaGenericFragment);
    }

    @Test
    public void savedNewsPageAgainAfterARefresh() {
        AppDriver.server();
        // Ids 910001 to 910021 inclusive make 21 saves, one more than the saved screen's first
        // page of 20.
        for (long id = 910001; id <= 910021; id++) {
            long saved = id;
            call(listener -> NewsWebServiceHelper.saveFavoriteNews(app, saved, listener, AuthErrorListener.EmptyAuthErrorListener, "test"));
        }
        SaveNews screen = Robolectric.buildActivity(SaveNews.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        NestedScrollView scroll = screen.findViewById(R.id.nestedScroll);
        AppDriver.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 20);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        AppDriver.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 21);
        // After the refresh the list must return to 20 items, and paging must work again from
        // there.
        screen.onRefresh();
        AppDriver.waitUntil("the first page again", () -> list.getAdapter().getItemCount() == 20);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        AppDriver.waitUntil("the second page again", () -> list.getAdapter().getItemCount() == 21);
    }

    /** Opens All news from the drawer's News group and waits for the sections and the latest news. */
    private InfoMoneyMainActivity openNews() {
        InfoMoneyMainActivity main = AppDriver.launch();
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.NEWS, -1);
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.NEWS, InfoMoneyMainActivity.ALL_NEWS);
        // findViewById returns null until a list is attached, so that is checked before its titles
        // are counted.
        AppDriver.waitUntil("the latest news", () -> main.findViewById(R.id.recycler_view) != null
                && titles(main.findViewById(R.id.recycler_view)).size() > 0);
        return main;
    }

    private static Fragment page(ViewPager pager, int position) {
        // The cast assumes every news pager here is backed by a FragmentPagerAdapter.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The news rows of a list, ads aside. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children laid out at the time are seen, not every adapter item; a child counts
            // as a news row when it holds a newsTitle view.
            if (list.getChildAt(i).findViewById(R.id.newsTitle) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View row(RecyclerView list, int index) {
        // The index is among news rows only, not an adapter position.
        return rows(list).get(index);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            titles.add(text(row, R.id.newsTitle));
        }
        return titles;
    }

    private static String text(View parent, int id) {
        // Fails with an exception if the view has no child with that id or the child is not a
        // TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a news row and opens the reader that it starts. */
    private static NewsReadActivity open(View row) {
        row.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails with a message if the row started no activity.
        assertNotNull("the row opened nothing", intent);
        return Robolectric.buildActivity(NewsReadActivity.class, intent).setup().get();
    }

    /** Waits until the reader's page shows the title of its news item, read from the stand-in. */
    private static View waitForArticle(ViewPager pager, int position, String title) {
        AppDriver.waitUntil("the article " + title, () -> {
            Fragment page = page(pager, position);
            // The page's view may not exist yet, so it is checked before its title is read.
            return page.getView() != null && title.equals(text(page.getView(), R.id.newsTitle));
        });
        return page(pager, position).getView();
    }

    private long views(String newsId) {
        String news = call(listener -> NewsWebServiceHelper.getSelectedNews(app, Long.valueOf(newsId), listener, AuthErrorListener.EmptyAuthErrorListener, "test"));
        try {
            // A response without a readable ViewsCount becomes an AssertionError that carries the
            // raw response.
            return new JSONObject(news).getLong("ViewsCount");
        } catch (Exception e) {
            throw new AssertionError(news, e);
        }
    }

    private int savedCount() {
        // The favorites-count answer is expected to be a bare integer.
        return Integer.parseInt(call(listener -> NewsWebServiceHelper.getFavoriteNewsCount(app, listener, AuthErrorListener.EmptyAuthErrorListener, "test")));
    }

    /** The answer of a request of the app's helpers. */
    private static String call(java.util.function.Consumer<Response.Listener<String>> request) {
        // The listener stores the answer in the reference, and the wait polls it; a request that
        // only reaches the error listener never sets it, so the test ends as AppDriver.waitUntil
        // decides.
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(answer::set);
        AppDriver.waitUntil("the answer", () -> answer.get() != null);
        return answer.get();
    }
}
