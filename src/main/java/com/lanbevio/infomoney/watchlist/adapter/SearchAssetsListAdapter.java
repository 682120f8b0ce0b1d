/*
 * Shows asset search results in a RecyclerView. Each row has a bell icon that subscribes or
 * unsubscribes notifications for the asset's company; when buttonAdd is true, it also has a button
 * that adds the asset's code to the watchlist mWatchlistId. The row's SearchAssetDto holds the
 * shared state: click handlers flip its signed and added flags, web callbacks confirm or revert
 * them, and rebinding redraws the row from those flags. After a subscription change succeeds,
 * subscribeUnsubscribeCompany copies the new flag to every result with the same company id. The
 * buttonAdd flag, fixed at construction, decides both the row layout and whether the add buttons
 * are looked up and bound.
 */
package com.lanbevio.infomoney.watchlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.notification.NotificationWebServiceHelper;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.lanbevio.infomoney.watchlist.WatchListWebServiceHelper;
import com.lanbevio.infomoney.watchlist.dto.SearchAssetDto;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class SearchAssetsListAdapter extends RecyclerView.Adapter<SearchAssetsListAdapter.MyViewHolder> {

	private static String TAG = "SearchAssetsListAdapter";
	/**
	 * Volley request tags for the subscribe and unsubscribe calls.
	 */
	private static String SUBSCRIBE_COMPANY = "subscribeCompany";
	private static String UNSUBSCRIBE_COMPANY = "unsubscribeCompany";

	private Context mContext;
	private List<SearchAssetDto> mSearchList;
	private String mWatchlistId;
	/**
	 * Fixed at construction and used alike by onCreateViewHolder, MyViewHolder and
	 * onBindViewHolder. When it is false, the add buttons are never looked up and stay null.
	 */
	private boolean buttonAdd;

	public static class MyViewHolder extends RecyclerView.ViewHolder {
		TextView mName;
		TextView mCode;
		Button mAddAsset;
		Button mAddedAsset;
		ImageView mNotification;

		/**
		 * The add buttons are looked up only when buttonAdd is true, because the layout without
		 * them has no such views.
		 */
		public MyViewHolder(View itemView, boolean buttonAdd) {
			super(itemView);
			mCode = (TextView) itemView
					.findViewById(R.id.stockCode);
			mName = (TextView) itemView
					.findViewById(R.id.stockName);
			mNotification = (ImageView) itemView.findViewById(R.id.assetsNotification);
			if (buttonAdd) {
				mAddAsset = (Button) itemView.findViewById(R.id.addAssets);
				mAddedAsset = (Button) itemView.findViewById(R.id.addedAssets);
			}
		}
	}

	public SearchAssetsListAdapter(Context mContext,
			List<SearchAssetDto> searchList, String watchlistId, boolean buttonAdd) {
		this.mContext = mContext;
		this.mSearchList = searchList;
		this.mWatchlistId = watchlistId;
		this.buttonAdd = buttonAdd;
	}

	@Override
	public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

		View itemView;

		if (buttonAdd) {
			itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.search_assets_item, parent, false);
		}
		else {
			itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.search_assets_item_no_add, parent, false);
		}

		return new MyViewHolder(itemView, buttonAdd);

	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// item and viewHolder are final so the click handlers and web callbacks can still use them
		// after binding returns.
		final SearchAssetDto item = mSearchList.get(position);

		final MyViewHolder viewHolder = holder;
			viewHolder.mName.setText(item.getName());
			viewHolder.mCode.setText(item.getCode());
			// The icon is drawn from the stored signed flag, so rebinding after the flag changes
			// brings the icon in line with it.
			viewHolder.mNotification.setImageResource(item.getSigned() ? R.drawable.ic_notification_activated_blue : R.drawable.ic_action_notification_select);

			viewHolder.mNotification.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon and flag flip before the request is sent. On error the flag is
					// reverted and the rows are bound again, so the icon follows.
					if (item.getSigned()) {
						viewHolder.mNotification.setImageResource(R.drawable.ic_action_notification_select);
						item.setSigned(false);
						NotificationWebServiceHelper.unSubscribeCompany(mContext, String.valueOf(item.getCompanyId()), new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								DebugLog.e(TAG,response);
								// Passes the position captured at bind time, which the helper uses
								// to copy this item's flag to other results from the same company.
								subscribeUnsubscribeCompany(position);
							}
						}, new AuthErrorListener() {
							@Override
							public void onAuthErrorResponse(VolleyError error) {
								WebServiceResponseParser.parseErrorResponse(error, TAG);
								item.setSigned(true);
								notifyDataSetChanged();
							}
						}, UNSUBSCRIBE_COMPANY);
					}
					else {
						viewHolder.mNotification.setImageResource(R.drawable.ic_notification_activated_blue);
						item.setSigned(true);
						NotificationWebServiceHelper.subscribeCompany(mContext, String.valueOf(item.getCompanyId()), new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								DebugLog.e(TAG,response);
								subscribeUnsubscribeCompany(position);
							}
						}, new AuthErrorListener() {
							@Override
							public void onAuthErrorResponse(VolleyError error) {
								WebServiceResponseParser.parseErrorResponse(error, TAG);
								item.setSigned(false);
								notifyDataSetChanged();
							}
						}, SUBSCRIBE_COMPANY);
					}
				}
			});

		// Without buttonAdd the add buttons do not exist, so this whole block is skipped.
		if (buttonAdd) {
			// Exactly one of the two buttons is visible: the added button when the item is already
			// in the watchlist, and the add button otherwise.
			if (item.getAdded()) {
				viewHolder.mAddedAsset.setVisibility(View.VISIBLE);
				viewHolder.mAddAsset.setVisibility(View.GONE);
			} else {
				viewHolder.mAddedAsset.setVisibility(View.GONE);
				viewHolder.mAddAsset.setVisibility(View.VISIBLE);
			}

			viewHolder.mAddAsset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On success the item is marked added, so a rebound row keeps the added button,
					// and the toast confirms the add.
					WatchListWebServiceHelper.addItemToWatchList(mContext,mWatchlistId, item.getCode(), new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							item.setAdded(true);
							viewHolder.mAddedAsset.setVisibility(View.VISIBLE);
							viewHolder.mAddAsset.setVisibility(View.GONE);
							Toast.makeText(mContext, mContext.getString(R.string.item_add_success),Toast.LENGTH_SHORT).show();
						}
					}, new AuthErrorListener() {
						@Override
						public void onAuthErrorResponse(VolleyError error) {
							// On failure only a toast is shown; the added flag and both buttons
							// stay as they were.
							Toast.makeText(mContext, mContext.getString(R.string.item_add_failure),Toast.LENGTH_SHORT).show();
						}
					}, TAG);
				}
			});
		}

	}

	/**
	 * Copies the signed flag at position to every item with the same company id. For example, if
	 * rows 0 and 2 both have company 5, subscribing row 0 also marks row 2 signed, and the list is
	 * redrawn. The null and size checks skip the update when the list was cleared or shrank before
	 * the response arrived.
	 */
	private void subscribeUnsubscribeCompany(int position){
		if (mSearchList != null){
			if (position < mSearchList.size()){
				boolean signed = mSearchList.get(position).getSigned();
				for(SearchAssetDto dto : mSearchList){
					if (dto.getCompanyId() == mSearchList.get(position).getCompanyId()){
						dto.setSigned(signed);
						notifyDataSetChanged();
					}
				}
			}
		}

	}

	@Override
	public int getItemCount() {
		// Expects a non-null list. The adapter keeps the caller's list reference, so changes to
		// that list appear after a notify call.
		return mSearchList.size();
	}

}
