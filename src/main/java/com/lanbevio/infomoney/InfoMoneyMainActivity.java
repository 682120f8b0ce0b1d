/*
 * Runs the app's main screen: a toolbar with its own title view, a drawer built on an animated
 * expandable list, and a content frame where showSection swaps fragments. onCreate sets up the
 * toolbar, drawer toggle and drawer, and starts the push registration service. On a fresh start it
 * then shows the all-news section and opens any news id carried by the launching intent;
 * onNewIntent repeats only that last step. The options menu depends on two pieces of state,
 * mIsIndiceMenu and mCurrentFragment, which showSection, updateIndiceMenu and noMenu change before
 * asking for the menu to be rebuilt.
 */
package com.lanbevio.infomoney;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbevio.infomoney.drawer.AnimatedExpandableListView;
import com.lanbevio.infomoney.drawer.ExpandableListViewAdapter;
import com.lanbevio.infomoney.drawer.GroupItem;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.education.Education;
import com.lanbevio.infomoney.fcm.MyFirebaseMessagingService;
import com.lanbevio.infomoney.fcm.RegistrationIntentService;
import com.lanbevio.infomoney.login.LoginActivity;
import com.lanbevio.infomoney.login.SessionManager;
import com.lanbevio.infomoney.markets.MarketsFragment;
import com.lanbevio.infomoney.news.NewsFragment;
import com.lanbevio.infomoney.news.NewsReadActivity;
import com.lanbevio.infomoney.notification.NotificationsFragment;
import com.lanbevio.infomoney.request.AuthenticatorManager;
import com.lanbevio.infomoney.savenews.SaveNews;
import com.lanbevio.infomoney.search.SearchActivity;
import com.lanbevio.infomoney.settings.SettingsFragment;
import com.lanbevio.infomoney.videos.VideosFragment;
import com.lanbevio.infomoney.watchlist.WatchListFragment;

import java.util.ArrayList;

/**
 * Main screen: a toolbar, the section shown in content_frame, and the drawer whose groups follow
 * R.array.group_items. Only the first group (News) holds the children of R.array.child_items.
 */
public class InfoMoneyMainActivity extends iSplashActivity {

    // Drawer groups, in the order of R.array.group_items
    public static final int NEWS = 0;
    public static final int MARKETS = 1;
    public static final int WATCHLIST = 2;
    public static final int VIDEOS = 3;
    public static final int COURSES = 4;
    public static final int FOLLOWED_ASSETS = 5;
    public static final int ACCOUNT = 6;

    // Children of the News group, in the order of R.array.child_items
    public static final int ALL_NEWS = 0;
    public static final int SAVED_NEWS = 1;
    public static final int NOTIFICATIONS = 2;

    /**
     * The live main screen, reachable through getInstance; it is null before the first onCreate
     * and after that same instance is destroyed.
     */
    private static InfoMoneyMainActivity instance;

    private DrawerLayout mDrawerLayout;
    private AnimatedExpandableListView mDrawerList;
    private TextView mToolbarTitle;
    /**
     * The fragment last put into content_frame. The menu methods read it to pick menu items and
     * route their clicks; saved news and account leave it unchanged because they open other
     * screens.
     */
    private Fragment mCurrentFragment;

    // Menu of the watchlist: null shows no menu
    private Boolean mIsIndiceMenu;

    /**
     * iSplashActivity reads a null here as "no main screen yet", and then shows its splash over
     * other screens opened from outside.
     */
    public static InfoMoneyMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that iSplashActivity's check, which runs inside super,
        // already sees a main screen.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title goes into mToolbarTitle instead, which showSection fills.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        mDrawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        // Sends this device's push token to the app server
        startService(new Intent(this, RegistrationIntentService.class));

