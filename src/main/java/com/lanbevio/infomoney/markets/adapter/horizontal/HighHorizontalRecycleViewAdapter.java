/*
 * Feeds a RecyclerView with one market_high_item card per DataHighDTO in the caller's list. The
 * adapter constructor loads two Open Sans typefaces before any view holder exists, and each holder
 * applies them while it finds its six text views. onBindViewHolder fills the views with the
 * symbol, the current price and change through NumberFormatter, their units, and a time label from
 * DateUtils, then colors the change red or green by its sign. RecyclerTouchListener is added to
 * the RecyclerView separately and turns a tap or long press on a child into a ClickListener call
 * that carries the child's position.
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
import com.lanbevio.infomoney.dto.DataHighDTO;
import com.lanbevio.infomoney.utils.NumberFormatter;
import com.lanbevio.infomoney.utils.date.DateUtils;
import com.lanbevio.infomoney.utils.debug.DebugLog;

import java.util.List;

public class HighHorizontalRecycleViewAdapter extends RecyclerView.Adapter<HighHorizontalRecycleViewAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * Read directly by getItemCount and onBindViewHolder, so a null list fails on the first size
     * query.
     */
    private List<DataHighDTO> dataHighDTOs;

    private static String TAG = CurrencyHorizontalRecycleViewAdapter.class.getSimpleName();
    private Typeface openSansBold;
    private Typeface openSansSemiBold;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView symbol;
        final TextView dateOrTime;

        final TextView currentPriceValue;
        final TextView currentPriceUnit;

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

    public HighHorizontalRecycleViewAdapter(Context mContext, List<DataHighDTO> dataHighDTOs) {
        this.mContext = mContext;
        this.dataHighDTOs = dataHighDTOs;
        openSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        openSansSemiBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.market_high_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            DataHighDTO dataHighDTO = dataHighDTOs.get(position);

            holder.symbol.setText(dataHighDTO.getSYMBOL());

            // Unlike the currency and index adapters, this adapter hides no unit on the nd string.
            // Both units keep the visibility they have in the layout.
            holder.currentPriceValue.setText(NumberFormatter.formatToCurrency(dataHighDTO.getDAY_TRADING().getCURRENT_PRICE().getVALUE()));
            holder.currentPriceUnit.setText(String.valueOf(dataHighDTO.getDAY_TRADING().getCURRENT_PRICE().getUNIT()));

            // Date and time are joined with "T" before getIdealTime reads them.
            String idealTime = dataHighDTO.getDAY_TRADING().getDATE() + "T" + dataHighDTO.getDAY_TRADING().getTIME();
            String dateOrTime = DateUtils.getIdealTime(idealTime);
            holder.dateOrTime.setText(dateOrTime);

            String currentChange = dataHighDTO.getDAY_TRADING().getCURRENT_CHANGE().getVALUE();
            // The color follows the raw string: "-1.20" paints both change views red, and anything
            // else, including an empty string, paints them green. A null value throws into the
            // catch below.
            if (currentChange.startsWith("-")) {
                holder.currentChangeUnit.setTextColor(mContext.getResources().getColor(R.color.infoMoneyRed));
                holder.currentChangeValue.setTextColor(mContext.getResources().getColor(R.color.infoMoneyRed));
            } else {
                holder.currentChangeUnit.setTextColor(mContext.getResources().getColor(R.color.infoMoneyGreen));
                holder.currentChangeValue.setTextColor(mContext.getResources().getColor(R.color.infoMoneyGreen));
            }

            holder.currentChangeValue.setText(NumberFormatter.formatToCurrency(currentChange));
            holder.currentChangeUnit.setText(String.valueOf(dataHighDTO.getDAY_TRADING().getCURRENT_CHANGE().getUNIT()));


        } catch (Exception e) {
            // Binding stops at the first exception, which is logged and not rethrown. Views after
            // that step keep the text from this holder's earlier bind.
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return dataHighDTOs.size();
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here is what makes the detector's onTouchEvent report a
                    // finished tap to onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // This is null when the press falls between children, and then no callback
                    // fires.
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
            // Because of the && order, the detector only sees events that land on a child while a
            // listener is set.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so scrolling and child clicks proceed as
            // usual.
            return false;
        }

        /**
         * Left empty because RecyclerView calls this only after onInterceptTouchEvent returns
         * true, which never happens here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Both methods receive the touched child view and the position that getChildPosition reports
     * for it.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

}
