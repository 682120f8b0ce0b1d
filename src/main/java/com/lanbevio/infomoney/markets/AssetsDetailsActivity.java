/*
 * Shows a swipeable set of asset detail pages, one AssetsDetailsFragment per page, whose data
 * arrives in the launching intent as Gson JSON of a ViewPagerItemContent. onCreate reads the
 * extras first. If they cannot be read, or the start position has no toolbar title, it shows a
 * toast and finishes before any view is built. Each page fragment gets the whole list again as
 * JSON, plus its own index and the item type. Swiping updates selectedPosition, puts that page's
 * title in the toolbar and asks the page's fragment to animate its chart.
 */
package com.lanbevio.infomoney.markets;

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
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.iSplashActivity;
import com.lanbevio.infomoney.search.SearchActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AssetsDetailsActivity extends iSplashActivity{
    /**
     * Extra keys. ITEMS_LIST, POSITION and ITEM_TYPE are read from the intent here and are reused
     * as argument keys in each page fragment's bundle.
     */
    public static String ASSET_CODE              = "ASSET_CODE";
    public static String ASSET_NAME              = "ASSET_NAME";
    public static String ITEMS_LIST              = "ITEMS_LIST";
    public static String POSITION                = "POSITION";
    public static String ITEM_TYPE               = "ITEM_TYPE";
    private ViewPager viewPager;
    /**
     * Index of the page on screen; starts from the POSITION extra and then follows every page
     * selection.
     */
    private int selectedPosition                 = 0;
    private int itemType                         = 0;
    /**
     * Number of pages, taken from the list's pagesCount rather than from the size of any of its
     * lists.
     */
    private int itemsCount                       = 0;
    private ViewPagerAdapter myViewPagerAdapter;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Typeface openSansBold;
    private Context context;
    private String toolbarTitleText;

    ViewPagerItemContent items;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets);
        // Must be set before getExtras, whose error toast uses it.
        context = this;

        getExtras();
        // getExtras has finished the activity when its extras are unusable
        if (isFinishing())
            return;
        initViews();
    }

    private void getExtras(){
        try {
            // A missing extras bundle throws here and takes the catch path.
            selectedPosition = getIntent().getExtras().getInt(POSITION);
            itemType         = getIntent().getExtras().getInt(ITEM_TYPE);
            items            = new ViewPagerItemContent();
            Type listType    = new TypeToken<ViewPagerItemContent>() {}.getType();

            // A missing ITEMS_LIST leaves items null and a malformed one throws; either way the
            // code ends up in the catch.
            items          = (new Gson()).fromJson(getIntent().getExtras().getString(ITEMS_LIST), listType);

            itemsCount     = items.getPagesCount();

            // Needs toolbarTitles to hold at least selectedPosition + 1 entries. For example,
            // POSITION 3 with three titles throws IndexOutOfBoundsException, and the activity
            // finishes.
            toolbarTitleText = items.getToolbarTitles().get(selectedPosition);
        }catch (Exception e){
            Toast.makeText(context, getString(R.string.error_getting_asset), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initViews(){
        // The font must exist before setToolbar applies it to the title.
        openSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        setToolbar();
        initPager();
    }

    private void setToolbar(){
        // toolbar
        toolbar = (Toolbar) findViewById(R.id.asset_toolbar);
        toolbarTitle = null;
        if (toolbar != null) {
            toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(toolbarTitleText);
            toolbarTitle.setTypeface(openSansBold);
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The built-in title is blanked so only the custom toolbar_title view shows text.
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.info_money_search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // The up arrow just closes this screen and returns to whatever launched it.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_search:
                Intent searchIntent = new Intent(AssetsDetailsActivity.this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void initPager(){
        viewPager = (ViewPager) findViewById(R.id.news_view_pager);
        myViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // All fragments are added before setAdapter. This makes getCount final when the pager
        // first asks, and lets instantiateItem overwrite an existing slot.
        for(int i=0; i<itemsCount; i++)
            myViewPagerAdapter.addFragment(createNewFragment(i));
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Keeps up to three pages on each side of the current one alive, so their fragments and
        // charts are not rebuilt while nearby.
        viewPager.setOffscreenPageLimit(3);

        // Jumps straight to the requested page without a scroll animation, then shows its title.
        setCurrentItem(selectedPosition);
    }

    private Fragment createNewFragment(int position){
        Bundle b = new Bundle();
        // Each fragment gets its own serialized copy of the full list, so the pages never share
        // the items object.
        String itemsData = (new Gson()).toJson(items);
        b.putString(ITEMS_LIST, itemsData);
        b.putInt(POSITION, position);
        b.putInt(ITEM_TYPE, itemType);

        AssetsDetailsFragment assetsDetailsFragment = new AssetsDetailsFragment();
        assetsDetailsFragment.setArguments(b);
        return assetsDetailsFragment;
    }

    private void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        displayMetaInfo(selectedPosition);
    }
    //  page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Records the page and shows its title. It then animates the chart of the fragment the
            // adapter's list holds for that index, which instantiateItem keeps in step with what
            // the pager shows.
            selectedPosition = position;
            displayMetaInfo(position);
            ((AssetsDetailsFragment)myViewPagerAdapter.getItem(position)).animateChart();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) { }

        @Override
        public void onPageScrollStateChanged(int arg0) { }
    };


    private void displayMetaInfo(int position) {
        // Guards against a negative index and a null list; the index must still be below the size
        // of toolbarTitles.
        if(position >= 0 && items != null) {
            toolbarTitle.setText(items.getToolbarTitles().get(position));
        }
    }
    //  adapter
    class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * One fragment per page, in page order; filled by addFragment before the adapter is
         * attached.
         */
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

        /**
         * After a recreation the pager shows the fragments that the manager restored, not the ones
         * of getItem, so the list keeps the fragment that each page really shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Uses set, not add, because every page's slot already exists from initPager.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }
}
