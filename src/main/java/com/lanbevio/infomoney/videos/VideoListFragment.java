/*
 * Shows one program's videos as a paged list; it fetches the next page when the user scrolls near
 * the bottom and reloads from page one on swipe refresh. onCreateView reads the program tag from
 * the arguments and binds the views, and initList sets up the adapter and sends the first request.
 * getVideos asks for page mPage with mItems items, and the success listener appends the parsed
 * videos and advances mPage. The flags loading, noInternet, firstLoading and mMoreItens are shared
 * by the scroll listener and both callbacks. They block duplicate requests and decide whether a
 * failure replaces the list with the error view.
 */
package com.lanbevio.infomoney.videos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;

public class VideoListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Multiplied by the screen density and ITENS_THRESHOLD in initList to get the pixel distance
     * from the bottom at which the next page is requested.
     */
    private static final float ITEM_DP = 160;
    private static int ITENS_THRESHOLD = 3;
    private static String PROGRAM_TAG = "PROGRAM_TAG";
    private static String TAG = VideoListFragment.class.getSimpleName();

    private String mProgramTag;
    private RecyclerView mRecyclerView;
    private ArrayList<VideoDto> mVideoList;
    private View mListLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NestedScrollView mNestedScroll;
    private ProgressBar mProgress;
    private VideoListAdapter mAdapter;
    /**
     * Next page to request, starting at 1. Only a successful response advances it, so a failed
     * page is requested again on the next trigger.
     */
    private int mPage = 1;
    private RelativeLayout mLoadMore;
    private boolean noInternet = false;
    private Context context;
    private boolean firstLoading = true;
    private View rootView;
    /**
     * Page size, sent as the take value of each request.
     */
    private int mItems = 10;
    private VideosPageDto mVideosPage;
    /**
     * mMoreItens turns false once the server's page totals show the last page was reached. loading
     * stays true while a page request may be outstanding, so scroll events don't queue the same
     * page twice.
     */
    private boolean mMoreItens = true, loading = false;
    private TextView mErrorContainer;
    /**
     * Mirrors the last value passed to setMenuVisibility and gates the error toast.
     */
    private boolean isFragmentVisible;
    private int mThreshold;

    public VideoListFragment() {
    }

    /**
     * The tag goes into the arguments Bundle, which the framework keeps when it re-creates the
     * fragment, so onCreateView can always read it back.
     */
    public static VideoListFragment newInstance(String programTag) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString(PROGRAM_TAG, programTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        context = rootView.getContext();
        // getArguments() is null unless the fragment was built through newInstance.
        mProgramTag = getArguments().getString(PROGRAM_TAG);
        initViews();
        return rootView;
    }

    private void initViews() {
        // These are reset each time the view is inflated, so a re-created view starts again from
        // page 1 with paging enabled.
        mPage = 1;
        mMoreItens = true;
        mProgress = (ProgressBar) rootView.findViewById(R.id.progress);
        mLoadMore = (RelativeLayout) rootView.findViewById(R.id.loadmore);
        mErrorContainer = (TextView) rootView.findViewById(R.id.errorContainer);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mNestedScroll = (NestedScrollView) rootView.findViewById(R.id.nestedScroll);
        mListLayout = rootView.findViewById(R.id.listLayout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }

        initList();
    }

    private void initList() {

        mVideoList = new ArrayList<>();
        mAdapter = new VideoListAdapter(context, mVideoList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // With nested scrolling off, the list scrolls as part of the NestedScrollView, whose
        // scroll listener below drives paging.
        mRecyclerView.setNestedScrollingEnabled(false);

        float scale = getResources().getDisplayMetrics().density;
        // At density 2.0 this is 3 * 160 * 2.0 + 0.5 = 960.5, truncated to 960 px.
        mThreshold = (int) (ITENS_THRESHOLD * ITEM_DP * scale + 0.5f);

        mNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mMoreItens) {
                    if (v.getChildAt(v.getChildCount() - 1) != null) {
                        // The maximum scroll is the child's height minus the viewport height. With
                        // a 5000 px child, a 1000 px viewport and a 960 px threshold, this fires
                        // once scrollY reaches 3040. The second test only rejects events that
                        // moved up by more than the threshold.
                        if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() - mThreshold) &&
                                scrollY > (oldScrollY - mThreshold)) {
                            // The offline branch of getVideos never clears loading, so paging
                            // would stay blocked. Here it is unblocked once a connection is back.
                            if (noInternet && Utils.isConnectInternet(context)) {
                                loading = false;
                                noInternet = false;
                            }
                            if (!loading) {
                                loading = true;
                                mLoadMore.setVisibility(View.VISIBLE);
                                getVideos(false);
                            }
                        }
                    }
                }
            }
        });


        // The first load uses the full-screen progress bar rather than the swipe indicator.
        getVideos(false);

    }

    /**
     * true hides the list and error view behind the progress bar; false hides every loading
     * indicator and shows the list.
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
     * Loads the current page; on the first page shows the swipe refresh indicator
     * when swipeOrRefreshLayout is true, otherwise the progress bar.
     */
    public void getVideos(boolean swipeOrRefreshLayout) {
        // Only page 1 shows a full indicator; later pages rely on the mLoadMore footer that the
        // scroll listener shows.
        if (mPage == 1) {
            if (swipeOrRefreshLayout) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                showProgress(true);
            }
        }
        // When offline, no request is sent and no callback runs, so the indicators shown above are
        // hidden here as on an error.
        if (!Utils.isConnectInternet(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            noInternet = true;
            showProgress(false);
            // firstLoading stays true until a response succeeds, so being offline before any data
            // arrives shows the error view instead of an empty list.
            if (firstLoading) {
                showErrorContainer();
            }
        } else {
            // The program tag is passed as the request tag, which lets onRefresh cancel this
            // request by tag.
            VideosWebServiceHelper.getVideosByProgram(context, mProgramTag, String.valueOf(mPage), String.valueOf(mItems), successGetVideos, errorGetVideos, mProgramTag);
        }
    }

    Response.Listener<String> successGetVideos = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Parsing must come before mPage++, because parseResponse clears the list only when
            // mPage is still 1.
            parseResponse(response);
            showProgress(false);
            mPage++;
            loading = false;
            firstLoading = false;
        }
    };

    /**
     * mPage is left unchanged, so the same page is retried. The error view replaces the list only
     * if nothing has loaded yet. isAdded() is checked first because getString throws when the
     * fragment is detached.
     */
    Response.ErrorListener errorGetVideos = new AuthErrorListener() {
        @Override
        public void onAuthErrorResponse(VolleyError error) {
            loading = false;
            WebServiceResponseParser.parseErrorResponse(error, TAG);
            showProgress(false);
            if (firstLoading) {
                showErrorContainer();
            }
            if (isAdded() && isFragmentVisible) {
                Toast.makeText(context, getString(R.string.videos_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Paging stops when page * take reaches the total. For example, page 2 with take 10 and total
     * 25 gives 20 < 25, so more pages follow, while page 3 gives 30 >= 25. A parse exception is
     * logged and swallowed; on page 1 the list was already cleared before parsing.
     */
    private void parseResponse(String response) {
        try {
            if (mPage == 1) {
                mVideoList.clear();
            }

            Gson gson = new Gson();

            mVideosPage = gson.fromJson(response, VideosPageDto.class);

            for (VideoDto video : mVideosPage.getLstVideos()) {
                mVideoList.add(video);
            }

            mAdapter.notifyDataSetChanged();

            if ((mVideosPage.getPage() * mVideosPage.getTake()) >= mVideosPage.getTotalItems()) {
                mMoreItens = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing");
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        isFragmentVisible = visible;
        super.setMenuVisibility(visible);
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the next response clear the old items, and a page request still pending
        // (tagged with this tab's program) is cancelled so its late answer isn't taken for page 1.
        // mMoreItens is re-enabled because the total may have changed.
        InfoMoneyApplication.getInstance().cancelPendingRequests(mProgramTag);
        mPage = 1;
        getVideos(true);
        mMoreItens = true;
    }


}
