/*
 * Opens one URL in an embedded WebView with JavaScript enabled, showing a progress bar from each
 * page's start to its finish. The URL and title come from the intent: COURSE_DETAILS with a fixed
 * title when present, otherwise FREE_URL under FREE_URL_TITLE.
 */
package com.lanbevio.infomoney;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Shows a web page inside the app: a course's details (COURSE_DETAILS holds its URL), or the URL
 * of a push message (FREE_URL) under the message's title (FREE_URL_TITLE).
 */
public class InfoMoneyWebView extends iSplashActivity {

    public static final String COURSE_DETAILS = "COURSE_DETAILS";
    public static final String FREE_URL = "FREE_URL";
    public static final String FREE_URL_TITLE = "FREE_URL_TITLE";

    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String url;
        // COURSE_DETAILS wins when both kinds of extra are present.
        if (getIntent().hasExtra(COURSE_DETAILS)) {
            url = getIntent().getStringExtra(COURSE_DETAILS);
            setTitle(R.string.course_details_title);
        } else {
            url = getIntent().getStringExtra(FREE_URL);
            setTitle(getIntent().getStringExtra(FREE_URL_TITLE));
        }

        mProgress = (ProgressBar) findViewById(R.id.progress);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient also keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for each page, so every navigation shows the bar again until that page
                // finishes.
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen rather than navigating to a parent, so Up returns to whichever screen
        // opened this one.
        finish();
        return true;
    }
}
