/*
 * Shows a paged list of courses in the "gratuito" category, loaded from the web service a page at
 * a time and rendered by FreeCourseListAdapter into a RecyclerView inside a NestedScrollView. The
 * first page is requested when the view is built, the next page when the user scrolls near the
 * bottom, and pull-to-refresh restarts from page 1. mPage, loading, firstLoading, mMoreItens and
 * noInternet are shared by the scroll listener, getCourses and the two request callbacks. Those
 * flags decide whether a request may start, whether the list is cleared, and whether a failure
 * shows the error container or only a toast.
 */
package com.lanbevio.infomoney.education;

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
import com.lanbevio.infomoney.education.adapter.FreeCourseListAdapter;
import com.lanbevio.infomoney.education.dto.CoursesDto;
import com.lanbevio.infomoney.education.dto.PageCoursesDto;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.Utils;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FreeCourseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used as the request tag, so onRefresh can cancel this fragment's pending requests, and as
     * the log tag.
     */
    public static String TAG = "FreeCourseFragment";
    /**
     * Sent as the category parameter of every course request.
     */
    public static String CATEGORY_TAG = "gratuito";
    private View rootView;
    private RecyclerView mRecyclerView;
    private RelativeLayout mLoadMore;
    private FreeCourseListAdapter mAdapter;
    private Context context;
    /**
     * Next page to request, starting at 1; it is advanced only by the success callback, so a
     * failed or skipped request asks for the same page again.
     */
    private int mPage;
    private ProgressBar mProgress;
    private View mListLayout;
    private ArrayList<CoursesDto> mCoursesList;
    /**
     * Set when a request is skipped for lack of connection; the loading flag is left true in that
     * case, and this flag lets the scroll listener clear it once the connection is back.
     */
    private boolean noInternet = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mErrorContainer;

    /**
     * True until the first successful response; while true, any failure replaces the list area
     * with the error container.
     */
    private boolean firstLoading = true;
    /**
     * Guards against starting a second request while one is pending, since scroll events fire many
     * times near the bottom.
     */
    private boolean loading = false;
    private boolean mMoreItens;
    private NestedScrollView mNestedScroll;
    /**
     * Page size sent as the take parameter of each request.
     */
    private int mItems = 10;
    private static final float ITEM_DP = 160;
    private int mThreshold;
    private static int ITENS_THRESHOLD = 3;
    private boolean isFragmentVisible;


    /**
     * parseResponse must run before mPage++ so its page-1 check sees the page that was just
     * requested. Clearing loading lets the scroll listener ask for the next page.
     */
    Response.Listener<String> successGetCourses = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            parseResponse(response);
            showProgress(false);

            mPage++;
            loading = false;
            firstLoading = false;
        }
    };

    /**
     * Clearing loading lets the next scroll retry the same page. The toast is shown only while the
     * fragment is attached and marked visible, because getString needs an attached fragment.
     */
    Response.ErrorListener errorGetCourses = new AuthErrorListener() {
        @Override
        public void onAuthErrorResponse(VolleyError error) {
            loading = false;
            WebServiceResponseParser.parseErrorResponse(error, TAG);
            showProgress(false);
            if (firstLoading) {
                showErrorContainer();
            }

            if (FreeCourseFragment.this.isAdded() && isFragmentVisible) {
                Toast.makeText(context, getString(R.string.course_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    public static CoursesCategoryFragment newInstance(String category) {
        CoursesCategoryFragment fragment = new CoursesCategoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_list, container, false);
        context = rootView.getContext();
        initViews();
        return rootView;
    }


    /**
     * Runs on every view creation, so a rebuilt view starts again from page 1 with more pages
     * assumed.
     */
    private void initViews() {
        mPage = 1;
        mMoreItens = true;
        mProgress = ((ProgressBar) rootView.findViewById(R.id.progress));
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
        mCoursesList = new ArrayList<>();

        mAdapter = new FreeCourseListAdapter(context, mCoursesList, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        float density = getResources().getDisplayMetrics().density;
        // Converts three 160 dp items to pixels, rounded; at density 2.0 this is 3 * 160 * 2 + 0.5
        // = 960.5, stored as 960.
        mThreshold = (int) (ITENS_THRESHOLD * ITEM_DP * density + 0.5f);
        mNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView
                                               v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The last child's measured height minus the viewport height is the largest scroll
                // offset. A load starts once scrollY is within mThreshold of it and the view
                // hasn't jumped up by more than mThreshold: content 3000 px, viewport 1000 px,
                // threshold 960 gives a trigger at scrollY >= 1040.
                if (mMoreItens && v.getChildAt(v.getChildCount() - 1) != null) {
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) - mThreshold &&
                            scrollY > oldScrollY - mThreshold) {
                        if (noInternet && Utils.isConnectInternet(context)) {
                            loading = false;
                            noInternet = false;
                        }
                        if (!loading) {
                            loading = true;
                            mLoadMore.setVisibility(View.VISIBLE);
                            getCourses(false);
                        }
                    }
                }
            }
        });
        // Initial request for page 1, which shows the full-screen progress.
        getCourses(false);
    }

    /**
     * true hides the list and error and shows the centred progress. false restores the list and
     * clears every loading indicator, including the load-more footer and the swipe spinner.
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
     * Only page 1 shows an indicator here: the swipe spinner for pull-to-refresh, the full-screen
     * progress otherwise. Later pages rely on the load-more footer shown by the scroll listener.
     */
    public void getCourses(boolean isPullToRefresh) {
        if (mPage == 1) {
            if (isPullToRefresh) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                showProgress(true);
            }
        }
        if (!Utils.isConnectInternet(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.noInternet),
                    Toast.LENGTH_SHORT).show();
            noInternet = true;
            // No request means no callback, so the indicators are hidden here as on an error.
            showProgress(false);
            if (firstLoading) {
                showErrorContainer();
            }
        } else {
            // Page number and size go as strings; the result arrives through successGetCourses or
            // errorGetCourses.
            EducationWebServiceHelper.getCourses(context, CATEGORY_TAG, String.valueOf(mPage), String.valueOf(mItems),
                    successGetCourses, errorGetCourses, TAG);
        }
    }

    /**
     * Page 1 clears the list so a refresh replaces the items instead of appending to them; other
     * pages are appended in server order.
     */
    private void parseResponse(String response) {
        try {
            if (mPage == 1) {
                mCoursesList.clear();
            }
            PageCoursesDto pageCourses = new Gson().fromJson(response, PageCoursesDto.class);
            for (CoursesDto detail : pageCourses.getCourses()) {
                mCoursesList.add(detail);
            }

            mAdapter.notifyDataSetChanged();

            // Stops further loads once the pages seen cover the total: page 3 with take 10 gives
            // 30 >= 25 total items, so mMoreItens becomes false.
            if ((pageCourses.getPage() * pageCourses.getTake()) >= pageCourses.getTotalItems()) {
                mMoreItens = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.e(TAG, "Exception parsing");
        }

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Menu visibility is used as the visibility flag that gates the error toast.
        isFragmentVisible = menuVisible;
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes parseResponse clear the list; a page request still pending is
        // cancelled first, so its late answer isn't taken for page 1. mMoreItens is restored here,
        // before the response is delivered through the listener.
        InfoMoneyApplication.getInstance().cancelPendingRequests(TAG);
        mPage = 1;
        getCourses(true);
        mMoreItens = true;
    }
}