        initDrawer();
        // On recreation the fragment manager restores the content fragment itself, so replacing it
        // here would discard it. Skipping openNews also stops the reader from reopening on a
        // rotation.
        if (savedInstanceState == null) {
            showSection(NEWS, ALL_NEWS);
            openNews(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to an already running main screen arrive here; getIntent() would still
        // return the old one, so the new intent is passed in directly.
        openNews(intent);
    }

    /**
     * A push tap or a link inside an article hands a news id (NEWS_ID_PARAM, with
     * IS_NOTIFICATION_PARAM): that news item opens in the reader, titled as a notification.
     */
    private void openNews(Intent intent) {
        String newsId = intent.getStringExtra(MyFirebaseMessagingService.NEWS_ID_PARAM);
        // Both extras must be present. Only the presence of IS_NOTIFICATION_PARAM is checked,
        // never its value.
        if (newsId != null && intent.hasExtra(MyFirebaseMessagingService.IS_NOTIFICATION_PARAM)) {
            NewsDTO news = new NewsDTO();
            // The id must be a decimal number; otherwise Long.valueOf throws
            // NumberFormatException.
            news.setNewsId(Long.valueOf(newsId));
            // The reader takes a JSON list of news plus a position in it. Here the list has one
            // item that carries only the id, so the position is 0.
            ArrayList<NewsDTO> list = new ArrayList<>();
            list.add(news);
            Intent read = new Intent(this, NewsReadActivity.class);
            read.putExtra("news", new Gson().toJson(list));
            read.putExtra("position", 0);
            read.putExtra("title", getString(R.string.notifications));
            startActivity(read);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points at this instance, so an older instance
        // destroyed after a newer one was created leaves the newer one reachable.
        if (instance == this) {
            instance = null;
        }
    }

    private void initDrawer() {
        mDrawerList = (AnimatedExpandableListView) findViewById(R.id.drawer_list);
        ExpandableListViewAdapter adapter = new ExpandableListViewAdapter(this);
        adapter.setData(adapter.populateItems(new ArrayList<GroupItem>(), this));
        mDrawerList.setAdapter(adapter);

        mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The News group toggles its children with the fade animation instead of opening
                // anything. Every other group opens its section directly, with child -1 so the
                // title comes from group_items.
                if (groupPosition == NEWS) {
                    if (mDrawerList.isGroupExpanded(groupPosition)) {
                        mDrawerList.collapseGroupWithAnimation(groupPosition);
                    } else {
                        mDrawerList.expandGroupWithAnimation(groupPosition);
                    }
                } else {
                    showSection(groupPosition, -1);
                }
                // Returning true consumes the click, so the list's default expand or collapse does
                // not run on top of the animated one.
                return true;
            }
        });
        mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child index selects within the group; for News, 0 shows all news, 1 opens
                // the saved news screen and 2 shows notifications.
                showSection(groupPosition, childPosition);
                return true;
            }
        });
    }

    /**
     * Opens the screen of a drawer item: sections are shown in content_frame, the others are
     * screens of their own.
     */
    public void showSection(int group, int child) {
        // Closed first so the drawer also shuts on the paths below that return early, such as
        // saved news and account.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        String[] titles = getResources().getStringArray(R.array.group_items);
        // Stays null for an unknown group or an unknown News child, and then the content and title
        // are left as they were.
        Fragment fragment = null;
        switch (group) {
            case NEWS:
                // news: the child ALL_NEWS shows the news sections, SAVED_NEWS opens the saved news,
                // NOTIFICATIONS (push and notifications) the notifications list
                if (child == ALL_NEWS) {
                    fragment = new NewsFragment();
                } else if (child == SAVED_NEWS) {
                    startActivity(new Intent(this, SaveNews.class));
                    return;
                } else if (child == NOTIFICATIONS) {
                    fragment = new NotificationsFragment();
                }
                break;
            case MARKETS:
                fragment = new MarketsFragment();
                break;
            case WATCHLIST:
                fragment = new WatchListFragment();
                break;
            case VIDEOS:
                fragment = new VideosFragment();
                break;
            case COURSES:
                fragment = new Education();
                break;
            case FOLLOWED_ASSETS:
                fragment = new SettingsFragment();
                break;
            case ACCOUNT:
                // logged out: the login screen; logged in: log out
                if (new SessionManager(this).isLoggedIn()) {
                    AuthenticatorManager.logout();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out);
                }
                // Returns before the fragment swap, so the current section and its title stay on
                // screen.
                return;
            default:
                break;
        }
        if (fragment != null) {
            // Each new section starts without the watchlist menu; updateIndiceMenu is what shows
            // it again.
            noMenu();
            mCurrentFragment = fragment;
            // A child index picks the child title, otherwise the group title. For example, (NEWS,
            // NOTIFICATIONS) gives child_items[2], and (MARKETS, -1) gives group_items[1].
            mToolbarTitle.setText(child >= 0 ? getResources().getStringArray(R.array.child_items)[child] : titles[group]);
            // replace drops whatever content_frame held. No back stack entry is added, so Back
            // does not return to the previous section.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    /**
     * Shows the watchlist's menu; a wallet of an index can only be sorted.
     */
    public void updateIndiceMenu(boolean isIndice) {
        // true hides edit and delete, leaving only sorting. invalidateOptionsMenu makes the system
        // call onCreateOptionsMenu again with the new value.
        mIsIndiceMenu = isIndice;
        invalidateOptionsMenu();
    }

    public void noMenu() {
        mIsIndiceMenu = null;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // watchlist: sorting, and editing and deleting unless the wallet is an index's
        if (mIsIndiceMenu != null) {
            getMenuInflater().inflate(R.menu.menu_watchlist, menu);
            // The null check above makes this unboxing safe.
            menu.findItem(R.id.edit_watchlist).setVisible(!mIsIndiceMenu);
            menu.findItem(R.id.delete_watchlist).setVisible(!mIsIndiceMenu);
        }
        // markets: the asset search
        if (mCurrentFragment instanceof MarketsFragment) {
            getMenuInflater().inflate(R.menu.info_money_search_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // watchlist
        if (mIsIndiceMenu != null && mCurrentFragment instanceof WatchListFragment) {
            WatchListFragment watchlist = (WatchListFragment) mCurrentFragment;
            switch (item.getItemId()) {
                case R.id.sort_by_variation:
                    watchlist.sortByVariation();
                    return true;
                case R.id.sort_by_asset:
                    watchlist.sortByAssets();
                    return true;
                case R.id.edit_watchlist:
                    watchlist.editWatchlist();
                    return true;
                case R.id.delete_watchlist:
                    watchlist.deleteWatchlist();
                    return true;
            }
        }
        // markets
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
