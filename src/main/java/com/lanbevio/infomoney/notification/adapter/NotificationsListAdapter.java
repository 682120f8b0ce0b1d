/*
 * Shows news items as notification rows in a RecyclerView, with each item's title, publish date
 * and a read or unread flag. The constructor loads the two Open Sans typefaces once from assets.
 * Each new view holder gives its three texts the regular face. onBindViewHolder then sets the row
 * background, the flag text, colour and icon, the date colour and the title weight from the item's
 * read state. The adapter reads the list it was given directly, so that list's size and order
 * decide the rows.
 */
package com.lanbevio.infomoney.notification.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.utils.date.DateUtils;

import java.util.ArrayList;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.NotificationsViewHolder> {

    /**
     * The caller's list is kept, not copied, so the rows follow changes to it once the caller
     * notifies the adapter.
     */
    private ArrayList<NewsDTO> newsList;
    private Context context;
    private Typeface openSansRegular;
    private Typeface openSansBold;

    public NotificationsListAdapter(ArrayList<NewsDTO> newsList, Context context){
        this.newsList = newsList;
        this.context = context;
        // Both faces are created once per adapter rather than once per bind, so binding never
        // reads font files.
        openSansRegular =  Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        openSansBold =  Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public NotificationsListAdapter.NotificationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.notification_list_item, parent, false);
        return new NotificationsListAdapter.NotificationsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationsListAdapter.NotificationsViewHolder holder, int position) {
        holder.newsTitle.setText(this.newsList.get(position).getTitle());
        // Every ':' becomes 'h' and every space becomes ' às ', so a converted value such as "D
        // 14:30" is shown as "D às 14h30".
        holder.datePublish.setText(DateUtils.convertDate(this.newsList.get(position).getDatePublish()).replace(":", "h").replace(" ", " \u00e0s "));

        // Both branches set the same six properties. Holders are recycled, so a property that one
        // branch left unset would keep the value from the row the holder showed before.
        if(this.newsList.get(position).isRead()){
            holder.itemNotification.setBackgroundResource(R.drawable.background_notification_item_read);
            holder.flagIsRead.setText(this.context.getResources().getText(R.string.notification_read));
            holder.flagIsRead.setTextColor(this.context.getResources().getColor(R.color.infoMoneyGold));
            holder.flagIsRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_visualizado, 0, 0, 0);
            holder.datePublish.setTextColor(this.context.getResources().getColor(R.color.notificationDateGray));
            holder.newsTitle.setTypeface(this.openSansRegular);
        } else{
            holder.itemNotification.setBackgroundResource(R.drawable.background_notification_item_unread);
            holder.flagIsRead.setText(this.context.getResources().getText(R.string.notification_unread));
            holder.flagIsRead.setTextColor(this.context.getResources().getColor(R.color.white));
            holder.flagIsRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_nao_lido, 0, 0, 0);
            holder.datePublish.setTextColor(this.context.getResources().getColor(R.color.infoMoneyGold));
            holder.newsTitle.setTypeface(this.openSansBold);
        }
    }

    @Override
    public int getItemCount() {
        return this.newsList.size();
    }

    /**
     * It is an inner class rather than a static one so that its constructor can reach the
     * adapter's typefaces. The view lookups run once per inflated row, not on every bind.
     */
    public class NotificationsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemNotification;
        TextView newsTitle;
        TextView datePublish;
        TextView flagIsRead;

        public NotificationsViewHolder(View itemView) {
            super(itemView);
            itemNotification = (LinearLayout) itemView.findViewById(R.id.notificationItemList);
            newsTitle = (TextView) itemView.findViewById(R.id.titleNotification);
            datePublish = (TextView) itemView.findViewById(R.id.dateNotification);
            flagIsRead = (TextView) itemView.findViewById(R.id.readFlagNotification);
            newsTitle.setTypeface(openSansRegular);
            datePublish.setTypeface(openSansRegular);
            flagIsRead.setTypeface(openSansRegular);
        }
    }
}
