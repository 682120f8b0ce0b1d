/*
 * Exercises the markets list, the swipeable asset pages with their line charts, asset search and
 * the price-alert bell in Robolectric, plus adapter checks on DTOs parsed directly with Gson.
 * Drawer tests go from openMarkets through row and openCard to page. The other page tests build
 * AssetsDetailsActivity from an intent made by assetPages. Expected values come from the server
 * through call, which runs a MarketsWebServiceHelper request and waits for its answer. idle
 * advances the main looper's clock for delayed work, waitUntil polls for answers, and drawnLine
 * reads a chart's line back from the shadow canvas.
 */
package com.lanbevio.infomoney.markets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lanbevio.infomoney.AppDriver;
import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.AssetDTO;
import com.lanbevio.infomoney.dto.DataHighDTO;
import com.lanbevio.infomoney.dto.DataIndicatorsDTO;
import com.lanbevio.infomoney.dto.QuoteDTO;
import com.lanbevio.infomoney.markets.adapter.AssetDetailsSectionedListAdapter;
import com.lanbevio.infomoney.markets.adapter.FirstSectionRowItem;
import com.lanbevio.infomoney.markets.adapter.QuotesSectionedListAdapter;
import com.lanbevio.infomoney.markets.adapter.horizontal.IndicatorsHorizontalRecycleViewAdapter;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.search.SearchActivity;
import com.lanbevio.infomoney.utils.InfoMoneyLocalBroadcastManager;
import com.lanbevio.infomoney.utils.date.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import de.halfbit.pinnedsection.PinnedSectionListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Markets from the drawer, the asset pages and their chart, the asset search and the price alert,
 * as a new user goes through them against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketsTest {

    /**
     * Application context shared by string lookups, directly built adapters and helper requests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void marketsShowsTheFourSectionsInThePinnedList() {
        // Opening Markets already waits for the list to be filled and shown.
        ListView quotes = (ListView) openMarkets(AppDriver.launch()).findViewById(R.id.quotesList);
        assertTrue(quotes instanceof PinnedSectionListView);

        List<List<String>> rows = new ArrayList<>();
        // ListView keeps children only for visible rows, so each row is scrolled into view by
        // row() before its texts are read.
        for (int i = 0; i < quotes.getCount(); i++) {
            rows.add(AppDriver.texts(row(quotes, i)));
        }
        // Rows alternate headers and content: index cards, highs, lows, currencies and indicators,
        // giving nine rows. A highs row first showing GAMA3 and a lows row first showing ZETA3
        // show how each row is ordered.
        assertEquals(List.of(app.getString(R.string.index)), rows.get(0));
        assertTrue(rows.get(1).toString(), rows.get(1).containsAll(List.of("Índice Bovespa", "128.450", "pts", "0,90", "%")));
        assertEquals(List.of(app.getString(R.string.highs_and_lows)), rows.get(2));
        assertEquals("GAMA3", rows.get(3).get(0));
        assertTrue(rows.get(3).toString(), rows.get(3).contains("ALFA3"));
        assertEquals("ZETA3", rows.get(4).get(0));
        assertTrue(rows.get(4).toString(), rows.get(4).containsAll(List.of("DELT3", "-3,77")));
        assertEquals(List.of(app.getString(R.string.currencies)), rows.get(5));
        assertTrue(rows.get(6).toString(), rows.get(6).containsAll(List.of("Dólar comercial", "5,43", "Euro")));
        assertEquals(List.of(app.getString(R.string.indicators)), rows.get(7));
        assertTrue(rows.get(8).toString(), rows.get(8).containsAll(List.of("Taxa Selic", "11,25", app.getString(R.string.aa),
                "IPCA (inflação)", "0,44", app.getString(R.string.am))));
        assertEquals(9, rows.size());
    }

    @Test
    public void cardOpensTheAssetPagesThatSwipeToTheNext() {
        // Row 1 is the index row, and its card 0 opens the pages at the first index. The toolbar
        // title follows the page shown.
        AssetsDetailsActivity pages = openCard(openMarkets(AppDriver.launch()), 1, 0);
        TextView title = (TextView) pages.findViewById(R.id.toolbar_title);
        assertEquals("Índice Bovespa", title.getText().toString());
        View first = page(pages, 0);
        assertEquals("128.450", ((TextView) first.findViewById(R.id.points)).getText().toString());
        assertEquals("0,90%", ((TextView) first.findViewById(R.id.VD)).getText().toString());

        ((ViewPager) pages.findViewById(R.id.news_view_pager)).setCurrentItem(1);
        assertEquals("Índice de Fundos Imobiliários", title.getText().toString());
        View second = page(pages, 1);
        assertEquals("3.312", ((TextView) second.findViewById(R.id.points)).getText().toString());
        assertEquals("-0,23%", ((TextView) second.findViewById(R.id.VD)).getText().toString());
    }

    @Test
    public void periodButtonDrawsTheChartOfThatPeriod() {
        // Row 3 is the highs row; its card 1 opens the pages at position 1, whose asset ALFA3 is
        // the one the chart counts are fetched for.
        AssetsDetailsActivity pages = openCard(openMarkets(AppDriver.launch()), 3, 1);
        View page = page(pages, 1);
        LineChart chart = (LineChart) page.findViewById(R.id.chart);

        // the page asks for its first period's chart (once or twice): let those answers come first
        idle(1000);
        // idle moves the looper clock but not real time, so a real pause lets the network answers
        // arrive before the progress indicator is checked.
        sleep(300);
        AppDriver.waitUntil("the first chart", () -> !page.findViewById(R.id.chartProgress).isShown());
        page.findViewById(R.id.oneWeekButton).performClick();
        // The expected point count comes from the same chart request the page makes for one week.
        int week = chartPoints("ALFA3", DateUtils.ONE_WEEK);
        AppDriver.waitUntil("the week's chart", () -> chart.getData() != null && drawnLine(chart).size() == week);

        page.findViewById(R.id.oneMonthButton).performClick();
        int month = chartPoints("ALFA3", DateUtils.ONE_MONTH);
        // Week and month counts must differ, or the second wait could pass on the week's line
        // still drawn.
        assertNotEquals(week, month);
        AppDriver.waitUntil("the month's chart", () -> drawnLine(chart).size() == month);
    }

    @Test
    public void searchFindsAnAssetByPartOfItsNameAndOpensIt() {
        InfoMoneyMainActivity main = openMarkets(AppDriver.launch());
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The toolbar's search action starts SearchActivity, which is built from the recorded
        // intent.
        menu.performIdentifierAction(R.id.action_search, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();

        EditText text = (EditText) search.findViewById(R.id.search_text);
        TextView empty = (TextView) search.findViewById(R.id.search_empty);
        text.setText("petróleo");
        // A query that matches no asset shows the empty-result text.
        AppDriver.waitUntil("no results", () -> empty.isShown());
        assertEquals(app.getString(R.string.markets_no_assets_found), empty.getText().toString());

        text.setText("minera");
        ListView results = (ListView) search.findViewById(R.id.search_results);
        // The query matches part of one asset's name. getChildCount must also reach 1, so the row
        // has been laid out and can be clicked.
        AppDriver.waitUntil("the results", () -> results.getCount() == 1 && results.getChildCount() == 1);
        assertEquals(List.of("DELT3", "Delta Mineração ON"), AppDriver.texts(results.getChildAt(0)));
        assertFalse(empty.isShown());

        results.performItemClick(results.getChildAt(0), 0, 0);
        // Clicking a result starts the asset pages at position 0, and they must show the chosen
        // asset's name and price.
        AssetsDetailsActivity pages = Robolectric.buildActivity(AssetsDetailsActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        View page = page(pages, 0);
        assertEquals("Delta Mineração ON", ((TextView) page.findViewById(R.id.stockName)).getText().toString());
        assertEquals("64,30", ((TextView) page.findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void bellTurnsThePriceAlertOnAndOff() {
        // Row 4 is the lows row, and its card 0 opens ZETA3.
        AssetsDetailsActivity pages = openCard(openMarkets(AppDriver.launch()), 4, 0);
        View page = page(pages, 0);
        ImageView bell = (ImageView) page.findViewById(R.id.notificationIcon);
        assertEquals(View.VISIBLE, bell.getVisibility());

        bell.performClick();
        // The server's followed list must gain ZETA3, and the page must show its form with the
        // asset's name again, before the icon is checked.
        AppDriver.waitUntil("the alert on", () -> followed().contains("ZETA3") && isShown(page, "Zeta Saneamento ON"));
        assertEquals(R.drawable.ic_notification_activated_white, shadowOf(bell.getDrawable()).getCreatedFromResId());

        bell.performClick();
        // The second click removes ZETA3 from the followed list and switches back to the silenced
        // icon.
        AppDriver.waitUntil("the alert off", () -> !followed().contains("ZETA3") && isShown(page, "Zeta Saneamento ON"));
        assertEquals(R.drawable.ic_notification_silenced_white, shadowOf(bell.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedAnswersShowTheErrorWithoutTheListOrThePage() {
        InfoMoneyMainActivity main = AppDriver.launch();
        // With the server marked down, every request fails.
        AppDriver.server().down = true;
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.MARKETS, -1);
        View error = main.findViewById(R.id.errorContainer);
        AppDriver.waitUntil("the markets error", error::isShown);
        // Lets pending view updates run before asserting that the list stayed hidden.
        idle(300);
        assertFalse(main.findViewById(R.id.quotesList).isShown());

        AssetsDetailsActivity pages = Robolectric.buildActivity(AssetsDetailsActivity.class, assetPages(0, "ALFA3")).setup().get();
        // The page is read from the adapter directly, since page() would wait for a loaded asset
        // that never comes.
        View page = ((AssetsDetailsActivity.ViewPagerAdapter) ((ViewPager) pages.findViewById(R.id.news_view_pager)).getAdapter()).getItem(0).getView();
        AppDriver.waitUntil("the asset's error", () -> page.findViewById(R.id.errorContainer).isShown());
        idle(300);
        assertFalse(page.findViewById(R.id.formContainer).isShown());
    }

    @Test
    public void pagesOpenedAtAPositionTheyLackCloseWithTheError() {
        // Called only for its side effects, before the activity makes any request.
        AppDriver.server();
        // Position 3 lies outside a single-code list, so the activity finishes at once and shows
        // the asset error toast.
        AssetsDetailsActivity pages = Robolectric.buildActivity(AssetsDetailsActivity.class, assetPages(3, "ALFA3")).setup().get();
        assertTrue(pages.isFinishing());
        assertEquals(app.getString(R.string.error_getting_asset), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageLeftBeforeItsChartWasAskedAsksAgainWhenShown() {
        AppDriver.server();
        // Loads pages 1 and 2 first, so the swipes below only change which page is shown.
        AssetsDetailsActivity pages = Robolectric.buildActivity(AssetsDetailsActivity.class, assetPages(0, "ALFA3", "GAMA3", "ZETA3")).setup().get();
        LineChart chart = (LineChart) page(pages, 1).findViewById(R.id.chart);
        page(pages, 2);
        ViewPager pager = (ViewPager) pages.findViewById(R.id.news_view_pager);
        // shown, the page asks for its first period 500 ms later (a click 200 ms after that), but is left before the click
        pager.setCurrentItem(1);
        // Per the note above, page 1 asks after 500 ms and clicks at 700 ms. 550 ms passes the
        // first step, and leaving within the next 300 ms skips the click. Returning must then ask
        // again.
        idle(550);
        pager.setCurrentItem(2);
        idle(300);
        pager.setCurrentItem(1);
        AppDriver.waitUntil("the chart of the page shown again", () -> chart.getData() != null);
    }

    @Test
    public void afterARecreationTheSwipedToPageDrawsItsChart() {
        AppDriver.server();
        ActivityController<AssetsDetailsActivity> controller = Robolectric.buildActivity(AssetsDetailsActivity.class, assetPages(0, "ALFA3", "GAMA3")).setup();
        page(controller.get(), 1);
        controller.recreate();
        Fragment second = null;
        // After recreation the fragment manager restores the pages. The one whose POSITION
        // argument is 1 is picked out, since the adapter's getItem need not return that instance.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt(AssetsDetailsActivity.POSITION) == 1) {
                second = fragment;
            }
        }
        View view = second.getView();
        AppDriver.waitUntil("the restored page", () -> view.findViewById(R.id.formContainer).isShown());
        ((ViewPager) controller.get().findViewById(R.id.news_view_pager)).setCurrentItem(1);
        AppDriver.waitUntil("the chart of the page swiped to", () -> ((LineChart) view.findViewById(R.id.chart)).getData() != null);
    }

    @Test
    public void assetPagesListenToLoginOnlyWhileStarted() throws Exception {
        AppDriver.server();
        // Counts before creation, so receivers left by other code cancel out of the comparison.
        int before = loginReceivers();
        ActivityController<AssetsDetailsActivity> controller = Robolectric.buildActivity(AssetsDetailsActivity.class, assetPages(0, "ALFA3")).setup();
        page(controller.get(), 0);
        controller.pause().stop().restart().start().resume();
        // After a stop, restart and resume there is exactly one more receiver, not two, so
        // stopping must unregister what starting registers.
        assertEquals(before + 1, loginReceivers());
        // Destroying the activity brings the count back to where it started.
        controller.pause().stop().destroy();
        assertEquals(before, loginReceivers());
    }

    @Test
    public void aChartAnswerOfAFewPointsIsDrawn() {
        AppDriver.server();
        AssetsDetailsActivity pages = Robolectric.buildActivity(AssetsDetailsActivity.class, assetPages(0, "ALFA3")).setup().get();
        LineChart chart = (LineChart) page(pages, 0).findViewById(R.id.chart);
        // Waits for the page's own first answer, so the hand-fed answer below is the last one the
        // chart draws.
        AppDriver.waitUntil("the first chart", () -> chart.getData() != null);
        AssetsDetailsFragment fragment = (AssetsDetailsFragment) ((AssetsDetailsActivity.ViewPagerAdapter) ((ViewPager) pages.findViewById(R.id.news_view_pager)).getAdapter()).getItem(0);
        // an answer of three points, well under 1024 characters
        fragment.getChartListener.onResponse("[{\"Date\":\"2025-03-10T10:00:00\",\"Price\":23.1},"
                + "{\"Date\":\"2025-03-10T10:05:00\",\"Price\":23.3},{\"Date\":\"2025-03-10T10:10:00\",\"Price\":23.2}]");
        // Three points in the answer give a three-point line.
        assertEquals(3, drawnLine(chart).size());
    }

    @Test
    public void assetTablesTakeTheRowsOfTheirOwnType() {
        AssetDetailsSectionedListAdapter index = new AssetDetailsSectionedListAdapter(app, new ArrayList<>(),
                new Gson().fromJson("{\"EnumDataType\":0,\"Name\":\"Índice\",\"ProceedsInfo\":[]}", AssetDTO.class));
        // Type 0 without quote info yields a single row.
        assertEquals(1, index.getCount());

        AssetDetailsSectionedListAdapter stock = new AssetDetailsSectionedListAdapter(app, new ArrayList<>(), new Gson().fromJson(
                "{\"EnumDataType\":1,\"QuoteInfo\":{\"Max\":\"10.50\"},\"LastQuote\":{\"Max\":\"10.50\"},\"ProceedsInfo\":[]}", AssetDTO.class));
        // For type 1, row 1's first value is the currency string, a space and the maximum with a
        // decimal comma, so "10.50" becomes "10,50".
        assertEquals(app.getString(R.string.RS) + " 10,50", ((FirstSectionRowItem) stock.getItem(1)).getValue1());
    }

    @Test
    public void indicatorWithYearAndMonthShowsTheYearWithItsLabel() {
        // Year, month and twelve-month values are all present, and the adapter must choose the
        // year's value, 11.25.
        DataIndicatorsDTO selic = new Gson().fromJson("{\"DESCRIPTION\":\"Taxa Selic\",\"TRADING_HISTORY\":{\"MONTH\":\"02/2025\","
                + "\"V_12M\":{\"UNIT\":\"%\",\"VALUE\":\"10.50\"},\"V_ANO\":{\"UNIT\":\"%\",\"VALUE\":\"11.25\"},"
                + "\"V_MES\":{\"UNIT\":\"%\",\"VALUE\":\"0.90\"}}}", DataIndicatorsDTO.class);
        IndicatorsHorizontalRecycleViewAdapter adapter = new IndicatorsHorizontalRecycleViewAdapter(app, List.of(selic));
        IndicatorsHorizontalRecycleViewAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        // The chosen value is shown with a decimal comma, "11,25", next to the per-year label.
        assertEquals("11,25", ((TextView) holder.itemView.findViewById(R.id.tradingHistoryValue)).getText().toString());
        assertEquals(app.getString(R.string.aa), ((TextView) holder.itemView.findViewById(R.id.tradingHistoryVariation)).getText().toString());
    }

    @Test
    public void rebuiltHighsReplaceTheNoHighsRow() {
        QuoteDTO quotes = quotes();
        ArrayList<DataHighDTO> highs = quotes.getDataHigh();
        // With no highs, position 3 renders a row without the cards' RecyclerView.
        quotes.setDataHigh(new ArrayList<>());
        QuotesSectionedListAdapter adapter = new QuotesSectionedListAdapter(app, new ArrayList<>(), quotes);
        ListView parent = new ListView(app);
        View highsRow = adapter.getView(3, null, parent);
        assertNull(highsRow.findViewById(R.id.marketRecycleView));
        quotes.setDataHigh(highs);
        adapter.generateDataset(true);
        // After the highs come back and the dataset is rebuilt, the old no-highs row passed as
        // convertView must still yield a row holding the cards' RecyclerView.
        assertTrue(adapter.getView(3, highsRow, parent).findViewById(R.id.marketRecycleView) instanceof RecyclerView);
    }

    @Test
    public void rebuiltIndexesShowTheNewListInTheirCards() {
        QuoteDTO quotes = quotes();
        QuotesSectionedListAdapter adapter = new QuotesSectionedListAdapter(app, new ArrayList<>(), quotes);
        ListView parent = new ListView(app);
        View indexRow = adapter.getView(1, null, parent);
        // Keeps only the second index, copied into a new list, so the rebuilt row's cards must
        // count 1.
        quotes.setDataIndex(new ArrayList<>(quotes.getDataIndex().subList(1, 2)));
        adapter.generateDataset(true);
        RecyclerView cards = (RecyclerView) adapter.getView(1, indexRow, parent).findViewById(R.id.marketRecycleView);
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    /** The asset pages of the codes, opened at a position. */
    private Intent assetPages(int position, String... codes) {
        // Each code also serves as the page's asset name and toolbar title. The page count equals
        // the number of codes, and all pages share the TYPE_DATA_HIGH item type.
        ViewPagerItemContent content = new ViewPagerItemContent();
        content.setPagesCount(codes.length);
        for (String code : codes) {
            content.getAssetCodes().add(code);
            content.getAssetNames().add(code);
            content.getToolbarTitles().add(code);
        }
        return new Intent(app, AssetsDetailsActivity.class).putExtra(AssetsDetailsActivity.ITEMS_LIST, new Gson().toJson(content))
                .putExtra(AssetsDetailsActivity.POSITION, position).putExtra(AssetsDetailsActivity.ITEM_TYPE, QuotesSectionedListAdapter.TYPE_DATA_HIGH);
    }

    /** The stand-in's market data, as the app reads it. */
    private QuoteDTO quotes() {
        AppDriver.server();
        // Parses the helper's raw answer into the same QuoteDTO the app builds from it, so
        // adapters can be tested on live data shapes.
        return new Gson().fromJson(call(listener -> MarketsWebServiceHelper.getQuotes(app, listener, AuthErrorListener.EmptyAuthErrorListener, "test")),
                QuoteDTO.class);
    }

    /** How many receivers of the login broadcast the app has registered. */
    private int loginReceivers() throws Exception {
        // Reads LocalBroadcastManager's private mActions map, keyed by action, whose lists hold
        // one record per registered receiver; a missing key means none.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> login = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(app))).get(InfoMoneyLocalBroadcastManager.LOGIN_BROADCAST);
        return login == null ? 0 : login.size();
    }

    /** Opens Markets from the drawer and waits for its list. */
    private static InfoMoneyMainActivity openMarkets(InfoMoneyMainActivity main) {
        AppDriver.openDrawer(main);
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.drawer_list);
        // getChildAt indexes only visible children, so the group position is offset by the first
        // visible one.
        View markets = drawer.getChildAt(InfoMoneyMainActivity.MARKETS - drawer.getFirstVisiblePosition());
        // The label must match the group_items entry before the click, so a wrong index fails here
        // and not later.
        assertEquals(main.getResources().getStringArray(R.array.group_items)[InfoMoneyMainActivity.MARKETS], AppDriver.texts(markets).get(0));
        drawer.performItemClick(markets, InfoMoneyMainActivity.MARKETS, drawer.getItemIdAtPosition(InfoMoneyMainActivity.MARKETS));
        // Runs tasks the click posted before the list is looked up.
        idle(0);
        ListView quotes = (ListView) main.findViewById(R.id.quotesList);
        AppDriver.waitUntil("the quotes", () -> quotes.getAdapter() != null && quotes.getCount() > 0 && quotes.isShown());
        return main;
    }

    /** The row of the list at a position, scrolled into view. */
    private static View row(ListView list, int position) {
        // setSelection scrolls, and idling lays the rows out. With position 8 and first visible 5,
        // for example, the row is child 3.
        list.setSelection(position);
        idle(0);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a card of a row of the markets list and opens the asset pages that it starts. */
    private static AssetsDetailsActivity openCard(InfoMoneyMainActivity main, int row, int card) {
        ListView quotes = (ListView) main.findViewById(R.id.quotesList);
        RecyclerView cards = (RecyclerView) row(quotes, row).findViewById(R.id.marketRecycleView);
        View target = cards.getChildAt(card);
        // The centre of the card: for left 0 and width 200, x is 100.
        float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A touch down and up 50 ms apart, dispatched through the RecyclerView's touch handling,
        // make a tap at that point.
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return Robolectric.buildActivity(AssetsDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The page of the pager at a position, once its asset has loaded. */
    private static View page(AssetsDetailsActivity pages, int position) {
        ViewPager pager = (ViewPager) pages.findViewById(R.id.news_view_pager);
        AssetsDetailsActivity.ViewPagerAdapter adapter = (AssetsDetailsActivity.ViewPagerAdapter) pager.getAdapter();
        // The fragment's view exists only once it is created. A filled name and a visible form
        // mean its asset has loaded.
        AppDriver.waitUntil("page " + position, () -> {
            View view = adapter.getItem(position).getView();
            return view != null && ((TextView) view.findViewById(R.id.stockName)).getText().length() > 0
                    && view.findViewById(R.id.formContainer).isShown();
        });
        return adapter.getItem(position).getView();
    }

    private static boolean isShown(View page, String name) {
        // True once the page's form is back with the given asset name, as after a reload.
        return page.findViewById(R.id.formContainer).isShown() && name.equals(((TextView) page.findViewById(R.id.stockName)).getText().toString());
    }

    /** The points of the line that the chart draws now, once its animation has run. */
    private static List<?> drawnLine(LineChart chart) {
        // Lets the chart's animation run before drawing it.
        idle(1600);
        // Bitmap.createBitmap rejects a zero size, so an unlaid chart gets 1 by 1.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // The last stroked path recorded on the canvas is taken as the line; an empty list means
        // nothing has been drawn yet.
        for (int i = shadowOf(canvas).getPathPaintHistoryCount() - 1; i >= 0; i--) {
            if (shadowOf(canvas).getDrawnPathPaint(i).getStyle() == Paint.Style.STROKE) {
                Path line = shadowOf(canvas).getDrawnPath(i);
                return shadowOf(line).getPoints();
            }
        }
        return new ArrayList<>();
    }

    /** How many points the stand-in's chart of the asset over the period has. */
    private int chartPoints(String code, int period) {
        // Sends the request the page makes for that period, and the length of the JSON array is
        // the point count.
        String answer = call(listener -> MarketsWebServiceHelper.getChartData(app, period, DateUtils.getPeriodAsString(period), code,
                listener, AuthErrorListener.EmptyAuthErrorListener, "test"));
        return new JsonParser().parse(answer).getAsJsonArray().size();
    }

    /** The device's followed companies, as the app reads them. */
    private String followed() {
        // Raw answer text; callers only check whether it contains a code.
        return call(listener -> MarketsWebServiceHelper.getAssignedCompanies(app, listener, AuthErrorListener.EmptyAuthErrorListener, "test"));
    }

    private static String call(java.util.function.Consumer<Response.Listener<String>> request) {
        AtomicReference<String> answer = new AtomicReference<>();
        // Only the success listener sets the answer, so waitUntil polls until a successful
        // response arrives.
        request.accept(answer::set);
        AppDriver.waitUntil("the answer", () -> answer.get() != null);
        return answer.get();
    }

    private static void sleep(long millis) {
        try {
            // Real time, unlike idle, lets work on background threads progress; an interruption is
            // rethrown unchecked.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs tasks that fall due; idle(0) runs only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
