/*
 * Loads market quotes from the web service and shows them in a sectioned list with
 * pull-to-refresh. onCreateView builds the views and starts the first load behind the progress
 * view; a swipe reloads with the swipe spinner instead. On success the error text is hidden, the
 * list is shown, and the JSON is parsed into a QuoteDTO that backs a new
 * QuotesSectionedListAdapter. A parse failure or a network error hides the list and shows
 * errorContainer. isFragmentVisible, kept from setMenuVisibility, decides whether a network error
 * also shows a toast.
 */
package com.lanbevio.infomoney.markets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.QuoteDTO;
import com.lanbevio.infomoney.markets.adapter.ISectionItem;
import com.lanbevio.infomoney.markets.adapter.QuotesSectionedListAdapter;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MarketsFragment extends Fragment {

    private Context context;
    private View rootView;
    private static String TAG = "MarketsFragment";
    //  listView
    private ListView quotesList;
    //  progress
    private View mFormView;
    private View mProgressView;
    /**
     * Holds the last setMenuVisibility value; it only decides whether the error toast appears.
     */
    private boolean isFragmentVisible;
    private SwipeRefreshLayout swipeRefreshLayout;
    private QuotesSectionedListAdapter quotesSectionedListAdapter;
    //  error view
    private TextView errorContainer;
    //  web service constants
    private static String GET_QUOTES                = "getQuotes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_markets, container, false);
        context  = rootView.getContext();

        // Views must be bound before getQuotes, which uses the progress and swipe views.
        initViews();
        getQuotes(false);
        return rootView;
    }
    //      init views
    private void initViews(){

        quotesList = (ListView) rootView.findViewById(R.id.quotesList);
        // Same view as quotesList, so showProgress fades and hides the list itself.
        mFormView = rootView.findViewById(R.id.quotesList);
        mProgressView = rootView.findViewById(R.id.progress);
        errorContainer = (TextView) rootView.findViewById(R.id.errorContainer);

        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getQuotes(true);
            }
        });
    }

    //      get quotes
    private void getQuotes(boolean refresh){
        // A user refresh already shows the swipe spinner, so only the first load uses the full
        // progress view.
        if(refresh){
            swipeRefreshLayout.setRefreshing(true);
        } else {
            showProgress(true);
        }

        MarketsWebServiceHelper.getQuotes(context, successListener, errorListener, GET_QUOTES);
    }

    //      parse response
    private void parseResponse(String response){
        // Any failure while parsing or building the adapter is logged and puts the screen into the
        // error state; the two catches handle it the same way.
        try{
            QuoteDTO quotesData = (new Gson()).fromJson(response, QuoteDTO.class);
            initList(quotesData);
        }catch (NullPointerException e) {
            e.printStackTrace();
            DebugLog.e(TAG, parseException("parseResponse", e));
            hideForm();
        }catch (Exception e){
            e.printStackTrace();
            DebugLog.e(TAG, parseException("parseResponse", e));
            hideForm();
        }
    }

    private void updateListDataSet(){
        if(quotesSectionedListAdapter != null){
            // Empties the current adapter so stale quotes are not left on screen after a failed
            // request.
            quotesSectionedListAdapter.clear();
            quotesSectionedListAdapter.notifyDataSetChanged();
        }
    }

    private void initList(QuoteDTO quotesData){
        ArrayList<ISectionItem> sectionItems = new ArrayList<>();
        // A new adapter is built for every successful response. The section list starts empty and
        // is passed along with the parsed DTO.
        quotesSectionedListAdapter = new QuotesSectionedListAdapter(context, sectionItems, quotesData);
        if (quotesList != null) {
            quotesList.setAdapter(quotesSectionedListAdapter);
        }
    }

    private void hideForm(){
        showProgress(false);
        // the list's fade-in would show the list again when it ends
        mFormView.animate().cancel();
        // Stops the swipe spinner in case this was a refresh.
        swipeRefreshLayout.setRefreshing(false);
        // Set after the cancel, so it is the last change to the list's visibility here.
        quotesList.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
    }

    private void showForm(){
        errorContainer.setVisibility(View.GONE);
        quotesList.setVisibility(View.VISIBLE);
        showProgress(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    //      build exception message for logging
    private String parseException(String method, Exception e){
        // For example, cause C and message M give "parseResponse: C \n M"; with neither, only
        // "parseResponse: " is logged.
        String errorMessage = method + ": ";
        if(e.getCause() != null)
            errorMessage += e.getCause();
        if(e.getMessage() != null)
            errorMessage += " \n " + e.getMessage();

        return errorMessage;
    }
    //      show progress
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // API 13 and up fades over 200 ms; older versions only toggle visibility.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = 200;
            // Visibility is set at once and again in onAnimationEnd, so the final state holds
            // however the fade ends. Showing progress hides the list immediately rather than after
            // its fade.
            mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Runs before parsing, so a parse failure can still show errorContainer.
            showForm();
            parseResponse(response);
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The error is logged through the shared parser before the screen reacts.
            WebServiceResponseParser.parseErrorResponse(volleyError, TAG);
            // isAdded guards getString, which needs an attached fragment; the visibility check
            // keeps a page that is not shown from toasting.
            if(isAdded() && isFragmentVisible)
                Toast.makeText(context, getString(R.string.error_getting_quotes), Toast.LENGTH_LONG).show();
            // Clears the old rows before the error view replaces the list.
            updateListDataSet();
            hideForm();
        }
    };

    @Override
    public void setMenuVisibility(final boolean visible) {
        isFragmentVisible = visible;
        super.setMenuVisibility(visible);
    }
}
