/*
 * Feeds a RecyclerView with one market_currency_item card per DataCurrencyDTO in the caller's
 * list. The constructor loads two Open Sans typefaces, and each view holder applies them while it
 * finds its six text views. onBindViewHolder fills those views from the DTO's day-trading block:
 * the sale price and the change go through NumberFormatter, the units are set beside them,
 * DateUtils supplies a time label, and the change is colored red or green by its sign.
 * RecyclerTouchListener is attached to the RecyclerView on its own and turns taps and long presses
 * on a child into ClickListener calls.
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
import com.lanbevio.infomoney.dto.DataCurrencyDTO;
import com.lanbevio.infomoney.utils.NumberFormatter;
import com.lanbevio.infomoney.utils.date.DateUtils;
import com.lanbevio.infomoney.utils.debug.DebugLog;

import java.util.List;

public class CurrencyHorizontalRecycleViewAdapter extends RecyclerView.Adapter<CurrencyHorizontalRecycleViewAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * Kept by reference as given. getItemCount and onBindViewHolder read it directly, so its size
     * and contents at bind time decide what is shown.
     */
    private List<DataCurrencyDTO> currencyDTOs;

    private static String TAG = CurrencyHorizontalRecycleViewAdapter.class.getSimpleName();

    private Typeface openSansBold;
    private Typeface openSansSemiBold;

    /**
     * Inner rather than static so its constructor can read the adapter's typefaces, which the
     * adapter constructor has loaded before any holder can be created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView description;
        final TextView dateOrTime;

        final TextView priceSaleUnit;
        final TextView priceSaleValue;
        final TextView currentChangeValue;
        final TextView currentChangeUnit;

        public MyViewHolder(View view) {
            super(view);
            description = (TextView) view.findViewById(R.id.description);
            dateOrTime = (TextView) view.findViewById(R.id.dateOrTime);

            priceSaleUnit = (TextView) view.findViewById(R.id.priceSaleUnit);
            priceSaleValue = (TextView) view.findViewById(R.id.priceSaleValue);

            currentChangeValue = (TextView) view.findViewById(R.id.currentChangeValue);
            currentChangeUnit = (TextView) view.findViewById(R.id.currentChangeUnit);

            description.setTypeface(openSansBold);
            dateOrTime.setTypeface(openSansSemiBold);
            priceSaleUnit.setTypeface(openSansSemiBold);
            priceSaleValue.setTypeface(openSansSemiBold);
            currentChangeValue.setTypeface(openSansBold);
            currentChangeUnit.setTypeface(openSansBold);
        }
    }

    public CurrencyHorizontalRecycleViewAdapter(Context mContext, List<DataCurrencyDTO> currencyDTOs) {
        this.mContext = mContext;
        this.currencyDTOs = currencyDTOs;
        openSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        openSansSemiBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.market_currency_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Any exception while binding, such as a null nested DTO field, is caught and logged.
        // Binding stops at that step, so views not yet set keep whatever an earlier bind left in
        // this recycled holder.
        try {
            DataCurrencyDTO currencyDTO = currencyDTOs.get(position);

            holder.description.setText(currencyDTO.getDESCRIPTION());
            holder.priceSaleValue.setText(NumberFormatter.formatToCurrency(String.valueOf(currencyDTO.getDAY_TRADING().getPRICE_SALE().getVALUE())));
            holder.priceSaleUnit.setText(currencyDTO.getDAY_TRADING().getPRICE_SALE().getUNIT());

            // The unit hides only when the formatted price text equals the nd string resource.
            // Both branches set visibility because a recycled holder may still be GONE from an
            // earlier row.
            if (holder.priceSaleValue.getText().equals(mContext.getString(R.string.nd)))
                holder.priceSaleUnit.setVisibility(View.GONE);
            else
                holder.priceSaleUnit.setVisibility(View.VISIBLE);

            // Date and time are joined with a "T" separator. Parsing that string is left to
            // DateUtils.getIdealTime.
            String idealTime = currencyDTO.getDAY_TRADING().getDATE() + "T" + currencyDTO.getDAY_TRADING().getTIME();
            String dateOrTime = DateUtils.getIdealTime(idealTime);
            holder.dateOrTime.setText(dateOrTime);

            String currentChange = currencyDTO.getDAY_TRADING().getCURRENT_CHANGE().getVALUE();
            // The sign of the raw value picks the color for both change views: "-0.42" gives red,
            // while "0.42" or an empty string, which has no leading minus, gives green. A null
            // value throws into the catch.
            if (currentChange.startsWith("-")) {
                holder.currentChangeUnit.setTextColor(mContext.getResources().getColor(R.color.infoMoneyRed));
                holder.currentChangeValue.setTextColor(mContext.getResources().getColor(R.color.infoMoneyRed));
            } else {
                holder.currentChangeUnit.setTextColor(mContext.getResources().getColor(R.color.infoMoneyGreen));
                holder.currentChangeValue.setTextColor(mContext.getResources().getColor(R.color.infoMoneyGreen));
            }

            holder.currentChangeValue.setText(NumberFormatter.formatToCurrency(currentChange));
            holder.currentChangeUnit.setText(String.valueOf(currencyDTO.getDAY_TRADING().getCURRENT_CHANGE().getUNIT()));

            if (holder.currentChangeValue.getText().equals(mContext.getString(R.string.nd)))
                holder.currentChangeUnit.setVisibility(View.GONE);
            else
                holder.currentChangeUnit.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // Nothing is rethrown, so one bad row leaves the rest of the list drawing normally.
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return currencyDTOs.size();
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true on the up
                    // event of a single tap, and onInterceptTouchEvent treats that as a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The child is looked up again from the press coordinates because the long
                    // press arrives here through the detector, not through onInterceptTouchEvent.
                    // A press between children finds no child and is ignored.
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
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so the RecyclerView keeps its own scrolling and its children still get
            // the touch; this listener only watches.
            return false;
        }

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
