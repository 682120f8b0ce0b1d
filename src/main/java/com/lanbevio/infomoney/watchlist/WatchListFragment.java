/*
 * Shows the logged-in user's wallets and the quotes of the selected one, and lets the user pick,
 * create, edit, delete and sort wallets, remove assets and toggle company subscriptions. Each
 * onStart checks the session: a Facebook user not yet registered goes through registration and a
 * custom-token request first, and any other logged-in user goes straight to the wallet request.
 * The wallet reply fills the shared wallets list and reselects the wallet whose id was saved in
 * shared preferences. Selecting a wallet requests its watchlist, whose reply builds the quotes
 * RecyclerView around watchlistDTO. Removals and sorts change that DTO's quote list in place and
 * then notify the adapter, and mLoadWallets makes onResume reload the wallets after another screen
 * may have changed them.
 */
package com.lanbevio.infomoney.watchlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.CachedQuotesDTO;
import com.lanbevio.infomoney.dto.WalletDTO;
import com.lanbevio.infomoney.dto.WatchlistDTO;
import com.lanbevio.infomoney.login.LoginActivity;
import com.lanbevio.infomoney.login.SessionManager;
import com.lanbevio.infomoney.markets.AssetsDetailsActivity;
import com.lanbevio.infomoney.markets.ViewPagerItemContent;
import com.lanbevio.infomoney.markets.adapter.QuotesSectionedListAdapter;
import com.lanbevio.infomoney.notification.NotificationWebServiceHelper;
import com.lanbevio.infomoney.user.UserProfile;
import com.lanbevio.infomoney.user.UserWebServiceHelper;
import com.lanbevio.infomoney.utils.InfoMoneyLocalBroadcastManager;
import com.lanbevio.infomoney.utils.SharedPreferencesHelper;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.lanbevio.infomoney.watchlist.adapter.WalletListAdapter;
import com.lanbevio.infomoney.watchlist.adapter.WatchlistRecycleViewAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchListFragment extends Fragment implements View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Set in checkIfIsLogged to true for a Facebook user who is not yet registered, and cleared
	 * once a custom token has been stored.
	 */
	public boolean doAuthFacebook = false;
	/**
	 * Set when leaving for the create or edit screens so that onResume reloads the wallets, then
	 * cleared there.
	 */
	private boolean mLoadWallets = false;
	
	/**
	 * Shared-preferences key holding the id of the last selected wallet as a string;
	 * setSelectedWallet writes it and parseResponse reads it back to restore the selection.
	 */
	public static final String LAST_WALLET_SELECTED = "LAST_WALLET_SELECTED"; 
	/**
	 * Whether the wallet dropdown is open; only selectWatchlist changes it, and onRefresh and
	 * onResume read it.
	 */
	private boolean mWalletListVisible = false;
    /**
     * True between onResume and onPause; only errorListener reads it, while the other listeners
     * check isVisible() instead.
     */
    private boolean isFragmentVisible;
    private UserProfile user;
    private SessionManager session;
    /**
     * Request tags passed to the web-service helpers along with each request.
     */
    private static String GET_WATCHLIST = "getWatchlist";
    private static String REGISTER = "register";
    private static String GET_WALLETS = "getWallets";
    private static String REMOVE_FROM_WATCHLIST = "removeFromWatchlist";
    private static String UNSUBSCRIBE_COMPANY="unsubscribeCompany";
    private static String SUBSCRIBE_COMPANY="subscribeCompany";
    private static String TAG = "WatchListFragment";
    private RecyclerView recyclerView;
    
    private WatchlistRecycleViewAdapter watchlistRecycleViewAdapter;

    /**
     * Replaced by an empty DTO before each watchlist request and by the parsed reply afterwards;
     * showAsset, removeAsset and the sort methods all work on its cached quote list.
     */
    private WatchlistDTO watchlistDTO;

    // UI references.
    private View mProgressView;
    private View mFormView;
    private Button mLogin;
    private RelativeLayout mLoggedContainer;
    private LinearLayout mDoLoginContainer;
    private RelativeLayout mEmptyWatchlist;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mArrowDownWatchlist;
    private EditText mWalletName;
    private TextInputLayout mTextImput;
    private RelativeLayout mRelativeWalletName;
    private Button mAddAssets;
    private Button mAddAssetsEmptyView;
    private Button mCreateWallet;
    private RelativeLayout mWalletListLayout;
    private RecyclerView mWalletList;
    private WalletListAdapter mWalletListAdapter;
    /**
     * Created once in initWalletList and handed to WalletListAdapter; later code only clears and
     * refills this same list, then notifies that adapter.
     */
    private ArrayList<WalletDTO> wallets;
    /**
     * Null until the first wallet reply selects a wallet; isIndice, the watchlist requests and the
     * edit, delete and add-assets actions all read it.
     */
    private WalletDTO mWalletSelected;
    private Button mNewWatchlist;
    private SwipeRefreshLayout mSwipeRefreshWallet;
    
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watchlist, container, false);
    }

    /**
     * Views are bound here because getView() only returns the inflated layout after onCreateView
     * has returned.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void initViews() {
        if (getView() != null) {
            mProgressView = getView().findViewById(R.id.progress);
            mFormView = getView().findViewById(R.id.content);
            mLoggedContainer = (RelativeLayout) getView().findViewById(R.id.loggedContainer);
            mDoLoginContainer = (LinearLayout) getView().findViewById(R.id.doLoginContainer);
            mLogin = (Button) getView().findViewById(R.id.loginButton);
            mEmptyWatchlist = (RelativeLayout) getView().findViewById(R.id.emptyWatchlist);
            mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
            mArrowDownWatchlist = (ImageView) getView().findViewById(R.id.arrowDownWatchlist);
            mWalletName = (EditText) getView().findViewById(R.id.walletName);
            mTextImput = (TextInputLayout) getView().findViewById(R.id.walletNameLayout);
            mRelativeWalletName = (RelativeLayout) getView().findViewById(R.id.walletNameRelativeLayout);
            mAddAssets = (Button) getView().findViewById(R.id.addAssetsWatchlist);
            mCreateWallet = (Button) getView().findViewById(R.id.createNewWatchlist);
            mAddAssetsEmptyView = (Button) getView().findViewById(R.id.addAssetsEmptyView);
            mWalletListLayout = (RelativeLayout) getView().findViewById(R.id.walletListFragment);
            mWalletList = (RecyclerView) getView().findViewById(R.id.walletList);
            mNewWatchlist = (Button) getView().findViewById(R.id.createNewWatchlist);
            mSwipeRefreshWallet = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshWallet);
            
            // Both swipe layouts share onRefresh, which reloads the wallets only when the dropdown
            // is open and always reloads the selected watchlist.
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshWallet.setOnRefreshListener(this);
            
            // These four views, and the logged-in container below, share this fragment as click
            // listener; onClick maps each id to the same dropdown toggle.
            mRelativeWalletName.setOnClickListener(this);
            mTextImput.setOnClickListener(this);
            mWalletName.setOnClickListener(this);
            
            mLoggedContainer.setOnClickListener(this);
            
            mLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doLogin();
				}
			});

            mCreateWallet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting mLoadWallets after the new-watchlist screen starts makes onResume
					// fetch the wallets again when the user comes back.
					Intent intent = new Intent(getContext(), NewWatchListActivity.class);
					getContext().startActivity(intent);
					mLoadWallets = true;
				}
			});
            
            mAddAssetsEmptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addAssetsAcctivity();
				}
			});
            
            mAddAssets.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addAssetsAcctivity();
				}
			});
            // Must run after mWalletList has been bound above, since it attaches the adapter to
            // that view.
            initWalletList();
        }
    }

	/**
	 * Index wallets (those with an indice name) take no added assets, so the search screen opens
	 * only for other wallets, with mWalletSelected passed as it is.
	 */
	private void addAssetsAcctivity() {
		if(isIndice()){
			return;
		}
		startActivity(AddAssetsActivity.getIntentToSearch(getContext(), mWalletSelected, true));
	}
    
    /**
     * A wallet counts as an index when its indice name is non-null; with no wallet selected the
     * answer is false.
     */
    public boolean isIndice(){
		if(mWalletSelected != null){
			return mWalletSelected.getIndiceName() != null;
		}
		return false;
	}
    
    /**
     * The slide transition is applied through the main activity's static instance rather than
     * through this fragment's own activity.
     */
    private void doLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        getContext().startActivity(intent);
        InfoMoneyMainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right,
            R.anim.slide_out);
    }
    
    /**
     * A tap on a wallet selects it, which saves its id and requests its watchlist, and then flips
     * the dropdown state through selectWatchlist.
     */
    private void initWalletList(){
    	wallets = new ArrayList<WalletDTO>();
    	mWalletListAdapter = new WalletListAdapter(getContext(), wallets, new WalletListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(WalletDTO item) {
				setSelectedWallet(item);
				selectWatchlist();
			}
		});
    	RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mWalletList.setLayoutManager(mLayoutManager);
        mWalletList.setItemAnimator(new DefaultItemAnimator());
        mWalletList.setAdapter(mWalletListAdapter);
        // Nested scrolling is turned off on the wallet list.
        mWalletList.setNestedScrollingEnabled(false);
    }
    
    /**
     * Toggles the wallet dropdown: closed shows the down arrow and hides the list layout, open
     * shows the up arrow and the list.
     */
    private void selectWatchlist(){
    	if(mWalletListVisible){
    		mWalletListVisible = false;
        	mArrowDownWatchlist.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.ic_arrow_down_blue));
        	mWalletListLayout.setVisibility(View.GONE);
    	} else {
    		mWalletListVisible = true;
        	mArrowDownWatchlist.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.ic_arrow_up_blue));
        	mWalletListLayout.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * The instance is retained across configuration changes, so fields such as mWalletSelected and
     * watchlistDTO survive while onViewCreated rebinds the new views and initWalletList creates a
     * fresh wallet list.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * The reply goes to successListener and then parseResponse; errors go to errorListener.
     */
    private void getWallets(){
    	WatchListWebServiceHelper.getWallets(getContext(), successListener, errorListener, GET_WALLETS);
    }
    
	/**
	 * The empty DTO stands in while a new request is pending, so showAsset, removeAsset and the
	 * sorts see no quotes from the previous wallet.
	 */
	private void clearWatchlist() {
		watchlistDTO = new WatchlistDTO();
	}
    
	/**
	 * The add-assets button is shown only for wallets that are not an index, matching the guard in
	 * addAssetsAcctivity.
	 */
	private void showWatchlist(){
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		if(isIndice()){
			mAddAssets.setVisibility(View.GONE);
		} else {
			mAddAssets.setVisibility(View.VISIBLE);
		}
	}
		
	private void hideWatchlist(){
		mSwipeRefreshLayout.setVisibility(View.GONE);
		mAddAssets.setVisibility(View.GONE);
	}
	
    /**
     * With swipe true the swipe spinner already shows activity, so the full progress overlay is
     * skipped; both watchlist listeners reset the overlay and the spinner whichever path started
     * the request.
     */
    private void getWatchlist(String walletId, boolean swipe) {
    	if(!swipe){
    		showProgress(true);
    	}
    	
    	clearWatchlist();
    	mEmptyWatchlist.setVisibility(View.GONE);
    	WatchListWebServiceHelper.getWatchlist(getContext(), walletId, getWatchlistSucessListener, getWatchlistErrorListener,
    			GET_WATCHLIST);
    }

    /**
     * Used only for wallet-list requests; it stops the wallet spinner before the list is parsed.
     */
    Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mSwipeRefreshWallet.setRefreshing(false);
            parseResponse(response);
        }
    };

    /**
     * The error is always parsed and logged, but the toast appears only between onResume and
     * onPause.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        	mSwipeRefreshWallet.setRefreshing(false);
            WebServiceResponseParser.parseErrorResponse(error, TAG);
            if (isFragmentVisible) {
                Toast.makeText(getContext(), getString(R.string.watchlist_error),
                    Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * A response that arrives while the fragment is not visible is not parsed, but the progress
     * overlay and the swipe spinner are reset all the same.
     */
    Response.Listener<String> getWatchlistSucessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
         
            if (isVisible()) {
                parseWatchlistResponse(response);
            }
            showProgress(false);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };
    
    /**
     * Unlike the success path, the error is parsed and shown only while visible, but the overlay
     * and spinner are reset in every case.
     */
    Response.ErrorListener getWatchlistErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isVisible()) {
                WebServiceResponseParser.parseErrorResponse(error, TAG);
                Toast.makeText(getContext(), getString(R.string.watchlist_error),
                    Toast.LENGTH_LONG).show();
            }
            showProgress(false);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };


    /**
     * A failed registration logs out of the Facebook SDK session; the login prompt already shown
     * by checkIfIsLogged stays on screen.
     */
    Response.ErrorListener registerWithFacebookErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            LoginManager.getInstance().logOut();
        }
    };

    /**
     * A successful registration moves on to the next step, requesting the custom token.
     */
    Response.Listener<String> registerWithFacebookSuccessListener =
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getXCustomToken();
            }
        };

    /**
     * Without a token the user stays on the login prompt.
     */
    Response.ErrorListener getXCutomTokenErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            switchLoginViews(false);
        }
    };

    Response.Listener<String> getXCutomTokenSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            parseXCustomTokenResponse(response);
        }
    };

    /**
     * A login broadcast only refreshes the cached profile; wallets load on the next onStart
     * through checkIfIsLogged.
     */
    private BroadcastReceiver loginMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(InfoMoneyLocalBroadcastManager.LOGIN_BROADCAST)) {
                user = UserProfile.getCurrentUserProfile();
            }
        }
    };
    /**
     * A logout broadcast hides every logged-in view and shows the login prompt.
     */
    private BroadcastReceiver logoutMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(InfoMoneyLocalBroadcastManager.LOGOUT_BROADCAST)) {
                switchLoginViews(false);
            }
        }
    };

    /**
     * The login check runs on every start, so coming back from LoginActivity loads the wallets;
     * both receivers are registered here and unregistered in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkIfIsLogged();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(loginMessageReceiver,
            new IntentFilter(InfoMoneyLocalBroadcastManager.LOGIN_BROADCAST));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(logoutMessageReceiver,
            new IntentFilter(InfoMoneyLocalBroadcastManager.LOGOUT_BROADCAST));

    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginMessageReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(logoutMessageReceiver);
    }

    /**
     * Three outcomes: logged in as an unregistered Facebook user shows the login prompt and starts
     * registration; logged in otherwise requests the wallets; not logged in shows the login
     * prompt. With no current profile, doAuthFacebook keeps its previous value.
     */
    private void checkIfIsLogged() {
        user = new UserProfile();
        session = new SessionManager(getContext());
        user = UserProfile.getCurrentUserProfile();
        if (user != null)
            doAuthFacebook = user.isFacebook() && !user.isRegistered();
        if (session.isLoggedIn()) {
            if (doAuthFacebook) {
                switchLoginViews(false);
                registerWithFacebook();
            } else {
                getWallets();
            }
        } else {
            switchLoginViews(false);
        }
    }


    /**
     * Registration needs an email that is non-null, non-empty and not the literal text "null";
     * otherwise the login prompt is shown.
     */
    private void registerWithFacebook() {
        if (user != null && user.getEmail() != null && !TextUtils.isEmpty(user.getEmail())
            && !user.getEmail().equals("null")) {
            UserWebServiceHelper.loginWithFacebook(getContext(), user,
                registerWithFacebookSuccessListener, registerWithFacebookErrorListener, REGISTER);
        } else {
            switchLoginViews(false);
        }
    }

    /**
     * The token request reuses the REGISTER tag; its reply goes to parseXCustomTokenResponse.
     */
    private void getXCustomToken() {
        if (user.getEmail() != null) {
            UserWebServiceHelper.getXCustomToken(getContext(), user,
                getXCutomTokenSuccessListener, getXCutomTokenErrorListener, REGISTER);
        } else {
            switchLoginViews(false);
        }
    }

    /**
     * Expects a JSON object with an "Errors" field and, on success, a "Token" field. When the
     * parsed error message is empty or "null", the token is stored, the profile is marked
     * registered and saved, doAuthFacebook is cleared and the wallets are requested; any other
     * message leaves the login prompt as it is. A JSONException is only printed.
     */
    private void parseXCustomTokenResponse(String response) {
        try {
            JSONObject responseJosn = new JSONObject(response);
            if(user == null){
            	user = new UserProfile();
            }
            String message;
            if (TextUtils.isEmpty(response) || response.equals("null")) {
            } else {
                String errors = responseJosn.getString("Errors");
                DebugLog.e(TAG, response);
                message = WebServiceResponseParser.parseMessage(errors);
                if (TextUtils.isEmpty(message) || message.equals("null")) {
                	user.setxCustomToken(responseJosn.getString("Token"));
                	user.setRegistered(true);
                	doAuthFacebook = false;
                	UserProfile.saveCurrentUserProfile(user);
                    getWallets();
                } 
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty quote list for a logged-in session shows the empty view and hides the add button,
     * and the RecyclerView is rebuilt either way. A reply with no quote list throws inside the try
     * and is only logged, so the list is not rebuilt.
     */
    private void parseWatchlistResponse(String response) {
        try {
            watchlistDTO = new Gson().fromJson(response, WatchlistDTO.class);
            if(session.isLoggedIn() && watchlistDTO.getCachedQuotes().size() == 0){
            	mEmptyWatchlist.setVisibility(View.VISIBLE);
            	mAddAssets.setVisibility(View.GONE);
            }
            initRecycleView();
        } catch (NullPointerException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing response: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing response: " + e.getMessage());
        }
    }
    
	/**
	 * Returns the position of the wallet whose id equals the saved string parsed as a Long, or 0
	 * when the id is null or no wallet matches. Example: saved "42" with wallet ids [7, 42] gives
	 * 1, and saved "99" gives 0, so the first wallet is picked. A non-numeric string throws, which
	 * the caller's catch logs.
	 */
	private int indexWalletById(String id) {
		int index = 0;
		if (id == null) {
			return index;
		}

		for (int i = 0; i < wallets.size(); i++) {
			if (Long.valueOf(id).equals(wallets.get(i).getId())) {
				index =i;
				break;
			}
		}
		return index;
	}
    
	/**
	 * The reply is copied into the existing wallets list so WalletListAdapter keeps seeing the
	 * same list. If parsing yields null, the loop throws after the list was cleared, leaving it
	 * empty and the login views unswitched.
	 */
	private void parseResponse(String response) {
       try {
        	Type type = new TypeToken<ArrayList<WalletDTO>>() {
			}.getType();
			ArrayList<WalletDTO> respWallets = new Gson().fromJson(response,
					type);
			wallets.clear();
			for (WalletDTO wallet : respWallets) {
				wallets.add(wallet);
			}
			int indexSelected = indexWalletById(SharedPreferencesHelper
					.getStringFromSharedPreferences(getContext(),
							LAST_WALLET_SELECTED));
			// An empty wallet list selects no wallet, and the logged-in views still show.
			if (!wallets.isEmpty()) {
				// Selecting here requests that wallet's watchlist as well.
				setSelectedWallet(wallets.get(indexSelected));
			}
			mWalletListAdapter.notifyDataSetChanged();
			switchLoginViews(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing response: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Exception parsing response: " + e.getMessage());
        }
	}
	
	/**
	 * The field is set first because saving the id, the watchlist request, showWatchlist and the
	 * menu update all read mWalletSelected or isIndice.
	 */
	private void setSelectedWallet(WalletDTO selected){
		mWalletSelected = selected;
		mWalletName.setText(mWalletSelected.getName());
		SharedPreferencesHelper.saveStringInSharedPreferences(getContext(), LAST_WALLET_SELECTED, String.valueOf(mWalletSelected.getId()));
		getWatchlist(String.valueOf(mWalletSelected.getId()), false);
		showWatchlist();
		InfoMoneyMainActivity.getInstance().updateIndiceMenu(isIndice());
	}
    /**
     * A new adapter is built around the current watchlistDTO on every reply; nothing happens when
     * the view is gone or no wallet is selected.
     */
    private void initRecycleView() {
        if (getView() != null && mWalletSelected != null) {
            recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerViewCachedQuotes);
            recyclerView.setVisibility(View.VISIBLE);
            watchlistRecycleViewAdapter = new WatchlistRecycleViewAdapter(watchlistDTO, getContext(), isIndice(), this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(watchlistRecycleViewAdapter);
        }
    }

    /**
     * false also hides the wallet list, the watchlist and the empty view and removes the menu.
     * true shows the menu of the selected wallet.
     */
    private void switchLoginViews(boolean showContent) {
        if (showContent) {
            mDoLoginContainer.setVisibility(View.GONE);
            mLoggedContainer.setVisibility(View.VISIBLE);
            InfoMoneyMainActivity.getInstance().updateIndiceMenu(isIndice());
        } else {
            mDoLoginContainer.setVisibility(View.VISIBLE);
            mLoggedContainer.setVisibility(View.GONE);
            mWalletListLayout.setVisibility(View.GONE);
            hideWatchlist();
            InfoMoneyMainActivity.getInstance().noMenu();
            mEmptyWatchlist.setVisibility(View.GONE);
        }
    }
    
    /**
     * Opens the detail screen for one quote as a one-page ViewPagerItemContent, with code SC as
     * both asset code and toolbar title and NA as its name, serialised with Gson. The position
     * must index an existing quote.
     */
    public void showAsset(int position){
    	if(watchlistDTO != null && watchlistDTO.getCachedQuotes() != null && watchlistDTO.getCachedQuotes().get(position) != null && watchlistDTO.getCachedQuotes().get(position).getSC() != null){
    		ViewPagerItemContent itemsContent = new ViewPagerItemContent();
    		itemsContent.setPagesCount(1);
    		itemsContent.getAssetCodes().add(watchlistDTO.getCachedQuotes().get(position).getSC());
	    	itemsContent.getAssetNames().add(watchlistDTO.getCachedQuotes().get(position).getNA());
	    	itemsContent.getToolbarTitles().add(watchlistDTO.getCachedQuotes().get(position).getSC());
	    	Bundle bundle = new Bundle();
	    	Intent assetsDetails = new Intent(getContext(), AssetsDetailsActivity.class);
	    	bundle.putString(AssetsDetailsActivity.ITEMS_LIST,new Gson().toJson(itemsContent));
	    	bundle.putInt(AssetsDetailsActivity.POSITION,0);
	    	bundle.putInt(AssetsDetailsActivity.ITEM_TYPE, QuotesSectionedListAdapter.TYPE_DATA_HIGH);
	    	assetsDetails.putExtras(bundle);
	    	getContext().startActivity(assetsDetails);
    	}
    }
    
    /**
     * The quote is removed locally right after the delete request is issued, without waiting for
     * the reply; the success listener then switches to the empty view if no quotes remain.
     */
    public void removeAsset(final int position){
    	if(mWalletSelected != null && 
    			watchlistDTO != null && 
    			watchlistDTO.getCachedQuotes() != null && 
    			watchlistDTO.getCachedQuotes().size() > position && 
    			watchlistDTO.getCachedQuotes().get(position) != null &&
    			watchlistDTO.getCachedQuotes().get(position).getSC() != null){
    		showProgress(true);
    		String walletId = String.valueOf(mWalletSelected.getId());
        	String assetCode = watchlistDTO.getCachedQuotes().get(position).getSC();
        	WatchListWebServiceHelper.deleteFromWatchlist(getContext(), walletId, assetCode, removeFromWatchlistSuccessListener, removeFromWatchlistErrorListener, REMOVE_FROM_WATCHLIST);
        	watchlistDTO.getCachedQuotes().remove(position);
        	if(watchlistRecycleViewAdapter != null){
        		watchlistRecycleViewAdapter.notifyItemRemoved(position);
        		// After removing index 2 of 5 quotes, the range call covers positions 2 to 5 (4
        		// items) so later rows rebind to their new positions.
        		watchlistRecycleViewAdapter.notifyItemRangeChanged(position, watchlistDTO.getCachedQuotes().size());      		
        		watchlistRecycleViewAdapter.notifyDataSetChanged();
        	}
    	}
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mFormView.animate().setDuration(200).alpha(show ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(200).alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
	
	 /**
	  * A server message is shown when one can be parsed, otherwise the generic delete error; the
	  * overlay is cleared only while visible.
	  */
	 Response.ErrorListener removeFromWatchlistErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
	            if (isVisible()) {
	                String message = WebServiceResponseParser.parseErrorResponse(error, TAG);
	                if(message != null && message.length() > 0){
	                	Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();  
	                } else {
	                	Toast.makeText(getContext(), getString(R.string.delete_asset_error),
		                        Toast.LENGTH_LONG).show();
	                }
	                showProgress(false);
	            }
			}
		};
	
	    /**
	     * Runs after removeAsset has already dropped the quote, so an empty list here means the
	     * last asset was deleted.
	     */
	    Response.Listener<String> removeFromWatchlistSuccessListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
	            if (isVisible()) {
	                showProgress(false);
	                if(watchlistDTO != null && watchlistDTO.getCachedQuotes() != null && watchlistDTO.getCachedQuotes().size() == 0){
	                	hideWatchlist();
	                	mEmptyWatchlist.setVisibility(View.VISIBLE);
	                }
	                Toast.makeText(getContext(), getString(R.string.delete_asset_success),
	                        Toast.LENGTH_LONG).show();
	            }
			}
		};
	
	    /**
	     * Reloads the selected wallet's quotes with the overlay shown here, passing swipe true so
	     * getWatchlist does not show it a second time; used after a subscription change succeeds.
	     */
	    private void resetWatchlist() {
	    	if(mWalletSelected != null){
		 		clearWatchlist();
		 		showProgress(true);
		        mSwipeRefreshLayout.setRefreshing(false);
		        getWatchlist(String.valueOf(mWalletSelected.getId()), true);
	    	}
		}	
	    
	    /**
	     * The success listener reloads the watchlist through resetWatchlist; the error listener
	     * only resets the progress views.
	     */
	    public void subscribeCompany(String company) {
	    	NotificationWebServiceHelper.subscribeCompany(getContext(), company, subscribeCompanySuccessListener,
	    			subscribeCompanyErrorListener, SUBSCRIBE_COMPANY);
	    }

	    public void unsubscribeCompany(String company) {
	    	NotificationWebServiceHelper.unSubscribeCompany(getContext(), company, unsubscribeCompanySuccessListener,
	    			unsubscribeCompanyErrorListener, UNSUBSCRIBE_COMPANY);
	    }
	    
	    Response.Listener<String> subscribeCompanySuccessListener = new Response.Listener<String>() {
	    	@Override
	    	public void onResponse(String response) {
	    		if (isVisible()) {
	    			resetWatchlist();
	    			Toast.makeText(getContext(), getString(R.string.asset_subscribed_success), Toast.LENGTH_SHORT).show();
	    			DebugLog.e(TAG, response);
	    		}
	    	}
	    };
	    
	    Response.ErrorListener subscribeCompanyErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (isVisible()) {
					WebServiceResponseParser.parseErrorResponse(error, TAG);
					Toast.makeText(getContext(), getString(R.string.asset_subscribed_error), Toast.LENGTH_LONG).show();
					showProgress(false);
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		};      	
		
	    Response.Listener<String> unsubscribeCompanySuccessListener = new Response.Listener<String>() {
	    	@Override
	    	public void onResponse(String response) {
	    		if (isVisible()) {
	    			resetWatchlist();
	    			Toast.makeText(getContext(), R.string.asset_unsubscribed_success, Toast.LENGTH_LONG).show();
	    			DebugLog.e(TAG, response);
	    		}
	    	}
	    };
	    
	    Response.ErrorListener unsubscribeCompanyErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (isVisible()) {
					WebServiceResponseParser.parseErrorResponse(error, TAG);
					Toast.makeText(getContext(), getString(R.string.asset_unsubscribed_error), Toast.LENGTH_LONG).show();
					showProgress(false);
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		}; 
		
		/**
		 * Opens the RemoveWatchlist dialog with the wallet name and id under "NAME" and "ID". On a
		 * positive result the wallets are cleared and reloaded, and mLoadWallets is set and
		 * cleared within that same callback, so onResume does not load them again.
		 */
		public void deleteWatchlist(){
			if(isIndice()){
				return;
			}
			if(mWalletSelected == null || mWalletSelected.getName() == null){
				return;
			}
			FragmentActivity myContext = getActivity();
			if(myContext != null){
				Bundle args = new Bundle();
				args.putString("NAME", mWalletSelected.getName());
				args.putString("ID", String.valueOf(mWalletSelected.getId()));
				
				FragmentTransaction ft = myContext.getSupportFragmentManager().beginTransaction();
				 // Create and show the dialog.
				RemoveWatchlist newFragment = RemoveWatchlist.newInstance();
				newFragment.setOnDialogResultListener(new RemoveWatchlist.OnDialogResultListener() {
					@Override
					public void onPositiveResult() {
						mLoadWallets = true;
						wallets.clear();
						getWallets();
						mLoadWallets = false;
					}
				});
				newFragment.setArguments(args);
				newFragment.show(ft, "slideshow");	
			}
		}
		
		/**
		 * Index wallets cannot be edited; mLoadWallets makes onResume reload the wallets after the
		 * edit screen returns.
		 */
		public void editWatchlist(){
			if(isIndice()){
				return;
			}
			if(mWalletSelected == null){
				return;
			}
			startActivity(EditWatchlistActivity.getIntentEditWatchlist(getContext(), mWalletSelected));
			mLoadWallets = true;
		}		
		
		/**
		 * Sorts quotes by VD in descending order, keeping the relative order of equal values since
		 * Collections.sort is stable. Example: VD 2.5, -1.0, 0.3 becomes 2.5, 0.3, -1.0.
		 */
		public void sortByVariation(){
			if(watchlistDTO != null && watchlistDTO.getCachedQuotes() != null){
				Collections.sort(watchlistDTO.getCachedQuotes(), new Comparator<CachedQuotesDTO>() {
					@Override
					public int compare(CachedQuotesDTO lhs,
							CachedQuotesDTO rhs) {
						if (lhs.getVD() > rhs.getVD()) {
							return -1;
						}
						if (lhs.getVD() < rhs.getVD()) {
							return 1;
						}
						return 0;
					}
				});
				if(watchlistRecycleViewAdapter != null){
					watchlistRecycleViewAdapter.notifyDataSetChanged();
				}
			}
		}
		
		/**
		 * Sorts quotes by code SC in ascending String order, which is case-sensitive, so uppercase
		 * letters come before lowercase.
		 */
		public void sortByAssets(){
			if(watchlistDTO != null && watchlistDTO.getCachedQuotes() != null){
				Collections.sort(watchlistDTO.getCachedQuotes(), new Comparator<CachedQuotesDTO>() {
					@Override
					public int compare(CachedQuotesDTO lhs,
							CachedQuotesDTO rhs) {
						return lhs.getSC().compareTo(rhs.getSC());
					}
				});
				if(watchlistRecycleViewAdapter != null){
					watchlistRecycleViewAdapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * With the dropdown open, it is closed and the wallets are reloaded, and that reload
		 * selects a wallet and requests its watchlist too. The selected watchlist is then also
		 * requested in swipe mode.
		 */
		@Override
		public void onRefresh() {
			if(mWalletListVisible){
				wallets.clear();
				selectWatchlist();
				getWallets();
			}
			if(mWalletSelected != null && mWalletSelected.getId() != null){
				getWatchlist(String.valueOf(mWalletSelected.getId()), true);
			}
		}

		/**
		 * Every registered id only toggles the wallet dropdown.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loggedContainer:
				selectWatchlist();
				break;
			case R.id.walletNameRelativeLayout:
				selectWatchlist();
				break;
			case R.id.walletName:
				selectWatchlist();
				break;
			case R.id.walletNameLayout:
				selectWatchlist();
				break;
			}
		}
		
		/**
		 * When mLoadWallets is set, the list is cleared, the dropdown toggled and the wallets
		 * fetched again, then the flag is cleared so the reload happens once.
		 */
		@Override
		public void onResume() {
			super.onResume();
			isFragmentVisible = true;
			if(mLoadWallets){
				wallets.clear();
				selectWatchlist();
				getWallets();
				mLoadWallets = false;
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			// Stops errorListener from showing toasts while the fragment is paused.
			isFragmentVisible = false;
		}
	
}
