/*
 * Feeds a horizontal RecyclerView with rows for a DataLowDTO list, each showing a symbol, current
 * price, trading date or time and the current change. Typefaces are loaded once in the constructor
 * and applied by each holder from the enclosing adapter. onBindViewHolder formats the price and
 * change through NumberFormatter and colours the change by its sign. RecyclerTouchListener maps
 * taps and long presses on child views to ClickListener calls with the child's position.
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
import com.lanbevio.infomoney.dto.DataLowDTO;
import com.lanbevio.infomoney.utils.NumberFormatter;
import com.lanbevio.infomoney.utils.date.DateUtils;
import com.lanbevio.infomoney.utils.debug.DebugLog;

import java.util.List;

public class LowHorizontalRecycleViewAdapter extends RecyclerView.Adapter<LowHorizontalRecycleViewAdapter.MyViewHolder> {

    private static String TAG = CurrencyHorizontalRecycleViewAdapter.class.getSimpleName();

    private List<DataLowDTO> dataLowDTOs;
    private Context mContext;

    private Typeface openSansBold;
    private Typeface openSansSemiBold;

    /**
     * Inner class so the constructor below can apply the adapter's already-loaded typefaces to the
     * six text views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        final TextView symbol;

        final TextView currentPriceValue;
        final TextView currentPriceUnit;

        final TextView dateOrTime;

        final TextView currentChangeValue;
        final TextView currentChangeUnit;


        public MyViewHolder(View view) {
            super(view);

            symbol = (TextView) view.findViewById(R.id.symbol);

            currentPriceValue = (TextView) view.findViewById(R.id.currentPriceValue);
            currentPriceUnit = (TextView) view.findViewById(R.id.currentPriceUnit);

            dateOrTime = (TextView) view.findViewById(R.id.dateOrTime);

            currentChangeValue = (TextView) view.findViewById(R.id.currentChangeValue);
            currentChangeUnit = (TextView) view.findViewById(R.id.currentChangeUnit);


            symbol.setTypeface(openSansBold);
            currentPriceValue.setTypeface(openSansSemiBold);
            currentPriceUnit.setTypeface(openSansSemiBold);
            dateOrTime.setTypeface(openSansSemiBold);
            currentChangeValue.setTypeface(openSansBold);
            currentChangeUnit.setTypeface(openSansBold);


        }
    }


    /**
     * Stores the list reference as given; the fonts are created here so every holder shares the
     * same two instances.
     */
    public LowHorizontalRecycleViewAdapter(Context mContext, List<DataLowDTO> dataLowDTOs) {
        this.mContext = mContext;
        this.dataLowDTOs = dataLowDTOs;

        openSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        openSansSemiBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.market_low_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try {

            // An exception anywhere in this block, such as a null nested DAY_TRADING field, is
            // caught below and logged, leaving a recycled holder's views with their earlier
            // content.
            DataLowDTO data = dataLowDTOs.get(position);

            holder.symbol.setText(data.getSYMBOL());

            holder.currentPriceValue.setText(NumberFormatter.formatToCurrency(data.getDAY_TRADING().getCURRENT_PRICE().getVALUE()));

            holder.currentPriceUnit.setText(String.valueOf(data.getDAY_TRADING().getCURRENT_PRICE().getUNIT()));

            // Date and time are joined with "T" into one date-time string before
            // DateUtils.getIdealTime chooses what to display.
            String time = DateUtils.getIdealTime(data.getDAY_TRADING().getDATE() + "T" + data.getDAY_TRADING().getTIME());

            holder.dateOrTime.setText(time);

            // The sign test uses this raw string, not the formatted one: "-0,35" turns red, while
            // "0,00" and "1,20" turn green.
            String currentChangeValue = data.getDAY_TRADING().getCURRENT_CHANGE().getVALUE();

            // Negative changes are shown in red, the rest in green
            if (currentChangeValue.startsWith("-")) {

                holder.currentChangeUnit.setTextColor(mContext.getResources().getColor(R.color.infoMoneyRed));
                holder.currentChangeValue.setTextColor(mContext.getResources().getColor(R.color.infoMoneyRed));

            } else {
                // Both branches set both colours because holders are recycled, and a row that was
                // red for a fall must be reset when reused for a rise.
                holder.currentChangeUnit.setTextColor(mContext.getResources().getColor(R.color.infoMoneyGreen));
                holder.currentChangeValue.setTextColor(mContext.getResources().getColor(R.color.infoMoneyGreen));

            }

            // Formatting comes after the colour is chosen, so the colour depends only on the DTO's
            // own text.
            holder.currentChangeValue.setText(NumberFormatter.formatToCurrency(currentChangeValue));
            holder.currentChangeUnit.setText(String.valueOf(data.getDAY_TRADING().getCURRENT_CHANGE().getUNIT()));

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return dataLowDTOs.size();
    }


    /**
     * Watches the RecyclerView's touch stream without consuming it; onSingleTapUp returning true
     * is what lets onInterceptTouchEvent report a tap as onClick, and onLongPress reports long
     * presses as onLongClick.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private LowHorizontalRecycleViewAdapter.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final LowHorizontalRecycleViewAdapter.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Resolves the child under the press when it becomes long; over empty space,
                    // or with no listener given, nothing is called.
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
            // The click fires only when the detector reports a completed single tap, so the down
            // and move events of a scroll pass without any callback.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so scrolling and the children's own touch handling continue, and
            // onTouchEvent below stays unused.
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
     * The position passed to both methods is what RecyclerView.getChildPosition gives for the
     * touched child view.
     */
    public interface ClickListener {

        void onClick(View view, int position);

        void onLongClick(View view, int position);

    }
}
