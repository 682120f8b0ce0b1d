/*
 * Binds a list of course records to the rows of a RecyclerView, showing each course's category,
 * its HTML-rendered title and a remote image loaded with Picasso. The two fonts are built once in
 * the constructor and set on every row at bind time. Tapping a row uses the host fragment's
 * activity to show WatchFreeCourseFragment as a dialog for that course's form id. The caller's
 * list is stored as given, not copied, so item count and binding always read its current contents.
 */
package com.lanbevio.infomoney.education.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.education.WatchFreeCourseFragment;
import com.lanbevio.infomoney.education.dto.CoursesDto;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FreeCourseListAdapter extends RecyclerView.Adapter<FreeCourseListAdapter.MyViewHolder> {

    private Context mContext;
    private List<CoursesDto> mList;
    /**
     * Created once from asset files so that binding a row never reads a font file again.
     */
    private final Typeface openSansSemiBold, merryWeatherBold;
    /**
     * Used only when a row is tapped, to reach its activity; getActivity() must be non-null at
     * that moment.
     */
    private Fragment mFragment;

    /**
     * Looks up the three child views once per inflated row so rebinding a recycled row needs no
     * further findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public TextView mCaption;
        public TextView mTitle;
        public View mItemView;

        MyViewHolder(View view) {
            super(view);
            mItemView = view;
            mImage = (ImageView) view.findViewById(R.id.imageVideo);
            mCaption = (TextView) view.findViewById(R.id.captionVideo);
            mTitle = (TextView) view.findViewById(R.id.titleVideo);
        }
    }

    public FreeCourseListAdapter(Context mContext, List<CoursesDto> mList, Fragment fragment) {
        this.mContext = mContext;
        this.mList = mList;
        this.mFragment = fragment;
        // Typeface.createFromAsset throws if the font file is missing from assets, so the adapter
        // cannot be built without both fonts.
        openSansSemiBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        merryWeatherBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Merriweather-Bold.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.course_free_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CoursesDto course = mList.get(position);

        holder.mCaption.setTypeface(openSansSemiBold);
        holder.mCaption.setText(course.getCategory());

        holder.mTitle.setTypeface(merryWeatherBold);
        // Titles may carry HTML tags or entities, which are rendered rather than shown as text.
        holder.mTitle.setText(Html.fromHtml(course.getTitle()));


        // Set again on every bind so a recycled row's listener captures the course now at this
        // position, not the one it showed before.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = mFragment.getActivity().getSupportFragmentManager().beginTransaction();
                // The dialog is added with the tag "slideshow" in a new transaction from the
                // activity's fragment manager.
                WatchFreeCourseFragment.newInstance(course.getHubspotFormId()).show(ft, "slideshow");

            }
        });

        //Load Image
        String url = course.getImg();
        // A null or empty URL loads nothing: a load still pending for the recycled row is
        // cancelled and its previous image cleared.
        if (url != null && !url.equals("")) {
            // Both memory policies skip Picasso's memory cache for reading and writing, and fit()
            // waits until the ImageView has been measured before resizing.
            Picasso.with(mContext)
                    .load(url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .fit()
                    .centerCrop()
                    .into(holder.mImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // A failed load shows a placeholder drawable instead of leaving the
                            // previous row's image.
                            holder.mImage.setImageResource(R.drawable.image_not_found);
                        }
                    });
        } else {
            Picasso.with(mContext).cancelRequest(holder.mImage);
            holder.mImage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
