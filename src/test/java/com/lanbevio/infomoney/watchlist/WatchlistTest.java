/*
 * Drives the watchlist screen of InfoMoneyMainActivity through the drawer and checks the screen
 * against server state read back through the app's own WatchListWebServiceHelper requests. The
 * setup helpers register a fresh user, create wallets and add assets. Each one sends a request
 * with the shared success and failure listeners and waits on one AtomicReference, so these helpers
 * run strictly one after another. The screen helpers open the fragment, pick a wallet from the
 * wallet list, build whichever activity the last intent named, and step the main looper before
 * reading views. Several tests stop and restart the VolleyHelper request queue to hold answers
 * back until the screen reaches a chosen state.
 */
package com.lanbevio.infomoney.watchlist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lanbevio.infomoney.AppDriver;
import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.WalletDTO;
import com.lanbevio.infomoney.login.LoginActivity;
import com.lanbevio.infomoney.login.SessionManager;
import com.lanbevio.infomoney.markets.AssetsDetailsActivity;
import com.lanbevio.infomoney.request.VolleyHelper;
import com.lanbevio.infomoney.user.UserProfile;
import com.lanbevio.infomoney.user.UserWebServiceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watchlist jobs through the main screen's drawer, against the stand-in: logged out, the
 * login prompt; logged in, the wallets, their assets and the menu of the wallet shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both listeners write here: a String body on success or the error object on failure.
     * request() empties the slot before sending and takes the value after.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private final Response.Listener<String> success = answer::set;
    private final Response.ErrorListener failure = answer::set;
    /**
     * Created by the first open() and reused afterwards, so a test that opens the watchlist twice
     * stays in the same activity.
     */
    private InfoMoneyMainActivity main;

    @Test
    public void loggedOutPromptLeadsToLogin() {
        open();
        assertTrue(shown(R.id.doLoginContainer));
        assertFalse(shown(R.id.loggedContainer));
        // When logged out, the toolbar offers no sorting.
        assertFalse(menuShows(R.id.sort_by_variation));

        click(R.id.loginButton);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void indexWalletIsShownReadOnly() {
        logIn();
        open();
        // The index wallet arrives with 6 stocks. Checking the adapter for null first lets the
        // wait run before the list is set up.
        AppDriver.waitUntil("the index's stocks", () -> rows().getAdapter() != null && rows().getAdapter().getItemCount() == 6);
        assertEquals("Ibovespa", text(R.id.walletName));
        // The index wallet is read-only. Only sorting is offered: there is no add button, no edit
        // or delete item, and no remove button on a row.
        assertFalse(shown(R.id.addAssetsWatchlist));
        assertTrue(menuShows(R.id.sort_by_variation));
        assertFalse(menuShows(R.id.edit_watchlist));
        assertFalse(menuShows(R.id.delete_watchlist));
        assertFalse(shown(rows().getChildAt(0).findViewById(R.id.removeAsset)));
    }

    @Test
    public void createsWalletFromTheWalletList() throws Exception {
        logIn();
        open();
        loaded();
        assertEquals("Ibovespa", text(R.id.walletName));
        click(R.id.walletName);
        // Clicking the wallet's name opens the wallet list over the current wallet.
        assertTrue(shown(R.id.walletListFragment));

        click(R.id.createNewWatchlist);
        NewWatchListActivity form = started(NewWatchListActivity.class);
        ((EditText) form.findViewById(R.id.watchlistNameInput)).setText("Dividendos");
        form.findViewById(R.id.saveWatchlist).performClick();
        // The form finishes only after its save has been answered, so the server can be read right
        // afterwards.
        AppDriver.waitUntil("the wallet saved", form::isFinishing);
        // The server lists wallets with the index wallet first and the others in order of
        // creation.
        assertEquals(Arrays.asList("Ibovespa", "Dividendos"), walletNames());

        AppDriver.backToMain();
        // Coming back to the main screen reloads the wallet list, which then holds 2 entries.
        AppDriver.waitUntil("the new wallet listed", () -> ((RecyclerView) main.findViewById(R.id.walletList)).getAdapter().getItemCount() == 2);
        select("Dividendos");
        // A new wallet has no assets, so the empty view shows, and edit and delete become
        // available because the wallet is the user's own.
        AppDriver.waitUntil("the empty wallet", () -> shown(R.id.emptyWatchlist));
        assertTrue(menuShows(R.id.edit_watchlist));
        assertTrue(menuShows(R.id.delete_watchlist));
    }

    @Test
    public void addsTwoAssetsBySearch() throws Exception {
        logIn();
        // The wallet is created before the screen opens, so it is already in the list that
        // select() reads.
        String id = createWallet("Crescimento");
        open();
        select("Crescimento");
        AppDriver.waitUntil("the empty wallet", () -> shown(R.id.emptyWatchlist));

        click(R.id.addAssetsEmptyView);
        AddAssetsActivity search = started(AddAssetsActivity.class);
        // Searches once in lower case and once capitalised. Each wait compares lower-cased
        // prefixes, so the case of the typed text does not matter, and it requires exactly one
        // result row.
        for (String text : new String[]{"alfa", "Beta"}) {
            ((EditText) search.findViewById(R.id.searchSC)).setText(text);
            RecyclerView results = search.findViewById(R.id.recyclerViewAssetsResult);
            AppDriver.waitUntil("the results of " + text, () -> results.getChildCount() == 1
                    && ((TextView) results.getChildAt(0).findViewById(R.id.stockCode)).getText().toString().toLowerCase().startsWith(text.toLowerCase()));
            View row = results.getChildAt(0);
            row.findViewById(R.id.addAssets).performClick();
            // The row shows addedAssets once the add has been confirmed.
            AppDriver.waitUntil("the asset added", () -> shown(row.findViewById(R.id.addedAssets)));
        }
        // The server keeps assets in the order they were added.
        assertEquals(Arrays.asList("ALFA3", "BETA4"), storedCodes(id));

        // Returning to the main screen makes the watchlist reload, so it lists both new assets.
        search.finish();
        AppDriver.backToMain();
        waitForRows(2);
        assertEquals(Arrays.asList("ALFA3", "BETA4"), codesShown());
    }

    @Test
    public void searchesAsTheUserTypesAnyTextAndEmptiesOnAnEmptyAnswer() {
        logIn();
        // A null wallet opens the search screen without a wallet; this test checks only the search
        // results.
        AddAssetsActivity search = searchScreen(null);
        EditText field = search.findViewById(R.id.searchSC);
        // Types one letter at a time, so each change can start a search; the list must still end
        // on the match for the full text "gam".
        for (String letter : new String[]{"g", "a", "m"}) {
            field.append(letter);
        }
        results(search, "GAMA3");

        // A text with a space, here "alfa energia", still finds ALFA3.
        field.setText("alfa energia");
        RecyclerView results = results(search, "ALFA3");
        // Passing an empty body straight to successListener simulates an empty answer, after which
        // the list must have no rows.
        search.successListener.onResponse("");
        frame();
        assertEquals(0, results.getChildCount());
    }

    @Test
    public void addedAssetStaysAddedWhenItsRowIsBoundAgain() throws Exception {
        logIn();
        WalletDTO wallet = new WalletDTO();
        // The server returns the wallet Id as a string, which is parsed into the Long that
        // WalletDTO holds.
        wallet.setId(Long.valueOf(createWallet("Renda")));
        AddAssetsActivity search = searchScreen(wallet);
        ((EditText) search.findViewById(R.id.searchSC)).setText("beta");
        RecyclerView results = results(search, "BETA4");
        results.getChildAt(0).findViewById(R.id.addAssets).performClick();
        AppDriver.waitUntil("the asset added", () -> shown(results.getChildAt(0).findViewById(R.id.addedAssets)));
        // Rebinding every row shows that the added state is kept in the adapter's data, not only
        // in the row's view.
        results.getAdapter().notifyDataSetChanged();
        frame();
        assertTrue(shown(results.getChildAt(0).findViewById(R.id.addedAssets)));
    }

    @Test
    public void typingOnKeepsAnAddUnderWay() throws Exception {
        logIn();
        WalletDTO wallet = new WalletDTO();
        wallet.setId(Long.valueOf(createWallet("Rápida")));
        AddAssetsActivity search = searchScreen(wallet);
        EditText field = search.findViewById(R.id.searchSC);
        field.setText("alf");
        RecyclerView results = results(search, "ALFA3");
        // Stopping the queue holds the add request back, so the text changes while the add is
        // still pending.
        VolleyHelper.getRequestQueue().stop();
        results.getChildAt(0).findViewById(R.id.addAssets).performClick();
        // The appended letter makes the text "alfa" and starts a new search while the add waits in
        // the queue.
        field.append("a");
        VolleyHelper.getRequestQueue().start();
        // The success toast shows that the add's answer still reached its listener after the new
        // search started.
        AppDriver.waitUntil("the add confirmed", () -> app.getString(R.string.item_add_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sortsByAssetAndByVariation() throws Exception {
        logIn();
        // Assets are added in the order ZETA3, GAMA3, ALFA3, and the list first shows them in that
        // order.
        walletWith("Varejo", "ZETA3", "GAMA3", "ALFA3");
        open();
        select("Varejo");
        waitForRows(3);
        assertEquals(Arrays.asList("ZETA3", "GAMA3", "ALFA3"), codesShown());

        pickMenu(R.id.sort_by_asset);
        assertEquals(Arrays.asList("ALFA3", "GAMA3", "ZETA3"), codesShown());
        pickMenu(R.id.sort_by_variation);
        // The order by variation comes from the variations the server returns for these three
        // codes.
        assertEquals(Arrays.asList("GAMA3", "ALFA3", "ZETA3"), codesShown());
    }

    @Test
    public void rowOpensTheAssetPageThatAddsItToAChosenWallet() throws Exception {
        logIn();
        walletWith("Energia", "ALFA3");
        // A second wallet, different from the one the page was opened from, is where the asset
        // gets added.
        String other = createWallet("Outra");
        open();
        select("Energia");
        waitForRows(1);

        rows().getChildAt(0).performClick();
        AssetsDetailsActivity page = started(AssetsDetailsActivity.class);
        AppDriver.waitUntil("the asset page", () -> page.findViewById(R.id.addToWatchlistButton) != null
                && page.findViewById(R.id.addToWatchlistButton).isShown()
                && "Alfa Energia ON".equals(((TextView) page.findViewById(R.id.stockName)).getText().toString()));
        // the dialog drops wallets that come before its window: on a device they come later, here
        // the queue waits for the dialog's first frame
        VolleyHelper.getRequestQueue().stop();
        page.findViewById(R.id.addToWatchlistButton).performClick();
        // Runs the dialog's first frame while the queue is still stopped; restarting the queue
        // then lets the wallets arrive after the window exists.
        frame();
        VolleyHelper.getRequestQueue().start();
        View dialog = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("slideshow")).getView();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // The spinner lists the three wallets in server order: the index wallet, Energia and
        // Outra, so Outra is at index 2.
        AppDriver.waitUntil("the wallets to choose", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        assertEquals("Outra", spinner.getAdapter().getItem(2));
        spinner.setSelection(2);
        frame();
        dialog.findViewById(R.id.addButton).performClick();
        AppDriver.waitUntil("the dialog closed", () -> page.getSupportFragmentManager().findFragmentByTag("slideshow") == null);
        // Reading Outra back from the server shows the dialog added ALFA3 to the wallet that was
        // chosen.
        assertEquals(Arrays.asList("ALFA3"), storedCodes(other));
    }

    @Test
    public void bellTurnsThePriceAlertOn() throws Exception {
        logIn();
        walletWith("Alertas", "BETA4");
        open();
        select("Alertas");
        waitForRows(1);

        ImageView bell = rows().getChildAt(0).findViewById(R.id.assetsNotification);
        // getCreatedFromResId reports which resource the drawable came from, so the check tells an
        // inactive bell from an active one.
        assertEquals(R.drawable.ic_action_notification_select, shadowOf(bell.getDrawable()).getCreatedFromResId());
        bell.performClick();
        // Re-reads the row through rows(), because answering the alert can rebind the row with a
        // different view.
        AppDriver.waitUntil("the alert on", () -> rows().getChildCount() == 1 && shadowOf(((ImageView) rows().getChildAt(0)
                .findViewById(R.id.assetsNotification)).getDrawable()).getCreatedFromResId() == R.drawable.ic_notification_activated_blue);
    }

    @Test
    public void removesAnAsset() throws Exception {
        logIn();
        String id = walletWith("Bancos", "ALFA3", "BETA4");
        open();
        select("Bancos");
        waitForRows(2);

        rows().getChildAt(1).findViewById(R.id.removeAsset).performClick();
        waitForRows(1);
        assertEquals(Arrays.asList("ALFA3"), codesShown());
        // The row disappears before the server answers, so the test waits for the progress view to
        // hide before reading the stored codes back.
        AppDriver.waitUntil("the removal answered", () -> !shown(R.id.progress));
        assertEquals(Arrays.asList("ALFA3"), storedCodes(id));
    }

    @Test
    public void renamesTheWallet() throws Exception {
        logIn();
        createWallet("Longo prazo");
        open();
        select("Longo prazo");

        pickMenu(R.id.edit_watchlist);
        EditWatchlistActivity form = started(EditWatchlistActivity.class);
        EditText name = form.findViewById(R.id.watchlistNameInput);
        // The edit form opens already filled with the current name.
        assertEquals("Longo prazo", name.getText().toString());
        name.setText("Curto prazo");
        form.findViewById(R.id.saveWatchlist).performClick();
        AppDriver.waitUntil("the wallet saved", form::isFinishing);
        assertEquals(Arrays.asList("Ibovespa", "Curto prazo"), walletNames());

        AppDriver.backToMain();
        AppDriver.waitUntil("the new name", () -> "Curto prazo".equals(text(R.id.walletName)));
    }

    @Test
    public void deletesTheWallet() throws Exception {
        logIn();
        createWallet("Temporária");
        open();
        select("Temporária");

        pickMenu(R.id.delete_watchlist);
        // The delete confirmation is shown as a DialogFragment under the "slideshow" tag.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("slideshow");
        AppDriver.waitUntil("the dialog", dialog::isVisible);
        assertTrue(((TextView) dialog.getView().findViewById(R.id.textDialogRemove)).getText().toString().contains("Temporária"));
        dialog.getView().findViewById(R.id.buttonDelete).performClick();
        // After the deletion the screen falls back to the index wallet.
        AppDriver.waitUntil("the index wallet shown again", () -> "Ibovespa".equals(text(R.id.walletName)));
        assertEquals(Arrays.asList("Ibovespa"), walletNames());
    }

    @Test
    public void remembersTheLastWalletChosen() throws Exception {
        logIn();
        createWallet("Primeira");
        createWallet("Segunda");
        open();
        select("Segunda");

        // Opening from the drawer again, in the same activity, has to show the wallet chosen last,
        // together with its edit menu.
        open();
        loaded();
        assertEquals("Segunda", text(R.id.walletName));
        assertTrue(menuShows(R.id.edit_watchlist));
    }

    @Test
    public void accountWithoutWalletsSeesTheLoggedInViews() {
        logIn();
        // Holding the queue keeps the real wallets answer back, so the "[]" passed straight to
        // successListener is the answer the fragment handles before the check.
        VolleyHelper.getRequestQueue().stop();
        WatchListFragment fragment = open();
        fragment.successListener.onResponse("[]");
        VolleyHelper.getRequestQueue().start();
        assertTrue(shown(R.id.loggedContainer));
    }

    @Test
    public void watchlistAnsweredWhileHiddenLeavesNoOverlay() {
        logIn();
        WatchListFragment fragment = open();
        loaded();
        AtomicBoolean answered = new AtomicBoolean();
        // compareAndSet(false, ...) turns the flag on when the first getWatchlist request finishes
        // and leaves it on afterwards; other requests leave it off.
        RequestQueue.RequestFinishedListener<Object> done = request -> answered.compareAndSet(false, "getWatchlist".equals(request.getTag()));
        VolleyHelper.getRequestQueue().addRequestFinishedListener(done);
        click(R.id.walletName);
        ((RecyclerView) main.findViewById(R.id.walletList)).getChildAt(0).performClick();
        assertTrue(shown(R.id.progress));
        // Hides the fragment before the answer arrives, so the answer is handled while hidden.
        // Showing the fragment again must not leave the overlay up.
        main.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        AppDriver.waitUntil("the watchlist answered", answered::get);
        // The queue comes from a static getter, so the listener is removed before the test ends.
        VolleyHelper.getRequestQueue().removeRequestFinishedListener(done);
        main.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertFalse(shown(R.id.progress));
    }

    @Test
    public void leavesNoReceiverRegisteredOnceClosed() throws Exception {
        // Counts the receivers before opening; once the screen has been left for Markets, the
        // count must return to this value.
        int before = watchlistReceivers();
        open();
        AppDriver.backToMain();
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.MARKETS, -1);
        assertEquals(before, watchlistReceivers());
    }

    /** The registrations of the watchlist's receivers in LocalBroadcastManager. */
    private int watchlistReceivers() throws Exception {
        // Reads LocalBroadcastManager's private mReceivers map by reflection. Its keys are the
        // registered receivers and its values are lists of their registrations.
        Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        int count = 0;
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) field.get(LocalBroadcastManager.getInstance(app))).entrySet()) {
            // WatchListFragment's inner classes have names that start with the fragment's class
            // name followed by "$", which picks out only the watchlist's receivers.
            if (entry.getKey().getClass().getName().startsWith(WatchListFragment.class.getName() + "$")) {
                count += ((List<?>) entry.getValue()).size();
            }
        }
        return count;
    }

    // --- the stand-in, through the app's own requests

    private void logIn() {
        UserProfile user = new UserProfile();
        // A random UUID keeps each test's account unique.
        user.setEmail("carteira-" + UUID.randomUUID() + "@example.com");
        user.setPassword("segredo1");
        user.setName("Bia Lima");
        try {
            // The login token has to be set before the X-Custom token request, because that
            // request sends it.
            user.setToken(new JSONObject(request(() -> UserWebServiceHelper.register(app, user, success, failure, "test"))).getString("Token"));
            user.setxCustomToken(new JSONObject(request(() -> UserWebServiceHelper.getXCustomToken(app, user, success, failure, "test"))).getString("Token"));
        } catch (Exception e) {
            // JSON parsing can throw checked exceptions, so they are wrapped here and logIn needs
            // no throws clause.
            throw new IllegalStateException(e);
        }
        UserProfile.saveCurrentUserProfile(user);
        new SessionManager(app).setLogin(true);
    }

    private String request(Runnable send) {
        AppDriver.server();
        answer.set(null);
        send.run();
        AppDriver.waitUntil("the answer", () -> answer.get() != null);
        // Fails with the error's text as the message when the answer is not a body, so a failed
        // setup request shows its cause.
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof String);
        return (String) answer.getAndSet(null);
    }

    private String createWallet(String name) throws Exception {
        // The new wallet's id is read from the Id field of the create answer.
        return new JSONObject(request(() -> WatchListWebServiceHelper.createWatchList(app, name, success, failure, "test"))).getString("Id");
    }

    private String walletWith(String name, String... codes) throws Exception {
        String id = createWallet(name);
        for (String code : codes) {
            // Each add waits for its answer before the next one is sent, so codes are stored in
            // the order given.
            request(() -> WatchListWebServiceHelper.addItemToWatchList(app, id, code, success, failure, "test"));
        }
        return id;
    }

    private List<String> walletNames() throws Exception {
        JSONArray wallets = new JSONArray(request(() -> WatchListWebServiceHelper.getWallets(app, success, failure, "test")));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < wallets.length(); i++) {
            names.add(wallets.getJSONObject(i).getString("Name"));
        }
        return names;
    }

    private List<String> storedCodes(String id) throws Exception {
        // The wallet's assets come in CachedQuotes, and each one's code is in its SC field.
        JSONArray quotes = new JSONObject(request(() -> WatchListWebServiceHelper.getWatchlist(app, id, success, failure, "test"))).getJSONArray("CachedQuotes");
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < quotes.length(); i++) {
            codes.add(quotes.getJSONObject(i).getString("SC"));
        }
        return codes;
    }

    // --- the screens

    /** Launches the app (the first time) and opens the watchlist from the drawer. */
    private WatchListFragment open() {
        if (main == null) {
            main = AppDriver.launch();
        }
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.WATCHLIST, -1);
        // One frame lets the drawer's fragment transaction run before the fragment is looked up.
        frame();
        return (WatchListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the wallet list from the wallet's name and picks a wallet. */
    private void select(String name) {
        loaded();
        click(R.id.walletName);
        RecyclerView list = main.findViewById(R.id.walletList);
        // Waits until the name is listed and then clicks each row with that name. Tests give their
        // wallets distinct names, so only one row matches.
        AppDriver.waitUntil(name + " in the wallet list", () -> AppDriver.texts(list).contains(name));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.watchlistName)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        loaded();
        assertEquals(name, text(R.id.walletName));
        assertFalse(shown(R.id.walletListFragment));
    }

    /** Waits for a wallet to be shown with its assets. */
    private void loaded() {
        // A wallet counts as loaded once its name text is not empty and the content view is shown.
        AppDriver.waitUntil("a wallet loaded", () -> !text(R.id.walletName).isEmpty() && shown(R.id.content));
    }

    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity built from the recorded intent through create, start and
        // resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private AddAssetsActivity searchScreen(WalletDTO wallet) {
        return Robolectric.buildActivity(AddAssetsActivity.class, AddAssetsActivity.getIntentToSearch(app, wallet, true)).setup().get();
    }

    /** Waits for the search to list one result, this code. */
    private RecyclerView results(AddAssetsActivity search, String code) {
        RecyclerView results = search.findViewById(R.id.recyclerViewAssetsResult);
        // Requires exactly one row whose code equals the given code, not just a prefix match.
        AppDriver.waitUntil(code + " found", () -> results.getChildCount() == 1
                && code.equals(((TextView) results.getChildAt(0).findViewById(R.id.stockCode)).getText().toString()));
        return results;
    }

    private RecyclerView rows() {
        return main.findViewById(R.id.recyclerViewCachedQuotes);
    }

    private void waitForRows(int count) {
        // Both counts must match, because the adapter can hold the data before the rows are laid
        // out as children.
        AppDriver.waitUntil(count + " rows", () -> shown(R.id.recyclerViewCachedQuotes) && rows().getAdapter() != null
                && rows().getAdapter().getItemCount() == count && rows().getChildCount() == count);
    }

    private List<String> codesShown() {
        frame();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            codes.add(((TextView) rows().getChildAt(i).findViewById(R.id.stockCode)).getText().toString());
        }
        return codes;
    }

    private Toolbar toolbar() {
        // Idling 50 ms lets any pending menu rebuild run, so the menu reflects the current wallet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return main.findViewById(R.id.toolbar);
    }

    private boolean menuShows(int item) {
        // findItem returns null for an item missing from the menu, which counts as not shown.
        return toolbar().getMenu().findItem(item) != null && toolbar().getMenu().findItem(item).isVisible();
    }

    private void pickMenu(int item) {
        assertTrue(menuShows(item));
        // performIdentifierAction runs the item's action as if the user had tapped it.
        toolbar().getMenu().performIdentifierAction(item, 0);
        frame();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        frame();
    }

    /** Runs the main looper through the next frame. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return shown(main.findViewById(id));
    }

    private static boolean shown(View view) {
        // A view that is missing counts as not shown.
        return view != null && view.isShown();
    }
}
