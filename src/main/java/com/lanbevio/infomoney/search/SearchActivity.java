/*
 * Hosts the asset search screen: a toolbar with an up arrow and a search field, and one
 * AssetSearchFragment in search_container. Each edit of the field and the keyboard's search action
 * pass the current text to that fragment's search. The up arrow closes the activity.
 */
package com.lanbevio.infomoney.search;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.iSplashActivity;
import com.lanbevio.infomoney.search.tabs.AssetSearchFragment;

/**
 * Asset search: the text typed in the toolbar is searched as it changes, and the results are
 * listed by AssetSearchFragment.
 */
public class SearchActivity extends iSplashActivity {

    /**
     * Lets the fragment that the fragment manager restores after recreation be found again.
     */
    private static final String ASSET_SEARCH_TAG = "assetSearch";

    private AssetSearchFragment assetSearchFragment;
    private EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty title leaves the toolbar to the search field.
        getSupportActionBar().setTitle("");

        // The fragment is added only on first creation; after recreation the manager has already
        // restored it, and adding again would put two in the container.
        if (savedInstanceState == null) {
            assetSearchFragment = new AssetSearchFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.search_container, assetSearchFragment, ASSET_SEARCH_TAG).commit();
        } else {
            assetSearchFragment = (AssetSearchFragment) getSupportFragmentManager().findFragmentByTag(ASSET_SEARCH_TAG);
        }

        searchText = (EditText) findViewById(R.id.search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit calls search, deletions too; clearing the field to "" clears the
                // results.
                assetSearchFragment.search(s.toString());
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key sends the text again; returning true marks the action as handled,
                // while other actions get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    assetSearchFragment.search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and goes back to whatever opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
