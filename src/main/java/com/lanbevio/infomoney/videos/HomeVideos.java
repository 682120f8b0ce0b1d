/*
 * Shows a paged list of videos beneath a live-video panel, and fetches both through
 * VideosWebServiceHelper once the view is created. initViews looks up the views and sets up the
 * live WebView, then initList builds the adapter over mVideoList and adds a scroll listener that
 * asks for the next page as the reader nears the bottom. getVideoList requests page mPage with
 * mItems per page, and successGetVideos parses the result into mVideoList and advances mPage. The
 * flags loading, noInternet, firstLoading and mMoreItens decide whether a new request may start
 * and whether the error panel replaces the list. A swipe refresh starts again from page 1 and
 * reloads the live video.
 */
package com.lanbevio.infomoney.videos;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.Utils;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.lanbevio.infomoney.videos.adapter.VideoListAdapter;
import com.lanbevio.infomoney.videos.dto.VideoDto;
import com.lanbevio.infomoney.videos.dto.VideosPageDto;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeVideos extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Also used as the request tag for every call to VideosWebServiceHelper, which is how
     * onRefresh cancels this fragment's pending requests.
     */
    private static String TAG = "HomeVideos";

    private NestedScrollView mNestedScroll;
    private RecyclerView mRecyclerView;
    private VideoListAdapter mAdapter;
    private ArrayList<VideoDto> mVideoList;
    private ProgressBar mProgress;
    private TextView mErrorContainer;
    private View mListLayout;
    private RelativeLayout mLoadMore;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Row height in dp, used only with ITENS_THRESHOLD to compute mThreshold in initList.
     */
    private static final float ITEM_DP = 160;
    private static int ITENS_THRESHOLD = 3;
    /**
     * Next page to request, starting at 1 and raised after each successful list response; a
     * response for page 1 replaces the list instead of appending to it.
     */
    private int mPage = 1;
    /**
     * Distance in pixels from the end of the scroll range at which the scroll listener asks for
     * the next page.
     */
    private int mThreshold;
    /**
     * Set when getVideoList finds no connection; the scroll listener clears it together with
     * loading once a connection is back, so the blocked page can be requested again.
     */
    private boolean noInternet = false;
    private Typeface merryWeatherBold;
    /**
     * Stays true until the first list response succeeds; until then a failure shows the error
     * container instead of an empty list.
     */
    private boolean firstLoading = true;
    private int mItems = 10;
    /**
     * Cleared by parseResponse once page times take reaches the total, which stops the scroll
     * listener from requesting more; initViews and onRefresh set it back to true.
     */
    private boolean mMoreItens = true;
    /**
     * Keeps repeated scroll events from starting overlapping page requests; the scroll listener
     * sets it and both list response listeners clear it.
     */
    private boolean loading = false;

    private ImageView mImageLive;
    private TextView mCaptionLive;
    private RelativeLayout mLayoutTitleLive;
    private ImageView mShareLive;
    private TextView mTitleLive;

    /**
     * Last parsed live video; the share button and the full-screen handler read its URL, so they
     * depend on parseResponseLive having succeeded.
     */
    private VideoDto mLiveVideo;

    private WebView mWebViewLive;
    private myWebChromeClient mWebChromeClient;
    private myWebViewClient mWebViewClient;
    /**
     * Updated by setMenuVisibility.
     */
    private boolean isFragmentVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_videos, container, false);
    }

    /**
     * initViews has to run first, because getVideoList and the live callbacks use the views it
     * looks up.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        getVideoList(false);
        getLive();
    }

    private void showVideoLive() {
        mWebViewLive.setVisibility(View.VISIBLE);
        mLayoutTitleLive.setVisibility(View.VISIBLE);
    }

    private void hideVideoLive() {
        mWebViewLive.setVisibility(View.GONE);
        mLayoutTitleLive.setVisibility(View.GONE);
    }

    private void getLive() {
        VideosWebServiceHelper.getLiveVideo(getContext(), successGetLive, errorGetLive, TAG);
    }

    /**
     * A body that is the literal text "null" means there is no live video, so the panel is hidden.
     * The isVisible check skips the update when the fragment is no longer on screen.
     */
    Response.Listener<String> successGetLive = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if(isVisible()) {
                showVideoLive();
                if (!response.equals("null")) {
                    parseResponseLive(response);
                    showVideoLive();
                } else {
                    hideVideoLive();
                }
            }
        }
    };

    /**
     * Any failure hides the live panel, so no stale or empty player is left showing.
     */
    Response.ErrorListener errorGetLive = new AuthErrorListener() {
        @Override
        public void onAuthErrorResponse(VolleyError error) {
            if(isVisible()) {
                WebServiceResponseParser.parseErrorResponse(error, TAG);
                hideVideoLive();
            }
        }
    };

    /**
     * When the video is live, the caption says so and the thumbnail stays hidden. Otherwise the
     * thumbnail loads through Picasso, which skips the memory cache for both lookup and storage,
     * and it only becomes visible once the load succeeds. Any exception during parsing or binding
     * is logged, and the steps after it are skipped.
     */
    private void parseResponseLive(String response) {
        Gson gson = new Gson();
        try {
            mLiveVideo = gson.fromJson(response, VideoDto.class);
            if (mLiveVideo.isLive()) {
                mCaptionLive.setText(getResources().getString(R.string.live_hint));
                mImageLive.setVisibility(View.GONE);
            } else {
                mCaptionLive.setText(getResources().getString(R.string.no_live_hint));

                Picasso.with(getContext()).load(mLiveVideo.getImgUrl())
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .fit().centerCrop()
                            .into(mImageLive, new Callback() {
                                @Override
                                public void onSuccess() {
                                    mImageLive.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    mImageLive.setVisibility(View.GONE);
                                }
                            });
            }
            mTitleLive.setText(mLiveVideo.getTitle());

            mWebViewLive.loadUrl(mLiveVideo.getUrl());

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing");
        }
    }

    /**
     * Does nothing while the fragment has no view. It resets mPage and mMoreItens so the list
     * always starts from page 1.
     */
    private void initViews() {
        if (getView() != null) {
            mPage = 1;
            mMoreItens= true;

            merryWeatherBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/Merriweather-Bold.ttf");

            mProgress = (ProgressBar) getView().findViewById(R.id.progress);
            mErrorContainer = (TextView) getView().findViewById(R.id.errorContainer);
            mLoadMore = (RelativeLayout) getView().findViewById(R.id.loadmore);
            mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
            mNestedScroll = (NestedScrollView) getView().findViewById(R.id.nestedScroll);

            //Live Video
            mImageLive = (ImageView) getView().findViewById(R.id.imgLiveVideo);
            mCaptionLive = (TextView) getView().findViewById(R.id.captionLive);
            mListLayout = getView().findViewById(R.id.listLayout);

            mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setOnRefreshListener(this);
            }

            mWebViewLive = (WebView)getView().findViewById(R.id.liveVideo);
            mWebViewClient = new HomeVideos.myWebViewClient();
            mWebViewLive.setWebViewClient(mWebViewClient);

            mWebChromeClient = new HomeVideos.myWebChromeClient();
            mWebViewLive.setWebChromeClient(mWebChromeClient);

            mWebViewLive.getSettings().setJavaScriptEnabled(true);
            mWebViewLive.getSettings().setAppCacheEnabled(true);
            mWebViewLive.getSettings().setBuiltInZoomControls(true);
            mWebViewLive.getSettings().setSaveFormData(true);

            mLayoutTitleLive = (RelativeLayout) getView().findViewById(R.id.liveLayoutTitle);
            mShareLive = (ImageView) getView().findViewById(R.id.liveShare);
            mTitleLive = (TextView) getView().findViewById(R.id.liveTitle);

            mTitleLive.setTypeface(merryWeatherBold);

            // Shares the live video URL as subject, title and text through a chooser. It reads
            // mLiveVideo, so it relies on a live response having been parsed.
            mShareLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoMoneyMainActivity.getInstance().setIsFromChooser();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, mLiveVideo.getUrl());
                    sendIntent.putExtra(Intent.EXTRA_TITLE, mLiveVideo.getUrl());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mLiveVideo.getUrl());
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.action_share)));
                }
            });

            initList();
        }
    }

    /**
     * mVideoList is the same list the adapter holds, and parseResponse changes it in place before
     * notifying the adapter. Nested scrolling is off, so the RecyclerView scrolls as part of
     * mNestedScroll, which is why the paging listener is attached to mNestedScroll.
     */
    private void initList() {
        mVideoList = new ArrayList<>();
        mAdapter = new VideoListAdapter(getContext(), mVideoList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        float scale = getResources().getDisplayMetrics().density;
        // Three rows of 160 dp converted to pixels and rounded. For example, at density 2.0 this
        // is 3 * 160 * 2 + 0.5 = 960.5, which truncates to 960.
        mThreshold = (int) ((ITENS_THRESHOLD * ITEM_DP * scale) + 0.5f);

        mNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(mMoreItens) {
                    if (v.getChildAt(v.getChildCount() - 1) != null) {
                        // Fires when scrollY is within mThreshold of the maximum scroll, which is
                        // the content height minus the viewport height, and the view hasn't moved
                        // up by more than mThreshold. For example, with 5000 px of content, a 1800
                        // px viewport and a 960 px threshold, it loads once scrollY reaches 2240.
                        if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() - mThreshold &&
                                scrollY > oldScrollY - mThreshold) {

                            // The offline path in getVideoList leaves loading set, so paging
                            // resumes here only after connectivity returns.
                            if (noInternet && Utils.isConnectInternet(getContext())) {
                                loading = false;
                                noInternet = false;
                            }

                            if (!loading) {
                                loading = true;
                                mLoadMore.setVisibility(View.VISIBLE);
                                getVideoList(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Passing true shows the full-screen spinner in place of the list. Passing false hides every
     * indicator, including the load-more footer and the swipe spinner, and shows the list.
     */
    private void showProgress(boolean show) {
        if (show) {
            mProgress.setVisibility(View.VISIBLE);
            mListLayout.setVisibility(View.GONE);
            mErrorContainer.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.GONE);
            mLoadMore.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);

            mListLayout.setVisibility(View.VISIBLE);
            mErrorContainer.setVisibility(View.GONE);
        }
    }

    private void showErrorContainer() {
        mErrorContainer.setVisibility(View.VISIBLE);
        mListLayout.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        mLoadMore.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Only page 1 shows a spinner here: the swipe indicator for a pull-to-refresh, the full-screen
     * progress otherwise. Later pages rely on the mLoadMore footer that the scroll listener shows.
     */
    private void getVideoList(boolean isSwipe) {
        if (mPage == 1) {
            if (isSwipe)
                mSwipeRefreshLayout.setRefreshing(true);
            else
                showProgress(true);
        }

        // When offline, no request is sent: the indicators are hidden as on an error, and
        // noInternet tells the scroll listener to retry once connectivity returns.
        if(!Utils.isConnectInternet(getContext())) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            noInternet = true;
            showProgress(false);
            // An offline first load shows the error container rather than an empty list.
            if (firstLoading)
                showErrorContainer();
        } else {
            VideosWebServiceHelper.getVideosHome(getContext(), String.valueOf(mPage), String.valueOf(mItems), successGetVideos,
                    errorGetVideos, TAG);
        }
    }

    /**
     * Parsing has to happen before mPage is raised, because parseResponse decides from mPage == 1
     * whether to clear the list.
     */
    Response.Listener<String> successGetVideos = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if(isVisible()) {
                parseResponse(response);
                showProgress(false);

                mPage += 1;
                loading = false;
                firstLoading = false;
            }
        }
    };

    /**
     * mPage is not raised, so the next scroll retries the same page. The toast appears only when
     * the fragment is attached and the pager reports it as the visible page.
     */
    Response.ErrorListener errorGetVideos = new AuthErrorListener() {
        @Override
        public void onAuthErrorResponse(VolleyError error) {
            if(isVisible()) {
                loading = false;
                WebServiceResponseParser.parseErrorResponse(error, TAG);
                showProgress(false);
                if (firstLoading)
                    showErrorContainer();

                if (isAdded() && isFragmentVisible)
                    Toast.makeText(getContext(), getString(R.string.videos_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Appends the page's videos, clearing the list first when mPage is 1. For example, page 3 with
     * take 10 and 27 total items gives 30 >= 27, so paging stops. Because page 1 clears the list
     * before parsing, a page-1 response that fails to parse leaves the list empty.
     */
    private void parseResponse(String response) {
        try {

            if (mPage == 1) {
                mVideoList.clear();
            }

            Gson gson = new Gson();

            VideosPageDto model = gson.fromJson(response, VideosPageDto.class);

            for (VideoDto video : model.getLstVideos()) {
                mVideoList.add(video);
            }

            model.getLstVideos().clear();

            mAdapter.notifyDataSetChanged();

            if ((model.getPage() * model.getTake()) >= model.getTotalItems()) {
                mMoreItens = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing");
        }
    }

    /**
     * The first live request comes from onViewCreated, so the live video is refreshed on resume
     * only once the list has loaded. The WebView is paused and resumed together with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoading) {
            getLive();
        }
        if (mWebViewLive != null)
            mWebViewLive.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebViewLive != null)
            mWebViewLive.onPause();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // The pager reports the page on screen through this call; the flag gates the error toast.
        isFragmentVisible = visible;
        super.setMenuVisibility(visible);
    }

    @Override
    public void onRefresh() {
        // The page is reset before the request so the response clears the list; a page request
        // still pending is cancelled first, so its late answer isn't taken for page 1. The request
        // is asynchronous, so resetting mMoreItens afterwards still happens before the response
        // arrives.
        InfoMoneyApplication.getInstance().cancelPendingRequests(TAG);
        mPage = 1;
        getVideoList(true);
        mMoreItens = true;
        getLive();
    }

    /**
     * Returning true stops the WebView from following any navigation started inside the live page;
     * only loadUrl calls load content.
     */
    class myWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }

    /**
     * When the player asks for full screen, it opens PlayVideoFullScreen on mLiveVideo's URL with
     * the live flag set, instead of showing the custom view inside the fragment. The
     * three-argument form delegates to the two-argument one.
     */
    class myWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Intent intentVideoFull = PlayVideoFullScreen.getIntentVideoFull(getContext(), mLiveVideo.getUrl(), true);
            startActivity(intentVideoFull);

        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

    }
}
