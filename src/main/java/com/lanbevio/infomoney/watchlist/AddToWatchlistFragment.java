/*
 * A dialog that adds the asset code passed as the "SC" argument to one of the user's watchlists.
 * When the session is logged in, onCreateView requests the wallets. The reply fills the wallets
 * list and the spinner in the same order, so a spinner position maps to the wallet at that index,
 * and that wallet's id becomes watchListId. The add button sends the add request once an id is
 * set, and the create button opens NewWatchListActivity and closes the dialog. Every network
 * callback checks isVisible() before touching the dialog.
 */
package com.lanbevio.infomoney.watchlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.WalletDTO;
import com.lanbevio.infomoney.login.SessionManager;
import com.lanbevio.infomoney.spinner.InfoMoneySpinner;
import com.lanbevio.infomoney.spinner.SpinnerAdapter;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AddToWatchlistFragment extends DialogFragment implements View.OnClickListener {

    private Context context;
    /**
     * onCreateView reads this from an arguments bundle under the key "SC"; newInstance sets no
     * arguments, so the caller must supply them with setArguments.
     */
    private String SC;
    private TextView whatWatchlist;
    private Typeface bold;
    private InfoMoneySpinner spinner;
    private Button addButton, createWatchlist;
    private String TAG = AddToWatchlistFragment.class.getSimpleName();
    /**
     * GET_WALLETS and ADD_ITEM are the request tags passed with the two web service calls.
     */
    private static String GET_WALLETS = "getWallets";
    private static String ADD_ITEM = "addItemToWatchlist";
    private ArrayList<WalletDTO> wallets;
    /**
     * Stays null until the spinner reports a selection, which keeps addItemToWatchlist from
     * sending anything before wallets load.
     */
    private String watchListId;
    private View rootView;
    private SessionManager session;

    public static AddToWatchlistFragment newInstance(){
        return new AddToWatchlistFragment();
    }

    public AddToWatchlistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_add_to_watchlist, container, false);
        context = rootView.getContext();
        SC = getArguments().getString("SC");

        initViews();

        // When not logged in, no wallets are requested, so the spinner stays empty and the add
        // button sends nothing.
        if (isLogged()) {
            getWallets();
        }

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)    {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title area and is applied here in onCreate, before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
    }

    private void initViews() {
        whatWatchlist = (TextView) rootView.findViewById(R.id.whatWatchlist);

        spinner = (InfoMoneySpinner) rootView.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner adapter is built from wallets in the same order, so a position
                // indexes the same wallet in both.
                if (position<spinner.getCount()) {
                    watchListId = String.valueOf(wallets.get(position).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addButton = (Button) rootView.findViewById(R.id.addButton);
        addButton.setOnClickListener(this);

        createWatchlist = (Button) rootView.findViewById(R.id.createWatchlist);
        createWatchlist.setOnClickListener(this);

        setTypedFaces();
    }

    private void addItemToWatchlist() {
        // The request is sent only when a wallet has been selected.
        if (watchListId!=null && watchListId.length()>0) {
            WatchListWebServiceHelper.addItemToWatchList(context,watchListId, SC,addItemSuccessListener, addItemErrorListener, ADD_ITEM);
        }
    }


    private void setTypedFaces() {
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        whatWatchlist.setTypeface(bold);
    }

    private boolean isLogged() {
        // Besides answering, isLogged stores the SessionManager in the session field.
        session = new SessionManager(context);
        return session.isLoggedIn();
    }

    private void getWallets() {
        WatchListWebServiceHelper.getWallets(context, successListener, errorListener, GET_WALLETS);
    }

    /**
     * Response listener
     */
    Response.Listener<String> successListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String string) {
            // parse response
            if (isVisible()) {
                parseResponse(string);
            }
        }
    };

    private void parseResponse(String string) {
        try {
            // A fresh list replaces the field before parsing; the local variable below shadows it,
            // so the copy is written through this.wallets.
            wallets = new ArrayList<>();
            Type collectionType = new TypeToken<ArrayList<WalletDTO>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<WalletDTO> wallets = gson.fromJson(string, collectionType);
            // If fromJson returns null, as for an empty body, this loop throws
            // NullPointerException, which is caught below, leaving the field as an empty list and
            // the spinner untouched.
            for (WalletDTO wallet : wallets) {
                this.wallets.add(wallet);
            }
            populateSpinner(this.wallets);
        } catch (NullPointerException e) {
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing");
        }
    }

    private void populateSpinner(ArrayList<WalletDTO> wallets) {
        SpinnerAdapter dataAdapter = new SpinnerAdapter(context, R.layout.spinner_item);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        for (WalletDTO w : wallets) {
            dataAdapter.add(w.getName());
        }
        spinner.setAdapter(dataAdapter);
        // Selecting position 0 makes the first wallet the default, so its id can become
        // watchListId without the user opening the spinner.
        spinner.setSelection(0);
    }


    Response.Listener<String> addItemSuccessListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String string) {
            if (isVisible()) {
                // On success, the dialog closes and a short toast confirms the add.
                getDialog().dismiss();
                Toast.makeText(context,context.getString(R.string.item_add_success),Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Error response listener
     */
    Response.ErrorListener addItemErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (isVisible()) {
                String errorMessage = WebServiceResponseParser.parseErrorResponse(error, TAG);
                // The server's message is shown when the parser returns non-empty text; otherwise
                // the generic item_add_failure string is used.
                if (errorMessage != null && errorMessage.length() > 0) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, getString(R.string.item_add_failure),Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    /**
     * Error response listener
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (isVisible()) {
                WebServiceResponseParser.parseErrorResponse(error, TAG);
                // Wallet loading errors always show the generic watchlist_error text, whatever the
                // parser returns.
                Toast.makeText(context,getString(R.string.watchlist_error),Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addButton:
                addItemToWatchlist();
                break;
            case R.id.createWatchlist:
                Intent intent = new Intent(context, NewWatchListActivity.class);
                context.startActivity(intent);
                // The dialog closes right after starting NewWatchListActivity, so a new watchlist
                // only appears in the spinner when the dialog is opened again.
                getDialog().dismiss();
                break;
        }
    }


}
