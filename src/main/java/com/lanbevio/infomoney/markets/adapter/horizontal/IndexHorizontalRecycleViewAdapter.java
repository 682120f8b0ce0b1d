/*
 * Feeds a RecyclerView with one market_index_item card per DataIndexDTO in the caller's list. The
 * constructor loads two Open Sans typefaces, and each view holder applies them to its six text
 * views. onBindViewHolder writes the description and a DateUtils time label, then the current
 * price through formatToPoints with its unit passed through formatUnit. It also writes the change
 * through formatToCurrency, colored red or green by its sign. RecyclerTouchListener is added to
 * the RecyclerView separately and reports taps and long presses on a child through ClickListener.
 */
package com.lanbevio.infomoney.markets.adapter.horizontal;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.DataIndexDTO;
import com.lanbevio.infomoney.utils.NumberFormatter;
import com.lanbevio.infomoney.utils.date.DateUtils;
import com.lanbevio.infomoney.utils.debug.DebugLog;

import java.util.List;

public class IndexHorizontalRecycleViewAdapter extends RecyclerView.Adapter<IndexHorizontalRecycleViewAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * Kept by reference. getItemCount reads its size on each call, so a null list fails there.
     */
    private List<DataIndexDTO> dataIndexDTOs;

    private static String TAG = CurrencyHorizontalRecycleViewAdapter.class.getSimpleName();

    private Typeface openSansBold;
    private Typeface openSansSemiBold;

    /**
     * An inner class so its constructor can reach the adapter's typefaces, which are already
     * loaded because the adapter constructor runs before any onCreateViewHolder call.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView description;
        final TextView dateOrTime;

        final TextView currentPriceValue;
        final TextView currentPriceUnit;
        final TextView currentChangeValue;
        final TextView currentChangeUnit;

        public MyViewHolder(View view) {
            super(view);
            description = (TextView) view.findViewById(R.id.description);
            dateOrTime = (TextView) view.findViewById(R.id.dateOrTime);

            currentPriceValue = (TextView) view.findViewById(R.id.currentPriceValue);
            currentPriceUnit = (TextView) view.findViewById(R.id.currentPriceUnit);
            currentChangeValue = (TextView) view.findViewById(R.id.currentChangeValue);
            currentChangeUnit = (TextView) view.findViewById(R.id.currentChangeUnit);

            description.setTypeface(openSansBold);
            dateOrTime.setTypeface(openSansSemiBold);
            currentPriceValue.setTypeface(openSansSemiBold);
            currentPriceUnit.setTypeface(openSansSemiBold);
            currentChangeValue.setTypeface(openSansBold);
            currentChangeUnit.setTypeface(openSansBold);
        }
    }

    public IndexHorizontalRecycleViewAdapter(Context mContext, List<DataIndexDTO> dataIndexDTOs) {
        this.mContext = mContext;
        this.dataIndexDTOs = dataIndexDTOs;
        openSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        openSansSemiBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.market_index_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Any exception in the steps below is logged and swallowed. Later views in this holder
        // keep what a previous bind put there.
        try {
            DataIndexDTO dataIndexDTO = dataIndexDTOs.get(position);

            holder.description.setText(dataIndexDTO.getDESCRIPTION());

            // Date and time are joined with "T", and the whole string is handed to
            // DateUtils.getIdealTime, which decides the label shown.
            String idealTime = dataIndexDTO.getDAY_TRADING().getDATE() + "T" + dataIndexDTO.getDAY_TRADING().getTIME();
            String dateOrTime = DateUtils.getIdealTime(idealTime);
            holder.dateOrTime.setText(dateOrTime);

            // The price uses formatToPoints, not the formatToCurrency used for the change below.
            String value = dataIndexDTO.getDAY_TRADING().getCURRENT_PRICE().getVALUE();
            holder.currentPriceValue.setText(NumberFormatter.formatToPoints(value));
            // Unlike the change unit, the price unit has no nd check, so it stays at the
            // visibility it has in the layout.
            holder.currentPriceUnit.setText(formatUnit(String.valueOf(dataIndexDTO.getDAY_TRADING().getCURRENT_PRICE().getUNIT())));

            String currentChange = dataIndexDTO.getDAY_TRADING().getCURRENT_CHANGE().getVALUE();
            // "-12.5" colors both change views red, while "12.5" or an empty string, which has no
            // leading minus, colors them green. A null value throws into the catch.
            if (currentChange.startsWith("-")) {
                holder.currentChangeUnit.setTextColor(mContext.getResources().getColor(R.color.infoMoneyRed));
                holder.currentChangeValue.setTextColor(mContext.getResources().getColor(R.color.infoMoneyRed));
            } else {
                holder.currentChangeUnit.setTextColor(mContext.getResources().getColor(R.color.infoMoneyGreen));
                holder.currentChangeValue.setTextColor(mContext.getResources().getColor(R.color.infoMoneyGreen));
            }

            holder.currentChangeValue.setText(NumberFormatter.formatToCurrency(currentChange));
            holder.currentChangeUnit.setText(String.valueOf(dataIndexDTO.getDAY_TRADING().getCURRENT_CHANGE().getUNIT()));

            // Visibility is set in both branches so that a recycled holder which hid the unit for
            // an nd row shows it again for the next row.
            if (holder.currentChangeValue.getText().equals(mContext.getString(R.string.nd)))
                holder.currentChangeUnit.setVisibility(View.GONE);
            else
                holder.currentChangeUnit.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Replaces the unit only when it equals the points_upper string resource and returns the pts
     * resource in its place. Any other unit passes through as it is.
     */
    private String formatUnit(String unit) {
        if (unit.equals(mContext.getString(R.string.points_upper))) {
            unit = mContext.getString(R.string.pts);
        }
        return unit;
    }

    @Override
    public int getItemCount() {
        return dataIndexDTOs.size();
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Reporting the tap as handled lets the detector's onTouchEvent return true,
                    // which is the condition onInterceptTouchEvent waits for.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // If no child lies under the press, there is no long-click callback.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of the && order, the detector is only fed events over a child while a
            // listener exists.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false keeps this listener a pure observer: the RecyclerView still scrolls
            // and its children still receive touches.
            return false;
        }

        /**
         * Left empty because it would only be called after onInterceptTouchEvent returned true.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

}
