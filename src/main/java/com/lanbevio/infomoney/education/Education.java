/*
 * Builds the course screen's tabs from a list of categories fetched from the server. onViewCreated
 * finds the views and starts the request with the progress view showing. On success, the JSON
 * array is parsed into the category list plus one CoursesCategoryFragment for each category other
 * than the free-course one, and both lists go to the pager adapter, which maps each tab position
 * to a fragment. Responses and errors that arrive while the fragment isn't visible are ignored.
 */
package com.lanbevio.infomoney.education;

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
import com.lanbevio.infomoney.education.dto.CategoryDto;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Education extends Fragment {

    private static final String TAG = "Education";

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Every category in server order; drives the tab count and the tab titles.
     */
    private ArrayList<CategoryDto> mCategoryList;
    /**
     * Course fragments for the categories other than the free-course one, in the same order, so
     * this list is shorter than mCategoryList by the free-course entries.
     */
    private ArrayList<CoursesCategoryFragment> mCoursesCategoryList;
    private ProgressBar mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_education, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be found before getCategories, which shows the progress view at once.
        initView();
        getCategories();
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

    private void getCategories() {
        showProgress();
        // The lists are recreated on each call, so a new view starts empty rather than appending
        // to earlier results.
        mCategoryList = new ArrayList<>();
        mCoursesCategoryList = new ArrayList<>();
        // TAG is used as the Volley tag of this request.
        EducationWebServiceHelper.getCategories(getContext(), successGetCategories, errorGetCategories, TAG);
    }

    Response.Listener<String> successGetCategories = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // A response that arrives after the fragment stops being visible is dropped, leaving
            // the progress view showing.
            if (isVisible()) {
                parseResponse(response);
                initTabs();
                hideProgress();
            }
        }
    };

    Response.ErrorListener errorGetCategories = new AuthErrorListener() {
        @Override
        public void onAuthErrorResponse(VolleyError volleyError) {
            // Errors are handled only while visible: the progress view gives way to the error.
            if (isVisible()) {
                WebServiceResponseParser.parseErrorResponse(volleyError, TAG);
                hideProgress();
                Toast.makeText(getContext(), getString(R.string.course_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    private void parseResponse(String response) {
        try {
            Type listType = new TypeToken<ArrayList<CategoryDto>>() {
            }.getType();
            ArrayList<CategoryDto> list = new Gson().fromJson(response, listType);
            // A null result leaves both lists empty, giving a pager with no tabs.
            if (list != null) {
                for (CategoryDto categoryDto : list) {
                    mCategoryList.add(categoryDto);
                    if (!categoryDto.getTag().equals(FreeCourseFragment.CATEGORY_TAG)) {  //get all courses by category except the free class
                        mCoursesCategoryList.add(CoursesCategoryFragment.newInstance(categoryDto.getTag()));
                    }
                }
            }

        } catch (Exception e) {
            // The exception is swallowed, so categories parsed before a failure still become tabs.
            e.printStackTrace();
        }
    }

    private void initTabs() {
        RecommendedPagerAdapter adapter = new RecommendedPagerAdapter(getChildFragmentManager());
        // The adapter keeps both lists by reference.
        adapter.setListFragment(mCategoryList, mCoursesCategoryList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Static, so it holds no reference to Education; it sees only the lists passed to
     * setListFragment, which must be called before the pager asks for a count.
     */
    public static class RecommendedPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<CategoryDto> mListCategory;
        private ArrayList<CoursesCategoryFragment> mListCoursesFragment;

        public RecommendedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setListFragment(ArrayList<CategoryDto> list, ArrayList<CoursesCategoryFragment> listCoursesFragment) {
            mListCategory = list;
            mListCoursesFragment = listCoursesFragment;
        }

        @Override
        public int getCount() {
            return mListCategory.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (mListCategory != null && position < mListCategory.size()) {
                // The free-course category gets a new FreeCourseFragment whenever the pager asks
                // for this position.
                if (mListCategory.get(position).getTag().equals(FreeCourseFragment.CATEGORY_TAG)) {
                    return new FreeCourseFragment();
                } else {
                    // Example: for categories [free, A, B], position 2 gives fragment index 1, the
                    // one for B; the offset lines up only when the free-course category comes
                    // first.
                    return mListCoursesFragment.get(position - 1); // is position - 1 because the fragment list doesn't have free course fragment
                }
            } else {
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the category at the same position, including the free-course tab.
            if (position <= mListCategory.size()) {
                return mListCategory.get(position).getName();
            } else {
                return null;
            }
        }

    }

}
