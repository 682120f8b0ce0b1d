/*
 * Binds each cached quote of the wallet DTO to a row and turns the row's taps into calls on the
 * fragment, passing the row's position or company id. The DTO is read afresh on every bind and
 * count, so changes the fragment makes to its quotes or alert companies show once the adapter is
 * notified. Alert state is worked out at each bind by matching the quote's company id against the
 * wallet's assigned companies.
 */
package com.lanbevio.infomoney.watchlist.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.AssignedCompaniesDTO;
import com.lanbevio.infomoney.dto.CachedQuotesDTO;
import com.lanbevio.infomoney.dto.WatchlistDTO;
import com.lanbevio.infomoney.utils.NumberFormatter;
import com.lanbevio.infomoney.watchlist.WatchListFragment;

import java.util.Locale;

/**
 * One row per quote of the selected wallet: a tap opens the asset, the bell turns the price alert
 * of its company on or off, and the remove button (not shown for an index wallet) takes the asset
 * out of the wallet. The rows act through the fragment, which owns the DTO.
 */
public class WatchlistRecycleViewAdapter extends RecyclerView.Adapter<WatchlistRecycleViewAdapter.QuoteHolder> {

    private WatchlistDTO mWatchlist;
    private Context mContext;
    /**
     * True for an index wallet; its only effect is to hide the remove button.
     */
    private boolean mIsIndice;
    private WatchListFragment mFragment;

    public WatchlistRecycleViewAdapter(WatchlistDTO watchlist, Context context, boolean isIndice, WatchListFragment fragment) {
        mWatchlist = watchlist;
        mContext = context;
        mIsIndice = isIndice;
        mFragment = fragment;
    }

    static class QuoteHolder extends RecyclerView.ViewHolder {
        TextView mCode;
        TextView mName;
        TextView mPrice;
        TextView mVariation;
        ImageView mNotification;
        Button mRemove;

        QuoteHolder(View itemView) {
            super(itemView);
            mCode = (TextView) itemView.findViewById(R.id.stockCode);
            mName = (TextView) itemView.findViewById(R.id.stockName);
            mPrice = (TextView) itemView.findViewById(R.id.stockPrice);
            mVariation = (TextView) itemView.findViewById(R.id.stockVariation);
            mNotification = (ImageView) itemView.findViewById(R.id.assetsNotification);
            mRemove = (Button) itemView.findViewById(R.id.removeAsset);
        }
    }

    @Override
    public QuoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return new QuoteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.watchlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QuoteHolder holder, final int position) {
        final CachedQuotesDTO quote = mWatchlist.getCachedQuotes().get(position);
        holder.mCode.setText(quote.getSC());
        holder.mName.setText(quote.getNA());
        // A missing price leaves the text empty instead of formatting "null".
        holder.mPrice.setText(quote.getPA() == null ? "" : NumberFormatter.formatToCurrency(String.valueOf(quote.getPA())));
        float variation = quote.getVD() == null ? 0 : quote.getVD();
        // A missing variation counts as 0. pt-BR gives a decimal comma and %+ always gives a sign,
        // so -1.234 shows "-1,23%" and 0 shows "+0,00%".
        holder.mVariation.setText(String.format(new Locale("pt", "BR"), "%+.2f%%", variation));
        // Only a negative change is red; zero shows as green.
        holder.mVariation.setTextColor(ContextCompat.getColor(mContext, variation < 0 ? R.color.infoMoneyRed : R.color.infoMoneyGreen));

        // Captured at bind time: the tap unsubscribes or subscribes according to this value, and
        // the icon changes only when the row is bound again.
        final boolean signed = isSigned(quote.getCI());
        holder.mNotification.setImageResource(signed ? R.drawable.ic_notification_activated_blue : R.drawable.ic_action_notification_select);
        holder.mNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signed) {
                    mFragment.unsubscribeCompany(String.valueOf(quote.getCI()));
                } else {
                    mFragment.subscribeCompany(String.valueOf(quote.getCI()));
                }
            }
        });

        holder.mRemove.setVisibility(mIsIndice ? View.GONE : View.VISIBLE);
        holder.mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position from this row's last bind, as the row tap below does.
                mFragment.removeAsset(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.showAsset(position);
            }
        });
    }

    /** Whether the device has the price alert of this company on. */
    private boolean isSigned(Long companyId) {
        // A null id or a null company list means no alert; equals compares the Long values, where
        // == would compare the boxes.
        if (companyId != null && mWatchlist.getAssignedCompanies() != null) {
            for (AssignedCompaniesDTO company : mWatchlist.getAssignedCompanies()) {
                if (companyId.equals(company.getCompanyId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // A null quote list counts as empty, so onBindViewHolder is only called for rows that
        // exist.
        return mWatchlist.getCachedQuotes() == null ? 0 : mWatchlist.getCachedQuotes().size();
    }
}
