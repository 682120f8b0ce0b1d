/*
 * Builds the followed-assets screen: a switch bound to the notifications preference, and a
 * RecyclerView over mAssetsList, which is filled from getAssignedCompanies. The switch writes its
 * state straight to the default shared preferences under IS_NOTIFICATIONS_ENABLED_KEY, with no
 * server call. The list loads on every view creation, and its pending request is cancelled when
 * the view is destroyed.
 */
package com.lanbevio.infomoney.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.fcm.MyFirebaseMessagingService;
import com.lanbevio.infomoney.markets.MarketsWebServiceHelper;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.settings.adapter.AssetsFollowedListAdapter;
import com.lanbevio.infomoney.settings.dto.SignedStockItemDto;
import com.lanbevio.infomoney.settings.dto.SignedStocksDto;
import com.lanbevio.infomoney.utils.SharedPreferencesHelper;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Followed assets: the switch that turns push notifications on and off, and the companies whose
 * price alerts this device follows; a row's bell stops following it.
 */
public class SettingsFragment extends Fragment {

    /**
     * Log tag, and the tag that the list request is queued under and cancelled by in
     * onDestroyView.
     */
    private static final String TAG = "SettingsFragment";

    /**
     * Shared with the adapter, so it is cleared and refilled in place, never reassigned.
     */
    private ArrayList<SignedStockItemDto> mAssetsList = new ArrayList<>();
    private AssetsFollowedListAdapter mAdapter;
    private TextView mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_followed_assets, container, false);

        SwitchCompat notificationsSwitch = (SwitchCompat) rootView.findViewById(R.id.notificationsSwitch);
        // The state is set before the listener is attached, so this initial setChecked does not
        // write the preference back.
        notificationsSwitch.setChecked(MyFirebaseMessagingService.isNotificationsEnabled());
        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle saves at once; apply writes to disk in the background.
                SharedPreferencesHelper.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean(MyFirebaseMessagingService.IS_NOTIFICATIONS_ENABLED_KEY, isChecked).apply();
            }
        });

        mEmptyView = (TextView) rootView.findViewById(R.id.assetsFollowedEmpty);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.assetsFollowedList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AssetsFollowedListAdapter(getContext(), mAssetsList);
        recyclerView.setAdapter(mAdapter);

        // Runs on each view creation, so the list is fetched again whenever the screen comes back.
        loadAssetsFollowed();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending load so that its callbacks do not update the adapter or the empty
        // text of a destroyed view.
        InfoMoneyApplication.getInstance().cancelPendingRequests(TAG);
    }

    private void loadAssetsFollowed() {
        MarketsWebServiceHelper.getAssignedCompanies(getContext(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The answer is read as a SignedStocksDto; its list of signed stocks becomes the
                // rows.
                SignedStocksDto signedStocks = new Gson().fromJson(response, SignedStocksDto.class);
                mAssetsList.clear();
                // A missing list leaves the rows empty and shows the empty text.
                if (signedStocks.getLstSignedStocks() != null) {
                    mAssetsList.addAll(signedStocks.getLstSignedStocks());
                }
                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(mAssetsList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new AuthErrorListener() {
            @Override
            public void onAuthErrorResponse(VolleyError error) {
                WebServiceResponseParser.parseErrorResponse(error, TAG);
                // On error the rows keep what they held, so the empty text shows only if nothing
                // was loaded before.
                mEmptyView.setVisibility(mAssetsList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, TAG);
    }
}
