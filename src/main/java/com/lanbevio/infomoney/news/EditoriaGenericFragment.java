/*
 * Shows a paginated news list for one editorial section whose name and tag travel in the fragment
 * arguments, and requests the first page as soon as the view is built. Further pages are requested
 * from a scroll listener when the view nears the bottom, and the loading flag keeps a second
 * request from starting while one is pending. Each response goes through successListener, which
 * parses it into the shared newsList, inserts ads on the first page and advances mPage, or through
 * errorListener, which restores the indicators and reports the error. Pull to refresh resets
 * paging to page 1 so the next response replaces the list.
 */
package com.lanbevio.infomoney.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.news.adapter.NewsListAdAdapter;
import com.lanbevio.infomoney.news.dto.AdList1;
import com.lanbevio.infomoney.news.dto.AdList2;
import com.lanbevio.infomoney.news.dto.NewsPageDto;
import com.lanbevio.infomoney.utils.Utils;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

public class EditoriaGenericFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static String TAG = "EditoriaGenericFragment";

    private static String EDITORIA_NAME = "Editoria_NAME";

    private static String EDITORIA_TAG = "EDITORIA_TAG";

    public static final int ITEMS_PER_AD = 5;

    private TextView errorContainer;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewsListAdAdapter mAdapter;
    private Context context;
    private View mProgressView;
    private View mListLayout;
    private NestedScrollView mNestedScroll;
    private RelativeLayout mLoadMore;
    private View rootView;
    private boolean isFragmentVisible;

    //Lógica para carregamento da lista e paginação
    private String GET_EDITORIAL = "editorial";

    /**
     * Next page to request, starting at 1; it only advances after a page parses, so a failed page
     * is asked for again on the next trigger.
     */
    private int mPage = 1;
    private int mItems = 20;

    /**
     * True while a page request is pending; the scroll listener starts no new request while it is
     * set.
     */
    private boolean loading = false;
    /**
     * Cleared once the server reports no further pages, which stops the scroll listener from
     * requesting more.
     */
    private boolean mMoreItens = true;
    /**
     * Set when a request was skipped for lack of connectivity, which leaves loading set; the
     * scroll listener clears both once a connection is back.
     */
    private boolean noInternet = false;
    /**
     * Until the first successful page, failures replace the list with the error container instead
     * of keeping earlier content.
     */
    private boolean firstLoading = true;

    private String mEditoriaName;
    private String mEditoriaTag;
    private NewsPageDto mEditorialNews;

    private ArrayList<Object> newsList;

    private static final float ITEM_DP = 160f;

    private static int ITENS_THRESHOLD = 5;

    private int mThreshold;

    /**
     * The name and tag stored here are read back in onCreateView, which relies on these arguments
     * being present.
     */
    public static EditoriaGenericFragment newInstance(String name, String tag) {
        EditoriaGenericFragment fragment = new EditoriaGenericFragment();
        Bundle args = new Bundle();
        args.putString(EDITORIA_NAME, name);
        args.putString(EDITORIA_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    public EditoriaGenericFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.news_list_no_slider, container, false);
        context = rootView.getContext();
        mEditoriaName = getArguments().getString(EDITORIA_NAME);
        mEditoriaTag = getArguments().getString(EDITORIA_TAG);

        initViews();
        return rootView;
    }

    private void initViews() {
        // Paging is reset because the list is rebuilt each time onCreateView runs.
        mPage = 1;
        mMoreItens = true;

        errorContainer = (TextView) rootView.findViewById(R.id.errorContainer);
        errorContainer.setVisibility(View.GONE);
        mListLayout = rootView.findViewById(R.id.listLayout);
        mProgressView = rootView.findViewById(R.id.progress);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mNestedScroll = (NestedScrollView) rootView.findViewById(R.id.nestedScroll);
        mLoadMore = (RelativeLayout) rootView.findViewById(R.id.loadmore);

        initList();
    }

    private void initList() {
        String listTitle = getString(R.string.news) + " (" + mEditoriaName + ")";
        newsList = new ArrayList<Object>();
        mAdapter = new NewsListAdAdapter(context, newsList, listTitle);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Distância em pixels do fim da lista a partir da qual a próxima página é carregada
        Resources r = getResources();
        // Converts the 160 dp item height to pixels and covers five items; at density 2.0, px is
        // 320 and mThreshold is (int)(5 × 320 + 0.5) = 1600.
        float px = ITEM_DP * r.getDisplayMetrics().density;
        mThreshold = (int) (ITENS_THRESHOLD * px + 0.5f);

        mNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only the last child of the scroll view is measured, so the list content must sit
                // there; nothing happens after the last page.
                if (mMoreItens == true && v.getChildAt(v.getChildCount() - 1) != null) {
                    // Fires within mThreshold of the bottom: with content 5000 px tall, a 1000 px
                    // viewport and a threshold of 1600, that is scrollY ≥ 2400; the second test
                    // skips upward jumps larger than the threshold.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() -
                            v.getMeasuredHeight() - mThreshold)) &&
                            scrollY > oldScrollY - mThreshold) {

                        // An offline getNews returns with loading still set, so it is cleared here
                        // once connectivity returns, or no further page would ever load.
                        if (noInternet) {
                            if (Utils.isConnectInternet(context)) {
                                loading = false;
                                noInternet = false;
                            }
                        }

                        if (!loading) {
                            // Set before the request so scroll events during it start no
                            // duplicates; the footer shows progress for pages after the first.
                            loading = true;
                            mLoadMore.setVisibility(View.VISIBLE);
                            getNews(false);
                        }
                    }
                }
            }
        });
        getNews(false);
    }

    /**
     * consome Webservice para pegar lista de notícias relacionada a uma editoria
     */
    public void getNews(boolean isRefreshing) {

        // Only the first page uses the full-screen spinner or the swipe indicator; later pages
        // rely on the load-more footer.
        if (mPage == 1) {
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(true);
            } else {
                showProgress(true);
            }
        }

        // When offline no request is sent, and the indicators stop as on a failed request.
        if (!Utils.isConnectInternet(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            noInternet = true;
            if (firstLoading) {
                hideForm();
            }
            showProgress(false);
            swipeRefreshLayout.setRefreshing(false);
            mLoadMore.setVisibility(View.GONE);
            return;
        }

        // Results arrive through successListener or errorListener, which restore the indicators.
        NewsWebServiceHelper.getEditorialList(context, mEditoriaTag, String.valueOf(mPage), String.valueOf(mItems),
                successListener, errorListener, GET_EDITORIAL);

    }

    private void addAds() {
        // Ads go only into the first page, and the second index counts the first ad: with 20 news
        // items AdList1 lands at 4, the size becomes 21 and AdList2 lands at 9, four news items
        // later; with exactly 8 items AdList2 is appended at the end.
        if (mPage == 1) {
            if (newsList.size() > 4) {
                AdList1 ad1 = new AdList1();
                newsList.add(4, ad1);
            }

            if (newsList.size() > 8) {
                AdList2 ad2 = new AdList2();
                newsList.add(9, ad2);
            }
        }
    }

    private void showForm() {
        errorContainer.setVisibility(View.GONE);
        mListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used only before any page has loaded: stops every indicator and swaps the list for the error
     * container.
     */
    private void hideForm() {
        showProgress(false);
        swipeRefreshLayout.setRefreshing(false);

        errorContainer.setVisibility(View.VISIBLE);
        mListLayout.setVisibility(View.GONE);
        mLoadMore.setVisibility(View.GONE);
    }

    Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // A page that fails to parse is handled as a failed request.
            if (!parseResponse(response)) {
                // The ParseError takes the same path as a network failure, resetting loading and
                // the indicators.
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
            firstLoading = false;
            DebugLog.e(TAG, response);
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError e) {
            loading = false;
            WebServiceResponseParser.parseErrorResponse(e, TAG);

            // Once a page has loaded, a later failure keeps the existing list and only shows a
            // message.
            if (firstLoading) {
                hideForm();
            }

            showProgress(false);
            swipeRefreshLayout.setRefreshing(false);
            mLoadMore.setVisibility(View.GONE);
            // The message is skipped when the fragment is detached or not the visible page, as
            // recorded by setMenuVisibility.
            if (!isAdded() || !isFragmentVisible) {
                return;
            }


            Toast.makeText(context, getString(R.string.news_error), Toast.LENGTH_LONG).show();
        }
    };


    private boolean parseResponse(String response) {
        try {

            // A first-page response replaces the list, which is how a refresh drops old items;
            // clearing happens before parsing, so a first page that fails to parse leaves the list
            // empty.
            if (mPage == 1) {
                newsList.clear();
            }

            Gson gson = new Gson();
            mEditorialNews = gson.fromJson(response, NewsPageDto.class);
            // A missing news array or malformed JSON throws here and is caught below, returning
            // false.
            for (NewsDTO news : mEditorialNews.getNews()) {
                newsList.add(news);
            }
            mAdapter.notifyDataSetChanged();

            // Paging stops once the items covered exceed the total: page 3 with take 20 covers 60,
            // more than a total of 55.
            if (mEditorialNews.getPage() * mEditorialNews.getTake() > mEditorialNews.getTotalItems()) {
                mMoreItens = false;
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing");
            return false;
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = 200;

            // Visibility is set at once and again when the 200 ms fade ends, so each view settles
            // in its final state after the animation.
            recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
            recyclerView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Older platforms switch visibility without animation.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes getNews use the swipe indicator and makes the response replace the list;
        // further pages are allowed again.
        mPage = 1;
        getNews(true);
        mMoreItens = true;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        // Records whether this page is the one shown, which errorListener checks before showing a
        // toast.
        isFragmentVisible = visible;
        super.setMenuVisibility(visible);
    }
}
