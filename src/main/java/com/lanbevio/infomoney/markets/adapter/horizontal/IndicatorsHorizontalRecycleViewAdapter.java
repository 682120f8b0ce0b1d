/*
 * Feeds a horizontal RecyclerView with market indicator rows built from a list of
 * DataIndicatorsDTO. The constructor loads two Open Sans typefaces once, and each holder made by
 * onCreateViewHolder reads them from the enclosing adapter to style its five text views.
 * onBindViewHolder picks the value, unit and label to show from the row's yearly, monthly or
 * 12-month trading-history figures. RecyclerTouchListener is a separate item touch listener that
 * turns taps and long presses on child views into ClickListener calls with the child's position.
 */
package com.lanbevio.infomoney.markets.adapter.horizontal;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.DataIndicatorsDTO;
import com.lanbevio.infomoney.utils.NumberFormatter;
import com.lanbevio.infomoney.utils.debug.DebugLog;

import java.util.List;

public class IndicatorsHorizontalRecycleViewAdapter extends RecyclerView.Adapter<IndicatorsHorizontalRecycleViewAdapter.MyViewHolder> {

    private static String TAG = CurrencyHorizontalRecycleViewAdapter.class.getSimpleName();

    /**
     * Held by reference, so the row count and contents follow whatever the caller later does to
     * this list, and getItemCount reads its size directly.
     */
    private List<DataIndicatorsDTO> dataIndicatorsDTOs;
    private Context mContext;

    private Typeface openSansBold;
    private Typeface openSansSemiBold;

    /**
     * Non-static so its constructor can read the adapter's typefaces, which the adapter
     * constructor has already loaded before any holder exists.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        final TextView description;
        final TextView month;
        final TextView tradingHistoryValue;
        final TextView tradingHistoryValueUnit;
        final TextView tradingHistoryVariation;

        public MyViewHolder(View view) {
            super(view);

            description = (TextView) view.findViewById(R.id.description);
            month = (TextView) view.findViewById(R.id.month);
            tradingHistoryValue = (TextView) view.findViewById(R.id.tradingHistoryValue);
            tradingHistoryValueUnit = (TextView) view.findViewById(R.id.tradingHistoryValueUnit);
            tradingHistoryVariation = (TextView) view.findViewById(R.id.tradingHistoryVariation);


            description.setTypeface(openSansBold);
            month.setTypeface(openSansSemiBold);
            tradingHistoryValue.setTypeface(openSansBold);
            tradingHistoryValueUnit.setTypeface(openSansBold);
            tradingHistoryVariation.setTypeface(openSansBold);


        }
    }


    public IndicatorsHorizontalRecycleViewAdapter(Context mContext, List<DataIndicatorsDTO> dataIndicatorsDTOs) {
        this.mContext = mContext;
        this.dataIndicatorsDTOs = dataIndicatorsDTOs;

        // Created once per adapter, so every holder shares these two instances instead of loading
        // the font assets per row.
        openSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        openSansSemiBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.market_indicators_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Any exception while binding, such as a null nested trading-history object, is logged and
        // swallowed, so the row keeps whatever text a recycled holder showed before.
        try {

            DataIndicatorsDTO data = dataIndicatorsDTOs.get(position);

            holder.description.setText(data.getDESCRIPTION());

            holder.month.setText(data.getTRADING_HISTORY().getMONTH());

            String tradingHistoryValue = String.valueOf(data.getTRADING_HISTORY().getV_ANO().getVALUE());

            // Falls back to the monthly value when the yearly one is empty
            tradingHistoryValue = NumberFormatter.formatToCurrency(TextUtils.isEmpty(tradingHistoryValue) ? String.valueOf(data.getTRADING_HISTORY().getV_MES().getVALUE()) : tradingHistoryValue);
            // "0,00" is shown only when the formatter returns an empty string.
            holder.tradingHistoryValue.setText(TextUtils.isEmpty(tradingHistoryValue) ? "0,00" : tradingHistoryValue);

            // Unit and label follow the value above: monthly only when there is no yearly value;
            // when both are empty the 12-month unit is shown with the monthly label.
            if (data.getTRADING_HISTORY().getV_ANO().getVALUE().equals("") && !data.getTRADING_HISTORY().getV_MES().getVALUE().equals("")) {

                holder.tradingHistoryValueUnit.setText(String.valueOf(data.getTRADING_HISTORY().getV_MES().getUNIT()));
                holder.tradingHistoryVariation.setText(mContext.getString(R.string.am));

            } else if (!data.getTRADING_HISTORY().getV_ANO().getVALUE().equals("")) {

                holder.tradingHistoryValueUnit.setText(String.valueOf(data.getTRADING_HISTORY().getV_ANO().getUNIT()));
                holder.tradingHistoryVariation.setText(mContext.getString(R.string.aa));

            } else {

                holder.tradingHistoryValueUnit.setText(String.valueOf(data.getTRADING_HISTORY().getV_12M().getUNIT()));
                holder.tradingHistoryVariation.setText(mContext.getString(R.string.am));

            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return dataIndicatorsDTOs.size();
    }


    /**
     * Watches touches without consuming them: a single tap calls onClick and a long press calls
     * onLongClick, each with the child view under the finger and its position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private IndicatorsHorizontalRecycleViewAdapter.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final IndicatorsHorizontalRecycleViewAdapter.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The child is looked up when the press becomes long; over empty space, or
                    // with no listener given, nothing is called.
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
            // gestureDetector.onTouchEvent returns true here when onSingleTapUp fires, so the
            // final event of a tap triggers onClick; long presses arrive separately through
            // onLongPress.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never intercepts, so the RecyclerView keeps scrolling and its
            // children keep receiving their own touches, and onTouchEvent below is not called for
            // this listener.
            return false;

        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

    }

    /**
     * Callback pair given by the caller of RecyclerTouchListener; the position is the one the
     * RecyclerView reports for the touched child.
     */
    public interface ClickListener {

        void onClick(View view, int position);

        void onLongClick(View view, int position);

    }
}
