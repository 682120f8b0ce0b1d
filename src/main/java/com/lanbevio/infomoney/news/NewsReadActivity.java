/*
 * Shows a swipeable pager of news articles passed in through the launching intent and lets the
 * user share the one on screen. onCreate parses the intent extras into the news list, start
 * position and title, then builds the toolbar and one fragment page per article; this order
 * matters because the pager setup reads the list and the toolbar reads the title. A page-change
 * listener keeps selectedPosition in step with the visible page, and the share menu action builds
 * its link from the article at that position.
 */
package com.lanbevio.infomoney.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.iSplashActivity;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsReadActivity extends iSplashActivity {

    private static String TAG = "NewsReadActivity";
    private ViewPager viewPager;
    private String textToolbarTitle;
    private ArrayList<NewsDTO> newsList;
    /**
     * Index of the article on screen; starts as the intent's position and is updated on every page
     * change, so the share action works on the visible article.
     */
    private int selectedPosition = 0;
    private Context context;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Typeface openSansBold;
    private ViewPagerAdapter myViewPagerAdapter;
    private CirclePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news_read);
        context = this;
        // Extras must be read before initViews, since the pager is built from newsList and the
        // toolbar text comes from textToolbarTitle.
        getExtras();
        initViews();
    }

    private void getExtras() {
        Type listType = new TypeToken<ArrayList<NewsDTO>>() {
        }.getType();
        // The intent must carry extras holding a "news" JSON array of NewsDTO; "position" falls
        // back to 0 when absent, as any missing Bundle int does.
        newsList = new Gson().fromJson(getIntent().getExtras().getString("news"), listType);
        selectedPosition = getIntent().getExtras().getInt("position");
        textToolbarTitle = getIntent().getExtras().getString("title");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.info_money_read_news_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            shareNews();
            return true;
        }

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void shareNews() {
        setIsFromChooser();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String SharedLink = "";
        // An empty link is shared when the list is missing or the position is past its end.
        if (newsList != null && selectedPosition < newsList.size()) {
            // A stored URL longer than five characters is appended to the site string; otherwise
            // the link is rebuilt from main tag and id, e.g. main tag "abc" and id 42 give site +
            // "/abc/noticia/42".
            if (newsList.get(selectedPosition).getUrl() != null && newsList.get(selectedPosition).getUrl().length() > 5) {
                SharedLink = getString(R.string.site) + newsList.get(selectedPosition).getUrl();
            } else {
                String mainTag = newsList.get(selectedPosition).getMainTag();
                String newsId = String.valueOf(newsList.get(selectedPosition).getNewsId());
                String site = getString(R.string.site);
                SharedLink = String.format("%s/%s%s%s", site, mainTag, "/noticia/", newsId);
            }
        }
        DebugLog.e(TAG, "SharedLink" + SharedLink);
        // The same link goes in as both subject and body, so a receiving app that reads only one
        // of the two fields still gets it.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, SharedLink);
        sendIntent.putExtra(Intent.EXTRA_TEXT, SharedLink);
        // Wrapping the intent in a chooser shows the app picker on each share instead of using a
        // remembered default.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.action_share)));
    }

    private void initViews() {
        // The font is loaded before setToolbar runs, because setToolbar applies it to the title
        // view.
        openSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        setToolbar();
        initPager();
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_news_read);
        // The title view is looked up and styled only when the layout has the toolbar;
        // displayMetaInfo later writes to that view.
        if (toolbar != null) {
            toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setTypeface(openSansBold);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The action bar's own title is blanked so only the custom title view shows text.
            getSupportActionBar().setTitle("");
        }
    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.news_view_pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        myViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // One page per article in list order, so pager positions equal list indexes.
        for (int i = 0; i < newsList.size(); i++) {
            myViewPagerAdapter.addFragment(createNewFragment(i));
        }
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Runs after setAdapter so the jump lands on an existing page, and without animation so
        // the pager opens directly on the chosen article.
        setCurrentItem(selectedPosition);
        mIndicator.setViewPager(viewPager);
        // A single article needs no page dots, so the indicator is hidden.
        if (newsList.size() == 1) {
            mIndicator.setVisibility(View.GONE);
        }
    }

    private Fragment createNewFragment(int position) {
        Bundle bundle = new Bundle();
        // Each page gets the whole list as JSON plus its own index, so the list is serialized
        // again for every page.
        String list = new Gson().toJson(newsList);
        bundle.putString("news", list);
        bundle.putString("analyticsAction", textToolbarTitle);
        bundle.putInt("position", position);
        // Articles with no news id become sponsored pages; all others become normal read pages.
        if (newsList.get(position).getNewsId() == null) {
            SponsoredFragment fragment = new SponsoredFragment();
            fragment.setArguments(bundle);
            return fragment;
        } else {
            NewsReadFragment fragment = new NewsReadFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            displayMetaInfo(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    private void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        // Passes the field rather than the parameter; at the only call site both hold the same
        // start position.
        displayMetaInfo(selectedPosition);
    }

    private void displayMetaInfo(int position) {
        // The position argument is not used: every page shows the same intent title, and a title
        // of 15 or more characters is drawn at size 16 so it fits. The title extra must be
        // non-null at this point.
        toolbarTitle.setText(textToolbarTitle);
        if (textToolbarTitle.length()>= 15) {
            toolbarTitle.setTextSize(16);
        }
    }

    /**
     * Serves fragments in the order they were added; the list is only appended to, so pages are
     * fixed once the adapter is set.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }
}
