package com.lanbevio.infomoney.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Page of the news reader for a sponsored item, one with no news id: its title, and its own page
 * (the item's url, under the site when it is relative) in a web view. Takes the same arguments as
 * NewsReadFragment: "news" (JSON array of NewsDTO) and "position".
 */
public class SponsoredFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sponsored_content, container, false);
        ArrayList<NewsDTO> newsList = new Gson().fromJson(getArguments().getString("news"), new TypeToken<ArrayList<NewsDTO>>() {
        }.getType());
        NewsDTO news = newsList.get(getArguments().getInt("position"));

        ((TextView) rootView.findViewById(R.id.sponsoredTitle)).setText(Html.fromHtml(news.getTitle()));
        String url = news.getUrl();
        if (!url.contains("http")) {
            url = getString(R.string.site) + url;
        }
        WebView webView = (WebView) rootView.findViewById(R.id.sponsoredWebView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return rootView;
    }
}
