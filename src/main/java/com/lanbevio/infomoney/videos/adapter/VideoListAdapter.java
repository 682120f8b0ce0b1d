/*
 * Binds a list of VideoDto records to RecyclerView rows. Each row shows a caption and a title in
 * two asset fonts, a converted date, and a thumbnail loaded through Picasso, with a fallback
 * drawable when loading fails. Tapping a row opens PlayVideoFullScreen with the video URL. The
 * share icon first calls setIsFromChooser on the main activity's instance, then opens a system
 * chooser whose send intent carries only the URL. The adapter stores the list reference it is
 * given, and getItemCount reads that list's size on each call.
 */
package com.lanbevio.infomoney.videos.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.utils.date.DateUtils;
import com.lanbevio.infomoney.videos.PlayVideoFullScreen;
import com.lanbevio.infomoney.videos.dto.VideoDto;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {
    private Context mContext;
    private List<VideoDto> mList;
    private final Typeface openSansSemiBold;
    private final Typeface merryWeatherBold;

    public VideoListAdapter(Context context, List<VideoDto> list) {
        mContext = context;
        mList = list;
        // Both typefaces are created once here and reused on every bind, so the font assets are
        // not read again for each row.
        openSansSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        merryWeatherBold = Typeface.createFromAsset(context.getAssets(), "fonts/Merriweather-Bold.ttf");
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mShare;
        public TextView mDate;
        public ImageView mImage;
        public TextView mTitle;
        public TextView mCaption;
        public View mItemView;

        MyViewHolder(final View itemView) {
            super(itemView);
            mItemView = itemView;
            mImage = (ImageView) itemView.findViewById(R.id.imageVideo);
            mCaption = (TextView) itemView.findViewById(R.id.captionVideo);
            mTitle = (TextView) itemView.findViewById(R.id.titleVideo);
            mDate = (TextView) itemView.findViewById(R.id.dateVideo);
            mShare = (ImageView) itemView.findViewById(R.id.shareVideo);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // video is final so the two click listeners and the Picasso callback created below can
        // capture it; each bind sets new listeners on the holder, replacing those from the row it
        // last showed.
        final VideoDto video = mList.get(position);

        holder.mCaption.setTypeface(openSansSemiBold);
        holder.mCaption.setText(video.getCaptionText());


        holder.mTitle.setTypeface(merryWeatherBold);
        // The title is parsed as HTML, so entities and tags in the feed text are rendered instead
        // of shown literally.
        holder.mTitle.setText(Html.fromHtml(video.getTitle()));

        // The raw date string from the record is passed through DateUtils.convertTimeToData before
        // display.
        holder.mDate.setText(DateUtils.convertTimeToData(video.getDate()));

        holder.mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoMoneyMainActivity.getInstance().setIsFromChooser();
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // Add data to the intent, the receiving app will decide what to do with it.
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, video.getUrl());
                // Only the URL is shared, as subject, title and text.
                shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, video.getUrl());
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, video.getUrl());
                mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.action_share)));
            }
        });
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = PlayVideoFullScreen.getIntentVideoFull(mContext, video.getUrl(), false);
                mContext.startActivity(i);
            }
        });


        // Both MemoryPolicy flags bypass Picasso's memory cache for reading and storing, so every
        // bind loads the image again; fit() and centerCrop() scale it to the ImageView's measured
        // size, cropping what overflows.
        Picasso.with(mContext)
                .load(video.getImgUrl()).
                memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .fit()
                .centerCrop()
                .into(holder.mImage, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // A failed load puts the image_not_found drawable in the row's image view.
                        holder.mImage.setImageResource(R.drawable.image_not_found);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
