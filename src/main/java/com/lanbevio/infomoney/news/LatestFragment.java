/*
 * Shows a paged news list for one editorial: the first item of page 1 fills a highlight card, and
 * the rest go into a RecyclerView with two ad rows mixed into page 1. getNews asks
 * NewsWebServiceHelper for page mPage of mItems items. successListener parses the reply into
 * newsList and the highlight, inserts ads, then advances mPage. errorListener and the offline
 * branch stop every loading indicator instead. The list sits inside a NestedScrollView whose
 * scroll listener requests the next page as the bottom nears, guarded by loading and mMoreItens,
 * while pull-to-refresh resets mPage to 1 so parseResponse clears and rebuilds both lists.
 */
package com.lanbevio.infomoney.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.news.adapter.NewsListAdAdapter;
import com.lanbevio.infomoney.news.dto.AdList1;
import com.lanbevio.infomoney.news.dto.AdList2;
import com.lanbevio.infomoney.news.dto.NewsPageDto;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.Utils;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LatestFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

    private static final String EDITORIA_NAME = "EDITORIA_NAME";
    private static final String EDITORIA_TAG = "EDITORIA_TAG";
    private View rootView;
    private Context context;
    private String mEditoriaName;
    private String mEditoriaTag;
    private View mFormView;
    private View mProgressView;
    /**
     * Next page to request, starting at 1; only successListener advances it, and initViews and
     * onRefresh set it back to 1.
     */
    private int mPage=1;
    /**
     * Page size sent with every request; parseResponse compares it with the server's take and
     * total to decide whether more pages exist.
     */
    private int mItems=15;
    private NewsListAdAdapter mAdapter;
    /**
     * Holds NewsDTO and ad objects (AdList1, AdList2) in display order and is the same list the
     * adapter was given, so each change needs notifyDataSetChanged.
     */
    private ArrayList<Object> newsList;
    private RecyclerView mRecyclerView;
    private boolean loading = false;
    private static int ITENS_THRESHOLD = 5;
    /**
     * Turned false by parseResponse once the last page has arrived, which stops the scroll
     * listener from requesting more.
     */
    private boolean mMoreItens = true;
    private static final float ITEM_DP = 160.0f;
    private NestedScrollView mNestedScroll;
    private RelativeLayout mLoadMore;
    private int mThreshold;
    private FrameLayout mHighlightLayout;
    private ImageView mHighlightImage;
    private TextView mHighlightTag;
    private TextView mHighlightTitle;
    private ImageView mHighlightShare;
    private LinearLayout mHighlightSave;
    private NewsDTO mHighlightNews;
    /**
     * Page-1 news without ads and still holding the highlight at index 0; this is what the
     * highlight card opens in NewsReadActivity.
     */
    private ArrayList<NewsDTO> mNewsNoAds;
    private TextView mHighlightSaveText;
    private ImageView mHighlightSaveIcon;
    private NewsPageDto mNewsHighlights;
    /**
     * Stays true until the first successful page; while true, a failure swaps the content for
     * errorContainer instead of keeping the list shown.
     */
    private boolean firstLoading=true;
    private boolean isFragmentVisible;
    private boolean noInternet=false;
    private Typeface openSansBold,merryWeatherBold;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView errorContainer;
    private static final String TAG = LatestFragment.class.getSimpleName();
    /**
     * Insert indexes into newsList, counted after the highlight item has been removed from it.
     */
    private static final int FIRST_AD_POSITION = 3;
    private static final int SECOND_AD_POSITION = 8;
    private static final int AD_INTERVAL =11;

    @Override
    public void onClick(View v) {

    }

    /**
     * Stores the editorial name and tag as arguments, which onCreateView reads back; the tag
     * selects the feed and the name goes into the adapter title.
     */
    public static  LatestFragment newInstance(String editoriaName, String editoriaTag){

        LatestFragment ldf = new LatestFragment();

        Bundle args = new Bundle();
        args.putString(EDITORIA_NAME, editoriaName);
        args.putString(EDITORIA_TAG, editoriaTag);
        ldf.setArguments(args);

        return ldf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_latest_news, container, false);
        context = rootView.getContext();
        mEditoriaName = getArguments().getString(EDITORIA_NAME);
        mEditoriaTag = getArguments().getString(EDITORIA_TAG);
        initViews();

        return rootView;
    }

    private void initViews() {
        // Paging state is reset here, so a view built again for the same fragment starts over from
        // page 1.
        mPage = 1;
        mMoreItens = true;

        mHighlightLayout = (FrameLayout)rootView.findViewById(R.id.highlightNewsLayout);
        mHighlightImage = (ImageView) rootView.findViewById(R.id.highlightImage);
        mHighlightTag = (TextView) rootView.findViewById(R.id.highlightTag);
        mHighlightTitle = (TextView) rootView.findViewById(R.id.highlightTitle);
        mHighlightShare = (ImageView) rootView.findViewById(R.id.highlightShare);
        mHighlightSave = (LinearLayout) rootView.findViewById(R.id.highlightSaveLayout);
        mHighlightSaveText =(TextView) rootView.findViewById(R.id.highlightNewSaveText);
        mHighlightSaveIcon = (ImageView) rootView.findViewById(R.id.highlightNewsSaveIcon);

        openSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        merryWeatherBold = Typeface.createFromAsset(context.getAssets(), "fonts/Merriweather-Bold.ttf");

        mHighlightTitle.setTypeface(merryWeatherBold);
        mHighlightTag.setTypeface(openSansBold);

        mHighlightShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHighlightNews();
            }
        });

        // The flag, label, colour and icon switch at once, before the request is sent; the
        // listeners do nothing with the reply, so the card keeps the new state.
        mHighlightSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on populateHighlight having already set mHighlightNews from a loaded page
                // 1.
                if (mHighlightNews.isSaved()){
                    mHighlightNews.setIsSaved(false);
                    mHighlightSaveText.setText(getResources().getString(R.string.save_news_option_after_read));
                    mHighlightSaveText.setTextColor(getResources().getColor(R.color.white));
                    mHighlightSaveIcon.setImageResource(R.drawable.ic_save_news_empty);

                    NewsWebServiceHelper.deleteFavoriteNews(context, mHighlightNews.getNewsId(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new AuthErrorListener() {
                        @Override
                        public void onAuthErrorResponse(VolleyError error) {

                        }
                    }, TAG);

                } else {
                    mHighlightNews.setIsSaved(true);
                    mHighlightSaveText.setText(getResources().getString(R.string.save_news_option_saved));
                    mHighlightSaveText.setTextColor(getResources().getColor(R.color.infoMoneyGold));
                    mHighlightSaveIcon.setImageResource(R.drawable.ic_news_saved);

                    NewsWebServiceHelper.saveFavoriteNews(context, mHighlightNews.getNewsId(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new AuthErrorListener() {
                        @Override
                        public void onAuthErrorResponse(VolleyError error) {

                        }
                    }, TAG);
                }
            }
        });

        mHighlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, NewsReadActivity.class);
                // The whole page-1 list is sent as Gson JSON with position 0, which is the
                // highlight itself, so the reader can move on to the following stories.
                bundle.putString("news", new Gson().toJson(mNewsNoAds));
                bundle.putInt("position", 0);
                bundle.putString("title", getString(R.string.highlight_title));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        errorContainer = (TextView) rootView.findViewById(R.id.errorContainer);
        errorContainer.setVisibility(View.GONE);
        mFormView = rootView.findViewById(R.id.content_form);
        mProgressView = rootView.findViewById(R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mNestedScroll =(NestedScrollView)rootView.findViewById(R.id.nestedScroll);
        mLoadMore = (RelativeLayout) rootView.findViewById(R.id.loadmore);

        initList();

    }

    private void initList() {

        // For example, a name of Markets gives the news string followed by " (Markets)".
        String title = getString(R.string.news) + " (" + mEditoriaName + ")";

        newsList = new ArrayList<Object>();
        mNewsNoAds = new ArrayList<NewsDTO>();

        mAdapter = new NewsListAdAdapter(context,newsList,title);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // Nested scrolling is off, so the RecyclerView scrolls with the outer NestedScrollView;
        // this is why paging watches the outer view's scroll.
        mRecyclerView.setNestedScrollingEnabled(false);

        final float scale = getResources().getDisplayMetrics().density;
        // Prefetch distance in pixels: 5 items of 160 dp each; at a density of 2.0 that is 5 * 160
        // * 2 + 0.5 = 1600.5, truncated to 1600.
        mThreshold = (int) (ITENS_THRESHOLD * ITEM_DP * scale + 0.5f);

        mNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (mMoreItens) {
                    if (v.getChildAt(v.getChildCount() - 1) != null) {
                        // With content 5000 px high, a 1200 px viewport and a 1600 px threshold,
                        // loading starts once scrollY reaches 2200; the second test fails only on
                        // an upward jump of 1600 px or more.
                        if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() - mThreshold) &&
                                scrollY > oldScrollY - mThreshold) {
                            // The offline branch of getNews leaves loading true, so this reset is
                            // what lets a later scroll retry once a connection is back.
                            if ((noInternet) && (Utils.isConnectInternet(context))) {
                                loading = false;
                                noInternet = false;
                            }
                            // loading stops a second page request while one is pending.
                            // successListener and errorListener clear it.
                            if (!loading) {
                                loading = true;
                                mLoadMore.setVisibility(View.VISIBLE);
                                getNews(false);
                            }
                        }
                    }
                }
            }
        });
        // The first page is requested as soon as the list is set up.
        getNews(false);
    }

    public void getNews(boolean pullToRefresh){
        // Only page 1 shows the full progress view or the swipe spinner; later pages rely on
        // mLoadMore, which the scroll listener shows.
        if (mPage==1){
            if (pullToRefresh){
                swipeRefreshLayout.setRefreshing(true);
            } else {
                showProgress(true);
            }
        }
        // When offline, no request is sent and mPage stays as it is. noInternet lets the scroll
        // listener retry later. The indicators stop as on a failed request.
        if (!Utils.isConnectInternet(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            noInternet = true;
            if (firstLoading) {
                hideForm();
            }
            showProgress(false);
            swipeRefreshLayout.setRefreshing(false);
            mLoadMore.setVisibility(View.GONE);
        } else {
            // Page number and size go as strings; both the scroll and refresh paths share the same
            // listener fields.
            NewsWebServiceHelper.getEditorialList(context, mEditoriaTag, String.valueOf(mPage),String.valueOf(mItems), successListener, errorListener, TAG);

        }

    }

    private void addAds() {

        // Runs after page 1 has been parsed and its highlight removed; for example, 15 fetched
        // items leave 14, AdList1 goes to index 3 (15 items), then AdList2 to index 8 (16 items).
        // Lists too short for an index get no ad there.
        if (mPage==1) {
            if (newsList.size() >= FIRST_AD_POSITION){
                newsList.add(FIRST_AD_POSITION, new AdList1());
            }
            if (newsList.size() >= SECOND_AD_POSITION){
                newsList.add(SECOND_AD_POSITION, new AdList2());
            }
        }

    }

    /**
     * Parsing must come before addAds, so the ads land in the freshly rebuilt page-1 list. mPage
     * advances only here; a page that fails to parse is handled as a failed request.
     */
    Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            if (!parseResponse(response)) {
                // Routing through errorListener resets loading and the indicators; mPage is not
                // advanced, so the same page is asked for again.
                errorListener.onErrorResponse(new ParseError());
                return;
            }

            addAds();
            showForm();

            showProgress(false);
            swipeRefreshLayout.setRefreshing(false);

            mLoadMore.setVisibility(View.GONE);
            mPage++;
            loading = false;
            firstLoading=false;
            DebugLog.e(TAG, response);
        }
    };

    /**
     * Clears loading so scrolling may retry, and stops every indicator; before any page has loaded
     * it also replaces the content with the error text.
     */
    com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            loading = false;
            WebServiceResponseParser.parseErrorResponse(error, TAG);

            if (firstLoading){
                hideForm();
            }
            showProgress(false);
            swipeRefreshLayout.setRefreshing(false);
            mLoadMore.setVisibility(View.GONE);
            // The toast appears only while the fragment is attached and setMenuVisibility last
            // marked it visible.
            if (isAdded() && isFragmentVisible) {

                Toast.makeText(context, getString(R.string.news_error), Toast.LENGTH_LONG).show();

            }
        }
    };

    /**
     * Undoes hideForm after a successful page, bringing back the highlight card and list.
     */
    private void showForm(){
        errorContainer.setVisibility(View.GONE);
        mHighlightLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the error text and stops every loading indicator; it is used when nothing has
     * loaded yet.
     */
    private void hideForm(){
        showProgress(false);
        swipeRefreshLayout.setRefreshing(false);
        errorContainer.setVisibility(View.VISIBLE);
        mHighlightLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mLoadMore.setVisibility(View.GONE);

    }

    /**
     * Page 1 clears both lists, so a refresh rebuilds them. mNewsNoAds only ever holds page-1
     * items. Any exception, including an empty page 1 at newsList.get(0), is logged and gives
     * false, and the adapter is then not notified.
     */
    private boolean parseResponse(String response) {
        try {

            if (mPage == 1) {
                newsList.clear();
                mNewsNoAds.clear();
            }

            // Gson maps the whole reply onto NewsPageDto, whose news list, page, take and total
            // are read below.
            mNewsHighlights = new Gson().fromJson(response, NewsPageDto.class);

            for (NewsDTO news : mNewsHighlights.getNews()) {
                newsList.add(news);
                if (mPage == 1) {
                    mNewsNoAds.add(news);
                }
            }

            if (mPage==1){
                // The first page-1 item becomes the highlight card and leaves newsList, though it
                // stays in mNewsNoAds.
                populateHighlight((NewsDTO) (newsList.get(0)));
                newsList.remove(0);
            }

            mAdapter.notifyDataSetChanged();

            // Page 3 with take 15 gives 45; against a total of 40 this ends paging, while a total
            // of 45 or more leaves it on.
            if ( mNewsHighlights.getPage() * mNewsHighlights.getTake() > mNewsHighlights.getTotalItems()) {
                mMoreItens = false;
            }
            return true;

        }  catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing");
            return false;
        }
    }

    private void populateHighlight(NewsDTO news) {
        mHighlightNews = news;
        mHighlightTitle.setText(Html.fromHtml(news.getTitle()));
        // The caption is lowercased and both texts are rendered as HTML.
        mHighlightTag.setText(Html.fromHtml(news.getCaption().toLowerCase()));

        // Save label, colour and icon follow the item's saved flag, matching what the save toggle
        // sets.
        mHighlightSaveText.setText(mHighlightNews.isSaved()?getResources().getString(R.string.save_news_option_saved) : getResources().getString(R.string.save_news_option_after_read));
        mHighlightSaveText.setTextColor(mHighlightNews.isSaved()? getResources().getColor(R.color.infoMoneyGold):getResources().getColor(R.color.white) );
        mHighlightSaveIcon.setImageResource(mHighlightNews.isSaved()?R.drawable.ic_news_saved:R.drawable.ic_save_news_empty);

        // The "{0}" placeholder in the image URL takes the configured resolution; a URL without
        // "http" is treated as relative and prefixed with the image host.
        String imageUrl = news.getImage().getImageUrl().replace("{0}", context.getString(R.string.images_resolution));

        if (!imageUrl.contains("http")) {
            imageUrl = context.getString(R.string.imagehost) + imageUrl;
        }
        Picasso.with(context).load(imageUrl).into(mHighlightImage, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                // A failed load shows a fallback image instead of leaving the view empty.
                mHighlightImage.setImageResource(R.drawable.image_not_found);
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Visibility is set at once and again when each 200 ms fade ends, so the final state
            // holds even if the alpha animation is cut short.
            int shortAnimTime = 200;
            mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0f : 1.f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1.f : 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void shareHighlightNews() {

        // The main activity is flagged before the chooser opens, even when no link is shared.
        InfoMoneyMainActivity.getInstance().setIsFromChooser();

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        // Only a URL longer than 5 characters is shared, as the site prefix plus the URL, in both
        // subject and text.
        if (mHighlightNews.getUrl()!=null && mHighlightNews.getUrl().length() > 5) {
            String shareBody =context.getString(R.string.site)+ mHighlightNews.getUrl();
            DebugLog.e(TAG,"SharedLink"+shareBody);
            // Add the message with the link
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.action_share)));
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes parseResponse clear both lists, and getNews(true) shows the swipe spinner
        // instead of the full progress view.
        mPage = 1;
        getNews(true);
        mMoreItens=true;
    }


    @Override
    public void setMenuVisibility(boolean visible) {
        // Records the last visibility given, which errorListener checks before showing its toast.
        isFragmentVisible = visible;
        super.setMenuVisibility(visible);
    }
}
