package com.lanbevio.infomoney.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.news.dto.EditoriaDto;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Tab host for news sections: fetches the section list on every view creation and builds one page
 * per section.
 */
public class NewsFragment extends Fragment {

    private static final String TAG = NewsFragment.class.getSimpleName();

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private ArrayList<EditoriaDto> mEditoriaList;
    private ArrayList<EditoriaGenericFragment> mFragmentList;
    private LatestFragment mLatestFragment;
    private ProgressBar mProgress;

    Response.Listener<String> successGetEditorias = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Responses arriving after the fragment stopped being visible are dropped so no views
            // are touched; the progress bar then stays as it was.
            if (isVisible()) {
                parseResponse(response);
                initTabs();
                hideProgress();
            }
        }
    };

    Response.ErrorListener errorGetEditorias = new AuthErrorListener() {
        @Override
        public void onAuthErrorResponse(VolleyError error) {
            // Errors after the fragment stopped being visible are ignored. Otherwise the progress
            // bar stops and the error is shown; the tabs stay hidden.
            if (isVisible()) {
                WebServiceResponseParser.parseErrorResponse(error, NewsFragment.TAG);
                mProgress.setVisibility(View.GONE);
                Toast.makeText(getContext(), getString(R.string.news_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        getEditorias();
    }

    private void initView() {
        if (getView() != null) {
            mViewPager = (ViewPager) getView().findViewById(R.id.viewPager);
            mTabLayout = (TabLayout) getView().findViewById(R.id.tabs);
            mProgress = (ProgressBar) getView().findViewById(R.id.progress);
        }
    }

    private void showProgress() {
        mTabLayout.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mProgress.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lists are replaced before each request, so a refetch after view recreation never appends to
     * the previous tabs.
     */
    private void getEditorias() {
        showProgress();
        mEditoriaList = new ArrayList<>();
        mFragmentList = new ArrayList<>();
        mLatestFragment = null;
        NewsWebServiceHelper.getEditoriaTabList(getContext(), successGetEditorias, errorGetEditorias, TAG);
    }

    /**
     * The first entry with order 0 becomes the latest page, and its section goes first in the
     * section list; every other entry becomes a generic page, in response order. Any exception,
     * such as malformed JSON, is printed and swallowed, keeping whatever was added before it. A
     * null parse result leaves both lists empty.
     */
    private void parseResponse(String response) {
        try {
            Type listType = new TypeToken<ArrayList<EditoriaDto>>() {
            }.getType();
            ArrayList<EditoriaDto> list = new Gson().fromJson(response, listType);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getOrder() == 0 && mLatestFragment == null) {
                        mEditoriaList.add(0, list.get(i));
                        mLatestFragment = LatestFragment.newInstance(list.get(i).getName(), list.get(i).getSlug());
                    } else {
                        mEditoriaList.add(list.get(i));
                        mFragmentList.add(EditoriaGenericFragment.newInstance(list.get(i).getName(), list.get(i).getSlug()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTabs() {
        RecommendedPagerAdapter adapter = new RecommendedPagerAdapter(getChildFragmentManager());
        adapter.setListFragment(mEditoriaList, mLatestFragment, mFragmentList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Only valid after onViewCreated has bound the pager.
     */
    public void setHomeFragment() {
        mViewPager.setCurrentItem(0);
    }

    /**
     * Page 0 shows the order-0 fragment and page n (n ≥ 1) shows generic fragment n-1; with no
     * order-0 fragment, page n shows generic fragment n. Count and titles come from the full
     * section list, which holds the order-0 entry first: with sections [latest, A, B], count is 3
     * and page 2 shows B titled B.
     */
    public static class RecommendedPagerAdapter extends FragmentPagerAdapter {
        private LatestFragment mHome;
        private ArrayList<EditoriaGenericFragment> mListFragment;
        private ArrayList<EditoriaDto> mListEditoria;

        public RecommendedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setListFragment(ArrayList<EditoriaDto> listEditoria, LatestFragment home, ArrayList<EditoriaGenericFragment> listFragment) {
            mListEditoria = listEditoria;
            mListFragment = listFragment;
            mHome = home;
        }

        @Override
        public int getCount() {
            return mListEditoria.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0 && mHome != null) {
                fragment = mHome;
            } else if (position <= mListEditoria.size()) {
                fragment = mListFragment.get(mHome != null ? position - 1 : position);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mListEditoria.get(position).getName();
        }
    }
}
