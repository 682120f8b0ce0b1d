/*
 * Shows one course category as a paged list that loads the next page as the user nears the bottom
 * of the scroll view, and reloads from page 1 on pull-to-refresh. The category comes from the
 * fragment arguments and serves as both the request's category and its Volley tag. getCourses
 * requests mPage; the success listener appends the parsed page and advances mPage, while the error
 * listener and the offline branch leave mPage alone, so the same page is retried. The flags
 * loading, noInternet and firstLoading are shared by the scroll listener and both callbacks; they
 * stop duplicate requests and choose between the list and the error view.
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
import com.lanbevio.infomoney.education.adapter.CourseListAdapter;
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

public class CoursesCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "CoursesCategoryFragment";

    private static final String CATEGORY_TAG = "CATEGORY_TAG";
    /**
     * Assumed height of one list row in dp; together with ITENS_THRESHOLD it sets how close to the
     * bottom the next load starts.
     */
    private static final float ITEM_DP = 160;
    private Context context;
    private static int ITENS_THRESHOLD = 3;
    /**
     * Pixel distance from the bottom at which the next page is requested; initList computes it
     * from the screen density.
     */
    private int mThreshold;
    private View rootView;
    private boolean isFragmentVisible;
    private CourseListAdapter mAdapter;
    private ArrayList<CoursesDto> mCoursesList;
    /**
     * Next page to request, starting at 1; it advances only after a successful response and
     * onRefresh resets it to 1.
     */
    private int mPage;
    /**
     * Cleared once the last page has arrived, which stops the scroll listener from requesting
     * more.
     */
    private boolean mMoreItens;
    /**
     * Page size, sent as the take parameter.
     */
    private int mItems = 10;
    private NestedScrollView mNestedScroll;
    private RecyclerView mRecyclerView;
    private RelativeLayout mLoadMore;
    private ProgressBar mProgress;
    private TextView mTag;
    private View mListLayout;
    private TextView mErrorContainer;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set when a request was skipped for lack of connection, so the scroll listener can clear a
     * stuck loading flag after the connection returns.
     */
    private boolean noInternet = false;

    /**
     * True until the first successful response; while it holds, a failure shows the error view,
     * because there is no list to fall back on.
     */
    private boolean firstLoading = true;
    /**
     * Set while a page request is outstanding, so repeated scroll events don't send the same
     * request twice.
     */
    private boolean loading = false;

    /**
     * @return new fragment
     */
    public static CoursesCategoryFragment newInstance(String coursesCategory) {
        // The category is kept in the arguments, which onCreateView reads; a fragment created any
        // other way has null arguments there.
        CoursesCategoryFragment fragment = new CoursesCategoryFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_TAG, coursesCategory);
        fragment.setArguments(args);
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
        mCategoryTag = getArguments().getString(CATEGORY_TAG);
        initViews();
        return rootView;
    }

    private void initViews() {
        // Every new view starts from page 1, with more pages assumed to be available.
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
        mCoursesList = new ArrayList<>();
        mAdapter = new CourseListAdapter(context, mCoursesList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // The list sits inside the NestedScrollView, so its own nested scrolling is off and paging
        // is driven by the outer scroll position.
        mRecyclerView.setNestedScrollingEnabled(false);
        final float scale = getResources().getDisplayMetrics().density;
        // Example: at density 2.0, 3 × 160 × 2.0 + 0.5 = 960.5, truncated to 960 px; adding 0.5
        // before the cast rounds to the nearest pixel.
        mThreshold = (int) (ITENS_THRESHOLD * ITEM_DP * scale + 0.5f);
        mNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldX, int oldY) {
                if (mMoreItens) {
                    // The last child holds the content, so its measured height minus the viewport
                    // height is the largest scrollY that can be reached.
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                    // Example: with content 3000 px, viewport 1000 px and threshold 960 px,
                    // loading triggers at scrollY 1040 or more. The second test lets the load fire
                    // on downward scrolls and small upward ones, but not when scrollY drops by the
                    // threshold or more.
                    if (view != null && scrollY >= (view.getMeasuredHeight() - nestedScrollView.getMeasuredHeight() - mThreshold) &&
                            scrollY > oldY - mThreshold) {
                        if (noInternet && Utils.isConnectInternet(context)) {
                            loading = false;
                            noInternet = false;
                        }
                        if (!loading) {
                            loading = true;
                            // The footer spinner marks a load of a later page; showProgress(false)
                            // hides it again.
                            mLoadMore.setVisibility(View.VISIBLE);
                            getCourses(false);
                        }
                    }
                }
            }
        });

        // First page load for this view, shown with the full progress view.
        getCourses(false);
    }

    private void showProgress(boolean showProgress) {
        if (showProgress) {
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
     * True shows the swipe-refresh spinner and false shows the full progress view, both only for
     * page 1.
     */
    public void getCourses(boolean isPullToRefresh) {
        if (mPage == 1) {
            if (isPullToRefresh) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                showProgress(true);
            }
        }
        if (Utils.isConnectInternet(context)) {
            // mPage and mItems go into the URL as strings; the answer arrives on one of the two
            // listeners below.
            EducationWebServiceHelper.getCourses(context, mCategoryTag, String.valueOf(mPage), String.valueOf(mItems),
                    successGetCourses, errorGetCourses, mCategoryTag);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            // loading is left as it was, so the scroll listener resets it once the connection
            // returns. No callback follows, so the indicators are hidden here as on an error.
            noInternet = true;
            showProgress(false);
            // Before any page has loaded there is no list to show, so the error view takes its
            // place.
            if (firstLoading) {
                showErrorContainer();
            }
        }
    }

    Response.Listener<String> successGetCourses = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Parsing runs before mPage++, so parseResponse still sees the page just requested and
            // clears the list only for page 1.
            parseResponse(response);
            showProgress(false);
            mPage++;
            loading = false;
            firstLoading = false;
        }
    };

    Response.ErrorListener errorGetCourses = new AuthErrorListener() {
        @Override
        public void onAuthErrorResponse(VolleyError volleyError) {
            // Clearing loading while mPage stays unchanged lets the next qualifying scroll retry
            // the same page.
            loading = false;
            WebServiceResponseParser.parseErrorResponse(volleyError, TAG);
            showProgress(false);
            if (firstLoading) {
                showErrorContainer();
            }
            // isFragmentVisible follows setMenuVisibility, so only the category on screen shows
            // the toast; isAdded keeps getString from being called on a detached fragment.
            if (isAdded() && isFragmentVisible) {
                Toast.makeText(context, getString(R.string.course_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Category read from the arguments; used as the URL category and as the Volley tag of every
     * request this fragment sends.
     */
    private String mCategoryTag;

    private void parseResponse(String response) {
        try {
            if (mPage == 1) {
                mCoursesList.clear();
            }
            // The page numbers tested below come from the response, not from mPage.
            PageCoursesDto page = new Gson().fromJson(response, PageCoursesDto.class);
            for (CoursesDto courses : page.getCourses()) {
                mCoursesList.add(courses);
            }
            mAdapter.notifyDataSetChanged();
            // Example: page 3 with take 10 covers 30 items, at least the 25 in total, so paging
            // stops; page 2 covers only 20, so paging goes on.
            if (page.getPage() * page.getTake() >= page.getTotalItems()) {
                mMoreItens = false;
            }
        } catch (Exception e) {
            // A parsing failure is only logged and leaves the list as it was; the success listener
            // then carries on as usual.
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing");
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // FragmentPagerAdapter calls this to mark the page on screen; the error listener's toast
        // checks the flag.
        isFragmentVisible = visible;
        super.setMenuVisibility(visible);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 first makes the request fetch page 1 and makes its response clear
        // the list; a page request still pending (tagged with the category) is cancelled, so its
        // late answer isn't taken for page 1.
        InfoMoneyApplication.getInstance().cancelPendingRequests(mCategoryTag);
        mPage = 1;
        getCourses(true);
        // Re-enables scroll loading that the last page may have turned off; the response is
        // delivered later, so setting the flag after the call is still in time.
        mMoreItens = true;
    }
}
