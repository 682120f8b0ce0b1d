/*
 * Started through getIntentEditWatchlist, which packs the wallet as JSON; onCreate decodes it
 * after the parent form is built, and save changes only its name before sending it.
 */
package com.lanbevio.infomoney.watchlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.WalletDTO;
import com.google.gson.Gson;

/**
 * Renames a wallet, which arrives as JSON in the WALLET extra, through the same PUT as creation
 * with the wallet's id.
 */
public class EditWatchlistActivity extends NewWatchListActivity {

    private static String TAG = "EditWatchlistActivity";
    private static String WALLET = "WALLET";
    private WalletDTO mWallet;

    public static Intent getIntentEditWatchlist(Context context, WalletDTO wallet) {
        Intent intent = new Intent(context, EditWatchlistActivity.class);
        intent.putExtra(WALLET, new Gson().toJson(wallet));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the parent inflates the form and sets mName and the title view that the
        // next lines use.
        super.onCreate(savedInstanceState);
        setScreenTitle(R.string.edit_watchlist);
        // Needs the WALLET extra that getIntentEditWatchlist puts in.
        mWallet = new Gson().fromJson(getIntent().getStringExtra(WALLET), WalletDTO.class);
        mName.setText(mWallet.getName());
    }

    @Override
    protected void save(String name) {
        mWallet.setName(name);
        WatchListWebServiceHelper.editWatchList(this, mWallet, savedListener(R.string.watchlist_edited), errorListener, TAG);
    }
}
