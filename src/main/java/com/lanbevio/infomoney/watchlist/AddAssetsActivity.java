/*
 * Searches assets by code as the user types and lists the results, optionally scoped to one wallet
 * passed in as JSON. getIntentToSearch serialises the wallet with Gson into the WALLET extra, and
 * onCreate reads it back along with the BUTTON_ADD flag before initViews builds the adapter. Every
 * text change that leaves two or more characters cancels requests tagged with TAG and sends a new
 * search. The success listener parses the JSON array, refills mSearchResult in place, and notifies
 * the adapter.
 */
package com.lanbevio.infomoney.watchlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.dto.WalletDTO;
import com.lanbevio.infomoney.iSplashActivity;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.lanbevio.infomoney.watchlist.adapter.SearchAssetsListAdapter;
import com.lanbevio.infomoney.watchlist.dto.SearchAssetDto;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AddAssetsActivity extends iSplashActivity {

    /**
     * TAG is the tag passed with each search request and the same tag later given to
     * cancelPendingRequests.
     */
    private static String TAG = "AddAssetsActivity";
    private static String WALLET = "WALLET";
    private static String BUTTON_ADD = "BUTTON_ADD";
    private Context context;
    private Toolbar toolbar;
    private SearchAssetsListAdapter mAdapter;
    private RecyclerView mResultList;
    private EditText mCode;
    /**
     * Created once in initViews and handed to the adapter; parseResponse clears and refills this
     * same object before notifying the adapter.
     */
    private ArrayList<SearchAssetDto> mSearchResult;
    private WalletDTO mWallet;
    private boolean buttonAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_search_assets);

        Intent i = getIntent();
        if (i.hasExtra(WALLET)) {
            String jsonWallet = i.getStringExtra(WALLET);
            Gson gson = new Gson();
            mWallet = gson.fromJson(jsonWallet, WalletDTO.class);
        }
        // BUTTON_ADD falls back to false when the extra is absent; getIntentToSearch always sets
        // it.
        buttonAdd = i.getBooleanExtra(BUTTON_ADD,false);

        initViews();
    }

    private void initViews() {
        setToolbar();

        mResultList = (RecyclerView) findViewById(R.id.recyclerViewAssetsResult);
        mSearchResult = new ArrayList<>();
        // Without a wallet the adapter receives the id "0", the same fallback search() sends.
        mAdapter = new SearchAssetsListAdapter(context, mSearchResult, mWallet != null ? String.valueOf(mWallet.getId()) : "0",buttonAdd);

        mCode = (EditText) findViewById(R.id.searchSC);
        mCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Searches once the field holds two or more characters, whether typed one at a
				// time or pasted.
				if (s.length() >1 ) {
					// Cancels the earlier searches only; runs before search(), so the new request is
					// not among those cancelled.
					InfoMoneyApplication.getInstance().cancelPendingRequests(TAG);
					search(s);
				}
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after mAdapter is created, since initListResult attaches it to the RecyclerView.
        initListResult();
    }

    private void initListResult() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mResultList.setLayoutManager(mLayoutManager);
        mResultList.setItemAnimator(new DefaultItemAnimator());
        mResultList.setAdapter(mAdapter);
        mResultList.setNestedScrollingEnabled(false);
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_search_assets);
        if (toolbar != null) {
            TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
            title.setText(getString(R.string.assets).toUpperCase());
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The empty action bar title leaves the toolbar_title TextView, set above to the
            // upper-cased assets string, as the visible heading.
            getSupportActionBar().setTitle("");
        }
    }


    private void search(CharSequence s) {
        // For example, a wallet whose getId() is 42 sends "42", and no wallet sends "0".
        String walletId = mWallet != null ? String.valueOf(mWallet.getId()) : "0";
        WatchListWebServiceHelper.searchAssets(context, walletId, String.valueOf(s), successListener, errorListener, TAG);
    }


    /**
     * Response listener
     */
    Response.Listener<String> successListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String string) {
            // parse response
            parseResponse(string);
        }
    };


    /**
     * Error response listener
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // The parser's return value is ignored here, so a failed search shows nothing to the
            // user and the list keeps its last results.
            WebServiceResponseParser.parseErrorResponse(error, TAG);
        }
    };


    private void parseResponse(String string) {
        try {
            // The anonymous TypeToken subclass keeps the full generic type
            // ArrayList<SearchAssetDto>, so Gson builds SearchAssetDto elements instead of untyped
            // maps.
            Type collectionType = new TypeToken<ArrayList<SearchAssetDto>>() {
            }.getType();
            Gson gson = new Gson();
            // Gson returns null for an empty body, which leaves no results.
            ArrayList<SearchAssetDto> searchResult = gson.fromJson(string, collectionType);

            mSearchResult.clear();
            if (searchResult != null) {
                for (SearchAssetDto searchAssetDto : searchResult) {
                    mSearchResult.add(searchAssetDto);
                }
            }

            // Tells the adapter to rebind every row from the refilled list.
            mAdapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing response: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing response: " + e.getMessage());
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.info_money_simple_menu, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow just finishes this screen.
		if (item.getItemId()==android.R.id.home) {
			finish();
			return true;
			}
		return super.onOptionsItemSelected(item);
	}

    /**
     * wallet may be null; then no WALLET extra is added and the screen searches with wallet id
     * "0".
     */
    public static Intent getIntentToSearch(Context context, WalletDTO wallet, boolean buttonAdd) {
        Intent intent = new Intent(context, AddAssetsActivity.class);
        if (wallet != null) {
            Gson gson = new Gson();
            String json = gson.toJson(wallet);
            intent.putExtra(WALLET,json);
        }
        intent.putExtra(BUTTON_ADD,buttonAdd);
        return intent;
    }

}
