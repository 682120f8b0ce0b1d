/*
 * Loads one video URL, received through the intent that getIntentVideoFull builds, into a WebView
 * and lets the page's player switch to a full-screen custom view. myWebChromeClient swaps the
 * WebView for customViewContainer when full screen starts and swaps back when it ends. mCustomView
 * records which of the two is showing, and both the back key and onStop use it to leave full
 * screen first. When the live flag is set, any full-screen request finishes the activity.
 */
package com.lanbevio.infomoney.videos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanbevio.infomoney.R;

public class PlayVideoFullScreen extends AppCompatActivity {

    /**
     * Intent extra keys, shared by getIntentVideoFull and onCreate.
     */
    private static String VIDEO_URL = "VIDEO_URL";
    private static String IS_LIVE = "IS_LIVE";

    private String mUrl;
    private Boolean mIsLive;

    private View mCustomView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private WebView webView;
    private myWebViewClient mWebViewClient;
    private myWebChromeClient mWebChromeClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_full);

        // Without a URL extra the activity finishes.
        if (getIntent().hasExtra(VIDEO_URL)) {
            mUrl = getIntent().getStringExtra(VIDEO_URL);
        } else {
            finish();
        }

        // Missing live flag defaults to false, which allows full screen inside this activity.
        mIsLive = getIntent().getBooleanExtra(IS_LIVE, false);

        initView();
    }

    public static Intent getIntentVideoFull(Context ctx, String url, Boolean isLive) {
        Intent intent = new Intent(ctx, PlayVideoFullScreen.class);
        intent.putExtra(VIDEO_URL, url);
        intent.putExtra(IS_LIVE, isLive);
        return intent;
    }

    private void initView() {
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        webView = (WebView) findViewById(R.id.webView);

        mWebViewClient = new myWebViewClient();
        webView.setWebViewClient(mWebViewClient);

        mWebChromeClient = new myWebChromeClient();
        webView.setWebChromeClient(mWebChromeClient);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSaveFormData(true);

        webView.loadUrl(mUrl);
    }

    /**
     * True while a player's full-screen view is in customViewContainer.
     */
    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (inCustomView()) {
            hideCustomView();
        }
    }


    /**
     * Back first leaves full screen, then steps back in the WebView history, and only then falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (inCustomView()) {
                hideCustomView();
                return true;
            }

            if ((mCustomView == null) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning true stops the WebView from following links out of the loaded page.
     */
    class myWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }

    class myWebChromeClient extends WebChromeClient {

        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        /**
         * For a live video the activity finishes; either way the call goes on to the two-argument
         * form.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (mIsLive)
                finish();

            onShowCustomView(view, callback);
        }

        /**
         * Stores the view and its callback so that onHideCustomView can remove the view and notify
         * the player later. The WebView is hidden while the custom view fills the container.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mIsLive)
                finish();

            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;

            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);

            customViewCallback = callback;
        }

        /**
         * Does nothing when no custom view is showing. Otherwise it restores the WebView, removes
         * the view, and tells the player through the saved callback. Clearing mCustomView at the
         * end makes inCustomView false again.
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            if (mCustomView == null)
                return;

            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();

            mCustomView = null;
        }

    }
}
