/*
 * Shows the user's saved news as a list loaded page by page from the server, with swipe-to-refresh
 * and more loading on scroll. initList builds the adapter over the newsList, adds a scroll
 * listener on the outer NestedScrollView and asks for the first page. getNews then appends each
 * page it parses and moves mPage on. The scroll listener, the network callbacks and onRefresh
 * share mPage, loading, mMoreItens, noInternet and firstLoading, which decide whether another page
 * may be requested. showForm, showProgress and showEmptyView switch between the list, the progress
 * bar and the empty message.
 */
package com.lanbevio.infomoney.savenews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.iSplashActivity;
import com.lanbevio.infomoney.news.NewsWebServiceHelper;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.savenews.adapter.SaveNewsListAdapter;
import com.lanbevio.infomoney.savenews.dto.SaveNewsDto;
import com.lanbevio.infomoney.utils.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SaveNews extends iSplashActivity implements SwipeRefreshLayout.OnRefreshListener {
	private String			TAG						= "SaveNews";
	private Context			mContext;
	private Toolbar			toolbar;
	private Typeface		openSansBold;
	private RecyclerView	mRecyclerView;
	private LinearLayout	mEmptyView;
	private ProgressBar		mProgressBar;
	private TextView		mEmptyViewText;
	private SaveNewsListAdapter mAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ArrayList<NewsDTO>	newsList;
	private NestedScrollView	mNestedScroll;
	/**
	 * Next page to request, starting at 1; it only moves on after a page with items has been
	 * parsed.
	 */
	private int					mPage							= 1;
	/**
	 * Page size sent to the server with each request.
	 */
	private int					mItems							= 20;
	/**
	 * True while a page request is pending, so further scroll events don't start a second request
	 * for the same page.
	 */
	private boolean				loading							= false;
	/**
	 * Cleared once the server reports the last page, which stops the scroll listener from
	 * requesting more.
	 */
	private boolean				mMoreItens						= true;
	/**
	 * Set when a fetch was skipped for lack of a connection; the scroll listener checks
	 * connectivity again before clearing it.
	 */
	private boolean				noInternet						= false;
	/**
	 * Stays true until some page has loaded, so an auth error shows the empty view only when
	 * nothing is on screen yet.
	 */
	private boolean				firstLoading					= true;
	private static int			ITENS_THRESHOLD					= 5;
	private static final float	ITEM_DP							= 140f;
	/**
	 * Pixel distance from the bottom at which the next page is requested; computed in initList
	 * from the screen density.
	 */
	private int					mThreshold;
	private SaveNewsDto mSaveNewsResponse;


	@Override protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.new_saved_activity );
		this.mContext = this;
		initView();
	}
	
	private void initView() {
		openSansBold = Typeface.createFromAsset( mContext.getAssets(), "fonts/OpenSans-Bold.ttf" );
		setToolbar();
		
		mEmptyView = (LinearLayout) findViewById( R.id.emptyView );
		mProgressBar = (ProgressBar) findViewById( R.id.progress );
		mRecyclerView = (RecyclerView) findViewById( R.id.recycler_view );
		mNestedScroll = (NestedScrollView) findViewById( R.id.nestedScroll );
		
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById( R.id.swipe_refresh_layout );
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener( this );
		}
		
		mEmptyViewText = (TextView) findViewById( R.id.secondMessage );
		// The character at index 13 of the empty-view text is drawn as the icon, so that string
		// must be at least 14 characters long.
		ImageSpan img = new ImageSpan( this, R.drawable.ic_save_news_empty );
		SpannableString spanString = new SpannableString( mEmptyViewText.getText() );
		spanString.setSpan( img, 13, 14, 0 );
		mEmptyViewText.setText( spanString );
		
		initList();		
	}
	
	
	private void initList() {
		
		newsList = new ArrayList<>();
		
		mAdapter = new SaveNewsListAdapter( mContext, newsList, new SaveNewsListAdapter.RemoveItemListener() {
			
			@Override public void removeItem() {
				if (mAdapter.getItemCount() == 0 ) {
					showEmptyView();
				}
			}
		});
		LinearLayoutManager mLayoutManager = new LinearLayoutManager( this );
		mRecyclerView.setLayoutManager( mLayoutManager );
		mRecyclerView.setItemAnimator( new DefaultItemAnimator() );
		mRecyclerView.setAdapter( mAdapter );
		// The list sits inside the NestedScrollView, so scrolling, and the load-more check below,
		// come from that outer view.
		mRecyclerView.setNestedScrollingEnabled( false );
		
		float scale = getResources().getDisplayMetrics().density;
		// Five items of 140dp converted to pixels and rounded: at density 2.0 this is 5*140*2+0.5,
		// giving 1400 px; at density 1.5 it gives 1050 px.
		mThreshold = (int) ((ITENS_THRESHOLD * ITEM_DP * scale) + 0.5f); 
		
     mNestedScroll.setOnScrollChangeListener( new NestedScrollView.OnScrollChangeListener() {

			@Override public void onScrollChange( NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
					int oldScrollY ) {

				// The last child is the scroll content; its measured height minus the viewport
				// height is the largest scrollY possible.
				if (mMoreItens && v.getChildAt( v.getChildCount() - 1 ) != null) {
					// Fires within mThreshold of the bottom unless the view moved up by more than
					// mThreshold. For example, with content 5000, viewport 1000 and threshold
					// 1400, any scrollY of 2600 or more qualifies.
					if (scrollY >= (v.getChildAt( v.getChildCount() - 1 ).getMeasuredHeight() - v.getMeasuredHeight())
							- mThreshold && scrollY > oldScrollY - mThreshold) {
						// After an offline attempt, the flags are cleared only once a connection
						// is back, and then the same page is requested again.
						if (noInternet) {
							if (Utils.isConnectInternet( mContext )) {
								loading = false;
								noInternet = false;
							}
						}
						if (!loading) {
							loading = true;
							getNews( false );
						}

					}
				}
			}
		} );

      // Initial load of page 1 with the central progress bar.
      getNews( false );
   }
	
	public void getNews( boolean fromSwipe ) {
      // Page 1 means a fresh load: old items are dropped and either the swipe spinner or the
      // central progress bar is shown.
      if (mPage == 1) {
         newsList.clear();
         if (fromSwipe) {
            swipeRefreshLayout.setRefreshing( true );
         } else {
            showProgress( true );
         }
      }

		// When offline, mPage and loading stay unchanged, so the same page is requested once
		// scrolling resumes. The progress bar or spinner started above stops.
		if (!Utils.isConnectInternet( mContext )) {
			
			Toast toast = Toast.makeText( mContext, getResources().getString( R.string.noInternet ), Toast.LENGTH_SHORT );
			toast.show();
			noInternet = true;
			showProgress( false );
			swipeRefreshLayout.setRefreshing( false );
		} else {
			NewsWebServiceHelper.getFavoriteNewsList( mContext, mPage, mItems,
					new Response.Listener<String>() {

						@Override public void onResponse( String response ) {
                     try {
                        Gson gson = new Gson();
                        mSaveNewsResponse = gson.fromJson( response, SaveNewsDto.class );
                        // A null parse, a total of zero or a parse exception (caught below) all
                        // end on the empty view, and in those cases mPage is not moved on.
                        if (mSaveNewsResponse == null) {
                           showEmptyView();

                        } else if (mSaveNewsResponse.getTotalItems() == 0) {
                           showEmptyView();
                        } else {
                           for (NewsDTO newsDTO : mSaveNewsResponse.getNews()) {
                              newsList.add( newsDTO );
                           }
                           showForm();
                           swipeRefreshLayout.setRefreshing( false );
                           mAdapter.notifyDataSetChanged();
                           // The next scroll near the bottom will request the following page.
                           mPage++;
                           loading = false;
                           firstLoading = false;


                           // Last-page check from the server's page and take values: page 3 with
                           // take 20 and a total of 45 gives 60 > 45, so no more pages are
                           // requested.
                           if ((mSaveNewsResponse.getPage() * mSaveNewsResponse.getTake()) > mSaveNewsResponse
                                 .getTotalItems()) {
										mMoreItens = false;
									}
                        }
							} catch (Exception e) {
								showEmptyView();
							}
						}
					}, new AuthErrorListener() {
						
						// Resetting loading lets the next scroll near the bottom retry the same
						// page.
						@Override public void onAuthErrorResponse( VolleyError error ) {
							loading = false;
							if (firstLoading) {
								showEmptyView();
							}
							swipeRefreshLayout.setRefreshing( false );
						}
					}, TAG );
		}
	}
	
	/**
	 * Stops both spinners and replaces the list with the empty message.
	 */
	private void showEmptyView() {
		swipeRefreshLayout.setRefreshing( false );
		mProgressBar.setVisibility( View.GONE );
		mRecyclerView.setVisibility( View.GONE );
		mEmptyView.setVisibility( View.VISIBLE );

	}
	
	/**
	 * Hides the progress bar and the empty message, then shows the list.
	 */
	private void showForm() {
		showProgress( false );
		mEmptyView.setVisibility( View.GONE );
		mRecyclerView.setVisibility( View.VISIBLE );
	}
	
	private void hideForm() {
		swipeRefreshLayout.setRefreshing( false );
		mRecyclerView.setVisibility( View.GONE );
		mEmptyView.setVisibility( View.VISIBLE );
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress( final boolean show ) {
		// On API 13 and up, visibility changes at once and alpha fades over 200 ms, and the final
		// visibility is set again when each fade ends; older versions just swap visibility.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			mRecyclerView.setVisibility( show ? View.GONE : View.VISIBLE );
			mRecyclerView.animate().setDuration( 200 ).alpha( show ? 0 : 1 ).setListener( new AnimatorListenerAdapter() {
				@Override public void onAnimationEnd( Animator animation ) {
					mRecyclerView.setVisibility( show ? View.GONE : View.VISIBLE );
				}
			} );
			
			mProgressBar.setVisibility( show ? View.VISIBLE : View.GONE );
			mProgressBar.animate().setDuration( 200 ).alpha( show ? 1 : 0 ).setListener( new AnimatorListenerAdapter() {
				@Override public void onAnimationEnd( Animator animation ) {
					mProgressBar.setVisibility( show ? View.VISIBLE : View.GONE );
				}
			} );
		} else {
			mProgressBar.setVisibility( show ? View.VISIBLE : View.GONE );
			mRecyclerView.setVisibility( show ? View.GONE : View.VISIBLE );
		}
		
	}
	
	private void setToolbar() {
		toolbar = (Toolbar) findViewById( R.id.toolbar_save_news );
		if (toolbar != null) {
			TextView textView = (TextView) toolbar.findViewById( R.id.toolbar_title );
			textView.setText( getString( R.string.save_news_title ) );
			textView.setTypeface( openSansBold );
		}
		// This runs even when the toolbar lookup returned null, which is why getSupportActionBar
		// is null-checked next.
		setSupportActionBar( toolbar );
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled( true );
			getSupportActionBar().setDisplayShowHomeEnabled( true );
			getSupportActionBar().setHomeButtonEnabled( true );
			// Blank title so only the toolbar's own TextView title shows.
			getSupportActionBar().setTitle( "" );
		}
		
	}
	
	@Override public boolean onCreateOptionsMenu( Menu menu ) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate( R.menu.info_money_simple_menu, menu );
		return true;
	}
	
	@Override public boolean onOptionsItemSelected( MenuItem item ) {
		int id = item.getItemId();
		
		// The Home/Up button closes this screen.
		if (id == android.R.id.home) {
			finish();
			
		}
		// Returns true for every item, so items other than Home are consumed with no action.
		return true;
	}
	
	@Override public void onRefresh() {
		// Swipe restarts from page 1, and getNews then clears the list before fetching. Later
		// pages load again as the scroll nears the bottom.
		mPage = 1;
		getNews( true );
		mMoreItens = true;
	}
}
