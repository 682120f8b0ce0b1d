/*
 * Shows the asset search results in a ListView whose ArrayAdapter wraps results directly. search
 * cancels any request still tagged SEARCH_QUOTATIONS, then clears the list for blank text or sends
 * the URL-encoded text. The success and error listeners act only while the fragment is added, and
 * both refill the list through showResults. A tap copies every result's code and name into a
 * ViewPagerItemContent and opens AssetsDetailsActivity at the tapped position.
 */
package com.lanbevio.infomoney.search.tabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.dto.AssetSearchDTO;
import com.lanbevio.infomoney.markets.AssetsDetailsActivity;
import com.lanbevio.infomoney.markets.ViewPagerItemContent;
import com.lanbevio.infomoney.markets.adapter.QuotesSectionedListAdapter;
import com.lanbevio.infomoney.quotation.QuotationWebServiceHelper;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;

import java.util.ArrayList;

/**
 * The assets whose code or name holds the searched text. Tapping one opens the asset pages of all
 * the results at that asset.
 */
public class AssetSearchFragment extends Fragment {

    /**
     * Used only for logging errors; requests carry SEARCH_QUOTATIONS as their tag.
     */
    private static String TAG = "AssetSearchFragment";

    // Volley request tag
    public static final String SEARCH_QUOTATIONS = "searchQuotations";

    /**
     * Final because the adapter holds this same list; showResults replaces its contents in place.
     */
    private final ArrayList<AssetSearchDTO> results = new ArrayList<>();
    private ArrayAdapter<AssetSearchDTO> adapter;
    private TextView emptyView;
    private View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_asset_search, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.search_empty);
        progress = rootView.findViewById(R.id.search_progress);

        // getView fills each row with the asset's code and name instead of the default toString
        // text.
        adapter = new ArrayAdapter<AssetSearchDTO>(rootView.getContext(), R.layout.asset_search_item, results) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused; only a new one is inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.asset_search_item, parent, false);
                }
                AssetSearchDTO asset = getItem(position);
                ((TextView) convertView.findViewById(R.id.search_code)).setText(asset.getCode());
                ((TextView) convertView.findViewById(R.id.search_name)).setText(asset.getName());
                return convertView;
            }
        };
        ListView list = (ListView) rootView.findViewById(R.id.search_results);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has no headers, so position is also the index in results.
                openAsset(position);
            }
        });
        return rootView;
    }

    /**
     * Searches the text, replacing the answer of any search still running. Empty text clears the
     * results.
     */
    public void search(String text) {
        // Runs first, so when "pe" is followed quickly by "pet", the request for "pe" is dropped
        // and only "pet" results are shown.
        InfoMoneyApplication.getInstance().cancelPendingRequests(SEARCH_QUOTATIONS);
        // Spaces alone count as empty, and "pet " is sent as "pet".
        text = text.trim();
        if (text.isEmpty()) {
            showResults(new ArrayList<AssetSearchDTO>());
            // Set after showResults, which made the empty text visible for the empty list; blank
            // input shows neither results nor the no-assets message.
            emptyView.setVisibility(View.GONE);
            return;
        }
        // Stays visible until showResults hides it, on success or on error.
        progress.setVisibility(View.VISIBLE);
        // Uri.encode makes the text fit in a URL: "vale sa" is sent as "vale%20sa".
        QuotationWebServiceHelper.searchQuotations(getContext(), Uri.encode(text), successListener, errorListener, SEARCH_QUOTATIONS);
    }

    private void showResults(ArrayList<AssetSearchDTO> assets) {
        progress.setVisibility(View.GONE);
        results.clear();
        results.addAll(assets);
        adapter.notifyDataSetChanged();
        // Put back each time, since the error listener may have left the error text here.
        emptyView.setText(R.string.markets_no_assets_found);
        emptyView.setVisibility(assets.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds one page per result in list order, so pagesCount and the three lists all have
     * results.size() entries.
     */
    private void openAsset(int position) {
        ViewPagerItemContent content = new ViewPagerItemContent();
        content.setPagesCount(results.size());
        for (AssetSearchDTO asset : results) {
            content.getAssetCodes().add(asset.getCode());
            content.getAssetNames().add(asset.getName());
            content.getToolbarTitles().add(asset.getName());
        }

        Context context = getContext();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, AssetsDetailsActivity.class);
        // The whole content travels as a JSON string in the extras.
        bundle.putString(AssetsDetailsActivity.ITEMS_LIST, new Gson().toJson(content));
        bundle.putInt(AssetsDetailsActivity.POSITION, position);
        // Every search result opens with the same item type.
        bundle.putInt(AssetsDetailsActivity.ITEM_TYPE, QuotesSectionedListAdapter.TYPE_DATA_HIGH);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Answers that come after the fragment has left its activity are ignored, so its views
            // are not touched.
            if (isAdded()) {
                ArrayList<AssetSearchDTO> assets = new Gson().fromJson(response, new TypeToken<ArrayList<AssetSearchDTO>>() {
                }.getType());
                // An empty body gives null from Gson, which shows as no results.
                showResults(assets == null ? new ArrayList<AssetSearchDTO>() : assets);
            }
        }
    };

    private Response.ErrorListener errorListener = new AuthErrorListener() {
        @Override
        public void onAuthErrorResponse(VolleyError error) {
            if (isAdded()) {
                WebServiceResponseParser.parseErrorResponse(error, TAG);
                // showResults sets the no-assets text first, and the next line replaces it with
                // the error text; the order matters.
                showResults(new ArrayList<AssetSearchDTO>());
                emptyView.setText(R.string.markets_search_error);
            }
        }
    };
}
