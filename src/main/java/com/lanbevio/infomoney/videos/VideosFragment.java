/*
 * Hosts a tab strip over a pager of video lists. When its view is created it shows a progress bar
 * and requests the list of programs. On success it builds one tab per program, each backed by a
 * VideoListFragment for that program's tag, behind a fixed home tab. Both callbacks act only while
 * the fragment is visible, so answers that arrive after it has left the screen are dropped.
 * mProgramsList and mFragmentList are filled in step, so index i in one matches index i in the
 * other.
 */
package com.lanbevio.infomoney.videos;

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
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.videos.dto.ProgramDto;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VideosFragment extends Fragment {
    private final static String TAG = VideosFragment.class.getSimpleName();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ProgressBar mProgress;
    private ArrayList<VideoListFragment> mFragmentList;
    private ArrayList<ProgramDto> mProgramsList;

    public VideosFragment() {
        // Required empty public constructor
    }

    Response.Listener<String> successGetPrograms = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // This visibility check keeps a late response from touching views or creating tabs
            // once the fragment is no longer shown.
            if (isVisible()) {
                parseResponse(response);
                initTabs();
                hideProgress();
            }
        }
    };

    Response.ErrorListener errorGetPrograms = new AuthErrorListener() {
        @Override
        public void onAuthErrorResponse(VolleyError error) {
            if (isVisible()) {
                WebServiceResponseParser.parseErrorResponse(error, TAG);
                hideProgress();
                Toast.makeText(getContext(), getString(R.string.videos_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because getPrograms calls showProgress, which uses mTabLayout
        // and mProgress.
        initView();
        getPrograms();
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

    private void getPrograms() {
        showProgress();
        // New lists each time, so a re-created view doesn't add duplicate tabs.
        mProgramsList = new ArrayList<>();
        mFragmentList = new ArrayList<>();
        VideosWebServiceHelper.getProgramsList(getContext(), successGetPrograms, errorGetPrograms, TAG);
    }

    private void parseResponse(String response) {

        try {
            // A TypeToken is needed because the generic element type of ArrayList is erased at
            // runtime.
            Type type = new TypeToken<ArrayList<ProgramDto>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<ProgramDto> programsPage = gson.fromJson(response, type);
            // A null result leaves no program tabs, so the pager shows only the home tab.
            if (programsPage != null) {
                for (ProgramDto dto : programsPage) {
                    mProgramsList.add(dto);
                    mFragmentList.add(VideoListFragment.newInstance(dto.getTag()));
                }
            }
        } catch (Exception e) {
            // Entries added before the exception stay, and initTabs builds tabs from them.
            e.printStackTrace();
        }

    }

    private void initTabs() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        RecommendedPagerAdapter adapter = new RecommendedPagerAdapter(getChildFragmentManager());
        adapter.setListFragment(mProgramsList, mFragmentList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Position 0 is the home tab and position p ≥ 1 maps to index p − 1. With 3 programs, getCount
     * is 4 and positions 1 to 3 read indices 0 to 2.
     */
    public static class RecommendedPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<VideoListFragment> mListFragment;
        private ArrayList<ProgramDto> mListProgram;


        public RecommendedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Both lists must be the same size and in the same order. The adapter keeps these
         * references rather than copies.
         */
        public void setListFragment(ArrayList<ProgramDto> listPrograms, ArrayList<VideoListFragment> mListFragment) {
            this.mListProgram = listPrograms;
            this.mListFragment = mListFragment;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new HomeVideos();
            } else if (position <= mListProgram.size()) {
                return mListFragment.get(position - 1);
            }
            // Reached only for positions past getCount.
            return null;
        }

        @Override
        public int getCount() {
            return mListProgram.size() + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return InfoMoneyApplication.getInstance().getString(R.string.home_video_title);
            } else if (position <= mListProgram.size()) {
                return mListProgram.get(position - 1).getTitle();
            }
            return null;
        }

    }
}
