/*
 * Lists watchlists by name in a RecyclerView and passes the tapped WalletDTO to the listener given
 * at construction. Each row is inflated from wallet_list_item and shows only the name. The adapter
 * keeps the caller's list reference, so the list must be non-null, and changes to it appear after
 * a notify call.
 */
package com.lanbevio.infomoney.watchlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.WalletDTO;

import java.util.ArrayList;

public class WalletListAdapter extends RecyclerView.Adapter<WalletListAdapter.WalletHolder>{

    public interface OnItemClickListener {
        void onItemClick(WalletDTO item);
    }

    private Context mContext;
    private OnItemClickListener mListener;
    private ArrayList<WalletDTO> mWallets;

    public WalletListAdapter (Context context, ArrayList<WalletDTO> wallets, OnItemClickListener listener) {
        mContext = context;
        mWallets = wallets;
        mListener = listener;
    }

    @Override
    public WalletHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallet_list_item, parent, false);
        return new WalletHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WalletHolder holder, int position) {
       // The click handler captures this position's item at bind time, so the listener receives
       // the wallet that row was showing.
       final WalletDTO item = mWallets.get(position);
        holder.mTitle.setText(mWallets.get(position).getName());
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mWallets.size();
    }

    /**
     * Keeps the whole row view, which takes the click listener, and the text view that shows the
     * name.
     */
    class WalletHolder extends RecyclerView.ViewHolder {

        View mItemView;
        TextView mTitle;

        WalletHolder (View itemView) {
            super(itemView);
            mItemView = itemView;
            mTitle = (TextView)itemView.findViewById(R.id.watchlistName);
        }
    }

}
