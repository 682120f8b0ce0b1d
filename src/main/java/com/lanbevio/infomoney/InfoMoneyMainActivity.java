package com.lanbevio.infomoney;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanbevio.infomoney.drawer.AnimatedExpandableListView;
import com.lanbevio.infomoney.drawer.ExpandableListViewAdapter;
import com.lanbevio.infomoney.drawer.GroupItem;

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

    private static InfoMoneyMainActivity instance;

    private DrawerLayout mDrawerLayout;
    private AnimatedExpandableListView mDrawerList;
    private TextView mToolbarTitle;
    private Fragment mCurrentFragment;

    // Menu of the watchlist: null shows no menu
    private Boolean mIsIndiceMenu;

    public static InfoMoneyMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        initDrawer();
        if (savedInstanceState == null) {
            showSection(NEWS, ALL_NEWS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
                if (groupPosition == NEWS) {
                    if (mDrawerList.isGroupExpanded(groupPosition)) {
                        mDrawerList.collapseGroupWithAnimation(groupPosition);
                    } else {
                        mDrawerList.expandGroupWithAnimation(groupPosition);
                    }
                } else {
                    showSection(groupPosition, -1);
                }
                return true;
            }
        });
        mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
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
        mDrawerLayout.closeDrawer(GravityCompat.START);
        String[] titles = getResources().getStringArray(R.array.group_items);
        Fragment fragment = null;
        switch (group) {
            case NEWS:
                // news: the child ALL_NEWS shows the news sections, SAVED_NEWS opens the saved news,
                // NOTIFICATIONS (push and notifications) the notifications list
                break;
            case MARKETS:
                break;
            case WATCHLIST:
                break;
            case VIDEOS:
                break;
            case COURSES:
                break;
            case FOLLOWED_ASSETS:
                break;
            case ACCOUNT:
                break;
            default:
                break;
        }
        if (fragment != null) {
            noMenu();
            mCurrentFragment = fragment;
            mToolbarTitle.setText(titles[group]);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    /**
     * Marks that the share chooser is about to open, so coming back from it shows no splash.
     */
    public void setIsFromChooser() {
        isFromChooser = true;
    }

    /**
     * Shows the watchlist's menu; a wallet of an index can only be sorted.
     */
    public void updateIndiceMenu(boolean isIndice) {
        mIsIndiceMenu = isIndice;
        invalidateOptionsMenu();
    }

    public void noMenu() {
        mIsIndiceMenu = null;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
