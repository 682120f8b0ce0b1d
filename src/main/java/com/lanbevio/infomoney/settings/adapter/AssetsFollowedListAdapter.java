/*
 * Shows the user's followed stocks in a RecyclerView and lets each row unsubscribe its company.
 * The constructor keeps the caller's list and loads one typeface. onCreateViewHolder inflates a
 * row whose holder applies that typeface, and onBindViewHolder fills in the name and code and
 * wires the notification icon to an unsubscribe request. Rows are removed only in that request's
 * success callback, which edits the shared list and redraws, so getItemCount always follows the
 * list.
 */
package com.lanbevio.infomoney.settings.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.notification.NotificationWebServiceHelper;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.settings.dto.SignedStockItemDto;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.util.List;

public class AssetsFollowedListAdapter extends RecyclerView.Adapter<AssetsFollowedListAdapter.AssetsFollowedViewHolder> {
    /**
     * This is the same List the caller passed in, not a copy, so successful unsubscriptions also
     * shrink the caller's list.
     */
    private List<SignedStockItemDto> mAssetsList;
    private Context mContext;
    private Typeface openSansRegular;

    public AssetsFollowedListAdapter(Context context, List<SignedStockItemDto> assetsList) {
        this.mAssetsList = assetsList;
        this.mContext = context;
        // Loaded once here and shared by every row, so the font asset is not read again for each
        // view holder.
        openSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
    }

    @Override
    public AssetsFollowedListAdapter.AssetsFollowedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assets_followed_item, parent, false);

        return new AssetsFollowedListAdapter.AssetsFollowedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AssetsFollowedViewHolder holder, final int position) {
        // The click handler captures the item, not the position, so a row whose position has
        // shifted after earlier removals still removes the right entry.
        final SignedStockItemDto item = mAssetsList.get(position);
        holder.mStockName.setText(item.getStockName());
        holder.mStockCode.setText(item.getStockCode());

        holder.mIconNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The company id is an int in the item and is sent as its decimal string.
                NotificationWebServiceHelper.unSubscribeCompany(mContext, String.valueOf(item.getCompanyId()), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only an unsubscription the server took leaves the list.
                        mAssetsList.remove(item);
                        // notifyDataSetChanged rebinds every visible row; if the item was already
                        // removed, remove returns false and the list is left as it was.
                        AssetsFollowedListAdapter.this.notifyDataSetChanged();
                    }
                }, new AuthErrorListener() {
                    @Override
                    public void onAuthErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, R.string.asset_unsubscribed_error, Toast.LENGTH_SHORT).show();
                    }
                }, VolleyLog.TAG);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAssetsList.size();
    }

    /**
     * Inner rather than static so the constructor can read the adapter's openSansRegular.
     */
    public class AssetsFollowedViewHolder extends RecyclerView.ViewHolder {
        TextView mStockName;
        TextView mStockCode;

        ImageView mIconNotification;
        View mItemView;

        public AssetsFollowedViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mStockName = (TextView) itemView.findViewById(R.id.stockName);
            mStockCode = (TextView) itemView.findViewById(R.id.stockCode);
            mIconNotification = (ImageView) itemView.findViewById(R.id.assetsNotification);

            mStockName.setTypeface(openSansRegular);
            mStockCode.setTypeface(openSansRegular);
        }
    }
}
