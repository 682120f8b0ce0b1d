/*
 * Shows a fixed list of related NewsDTO items as rows with a caption, title and image.
 * onCreateViewHolder inflates related_news_item, and onBindViewHolder fills the row and sets a
 * click handler. That handler opens NewsReadActivity with the whole list as JSON, the tapped
 * position and an isRecommendedNews flag. The list is kept as given and is not changed here.
 */
package com.lanbevio.infomoney.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.news.NewsReadActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RelatedNewsAdapter extends RecyclerView.Adapter<RelatedNewsAdapter.RelatedNewsHolder> {

    /**
     * Held by reference; the click handler serializes this same list, so its order defines the
     * positions the reader receives.
     */
    private ArrayList<NewsDTO> newsList;
    private Context mContext;
    private Typeface openSansRegular;

    public RelatedNewsAdapter(Context context, ArrayList<NewsDTO> list) {
        this.newsList = list;
        this.mContext = context;
        openSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
    }

    public class RelatedNewsHolder extends RecyclerView.ViewHolder {

        View mItemView;
        TextView mNewsCaption;
        TextView mNewsTitle;
        ImageView mImage;

        public RelatedNewsHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mNewsTitle = itemView.findViewById(R.id.relatedNewsTitle);
            mNewsCaption = itemView.findViewById(R.id.relatedNewsCaption);
            mImage = itemView.findViewById(R.id.relatedNewsImage);
            // The title typeface is set once when the holder is created, since it does not vary
            // per row; the caption keeps the layout's own typeface.
            mNewsTitle.setTypeface(openSansRegular);
        }
    }

    @Override
    public RelatedNewsHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup
                .getContext())
                .inflate(R.layout.related_news_item, viewGroup, false);
        return new RelatedNewsAdapter.RelatedNewsHolder(view);
    }

    @Override
    public void onBindViewHolder(final RelatedNewsHolder holder, final int position) {
        // Prefers getCaption(), then getCaptionText(). If both are null, the caption is cleared.
        if (newsList.get(position).getCaption() != null) {
            holder.mNewsCaption.setText(Html.fromHtml(newsList.get(position).getCaption().toLowerCase()));
        } else if (newsList.get(position).getCaptionText() != null) {
            holder.mNewsCaption.setText(Html.fromHtml(newsList.get(position).getCaptionText().toLowerCase()));
        } else {
            holder.mNewsCaption.setText("");
        }

        holder.mNewsTitle.setText(Html.fromHtml(newsList.get(position).getTitle()));
        // Unlike the main news list, the full list is sent unchanged and the tapped index is
        // passed as the position, with the generic news string as title.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(mContext, NewsReadActivity.class);
                bundle.putString("news", new Gson().toJson(newsList));
                bundle.putInt("position", position);
                bundle.putString("title",mContext.getString(R.string.news));
                bundle.putBoolean("isRecommendedNews", true);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // The URL comes from getImage() if present, otherwise from the first entry of
        // getNewsImages() if it is not null. Both go through the same "{0}" and host handling.
        String imageUrl = null;
        if (newsList.get(position).getImage() != null) {
            imageUrl = newsList.get(position).getImage().getImageUrl();
            imageUrl = imageUrl.replace("{0}", mContext.getString(R.string.images_resolution));
            if (!imageUrl.contains("http")) {
                imageUrl = mContext.getString(R.string.imagehost) + imageUrl;
            }
        } else if (newsList.get(position).getNewsImages() != null && newsList.get(position).getNewsImages().size() > 0
                && newsList.get(position).getNewsImages().get(0) != null) {
            imageUrl = newsList.get(position).getNewsImages().get(0).getImageUrl();
            imageUrl = imageUrl.replace("{0}", mContext.getString(R.string.images_resolution));
            if (!imageUrl.contains("http")) {
                imageUrl = mContext.getString(R.string.imagehost) + imageUrl;
            }
        }

        // With no URL, a pending load for the recycled view is cancelled and the placeholder shown.
        if (imageUrl != null) {
            // On a failed load, the not-found drawable replaces the recycled view's previous
            // image.
            Picasso.with(mContext).load(imageUrl).into(holder.mImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    holder.mImage.setImageResource(R.drawable.image_not_found);
                }
            });
        } else {
            Picasso.with(mContext).cancelRequest(holder.mImage);
            holder.mImage.setImageResource(R.drawable.image_not_found);
        }
    }

    @Override
    public int getItemCount() {
        // One row per related item, since this list holds no ad entries.
        return newsList.size();
    }
}
