/*
 * Feeds a RecyclerView from one mixed list, in which NewsDTO entries become news rows and AdList1
 * and AdList2 marker objects become ad slots. getItemViewType maps each entry's class to a view
 * type, and onCreateViewHolder inflates the matching layout. Each ad holder starts its own ad
 * request in its constructor, while onBindViewHolder fills only news rows. When an ad fails, its
 * marker is dropped from the shared list and the whole adapter is refreshed. Tapping a news row
 * builds an ad-free list with the tapped item first and opens the reader on it; the save control
 * toggles the item's saved state both locally and on the server.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.news.NewsReadActivity;
import com.lanbevio.infomoney.news.NewsWebServiceHelper;
import com.lanbevio.infomoney.news.dto.AdList1;
import com.lanbevio.infomoney.news.dto.AdList2;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Held by reference, not copied, so removeAd also shrinks the caller's list. It may hold
     * NewsDTO, AdList1 and AdList2 entries in any order.
     */
    private List<Object> newsList;
    /**
     * Reused buffer that createListNoAds rebuilds on each row tap; it only ever holds NewsDTO
     * entries.
     */
    private List<NewsDTO> newsListNoAds;
    private Context mContext;
    private String mFragmentTitle;
    /**
     * Ad unit id read from string resources once in the constructor; FirstAdHolder passes it to
     * AdLoader.Builder.
     */
    private String first_ad_unit;
    private String second_ad_unit;

    private static String TAG = "NewsListAdAdapter";
    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder switches on them, so
     * the three values must stay distinct.
     */
    private static final int ITEM_VIEW_TYPE = 0;
    private static final int FIRST_AD_TYPE = 1;
    private static final int SECOND_AD_TYPE = 2;
    /**
     * Loaded from assets once per adapter rather than on every bind, then applied to both row text
     * and ad text.
     */
    private Typeface openSansSemiBold;
    private Typeface merryWeatherBold;

    public NewsListAdAdapter(Context context, List<Object> newsList, String fragmentTitle) {
        mContext = context;
        this.newsList = newsList;
        this.mFragmentTitle = fragmentTitle;

        first_ad_unit = context.getResources().getString(R.string.ad_list_1);
        second_ad_unit = context.getResources().getString(R.string.ad_list_2);

        openSansSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        merryWeatherBold = Typeface.createFromAsset(context.getAssets(), "fonts/Merriweather-Bold.ttf");
    }

    /**
     * Caches the child views of one news_list_item row so that binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        public View mItemView;
        public TextView mTag;
        public TextView mTitle;
        public ImageView mImage;
        public LinearLayout mSave;
        public ImageView mSaveIcon;
        public TextView mSaveText;
        MyViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mImage = itemView.findViewById(R.id.newsImage);
            mTag = itemView.findViewById(R.id.newsTag);
            mTitle = itemView.findViewById(R.id.newsTitle);
            mSave = itemView.findViewById(R.id.newsSaveLayout);
            mSaveText = itemView.findViewById(R.id.newSaveText);
            mSaveIcon = itemView.findViewById(R.id.newsSaveIcon);
        }

    }

    /**
     * Each holder issues its own medium-rectangle banner request as soon as it is constructed. A
     * request is therefore made whenever the RecyclerView creates a new second-ad holder, and
     * never on rebind, since onBindViewHolder does nothing for this type.
     */
    public class SecondAdHolder extends RecyclerView.ViewHolder {
        SecondAdHolder(View view) {
            super(view);
            final PublisherAdView mPublisherAdView = view.findViewById(R.id.publisherAdView);
            mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addCustomTargeting("Pages", "")
                    .addCustomTargeting("keyword", "")
                    .addCustomTargeting("Portal", "mobile")
                    .build();
            mPublisherAdView.loadAd(adRequest);
            mPublisherAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int code) {
                    super.onAdFailedToLoad(code);
                    DebugLog.e(TAG, "onAdFailedToLoad SecondAdHolder code " + code);
                    // The second ad sits at 8 or 9 by the list, one less once the first ad has
                    // been removed, so it is looked up by its class.
                    if(newsList != null) {
                        removeAd(AdList2.class);
                    }
                    // Without this refresh the RecyclerView would still count the removed slot,
                    // and its positions would no longer match the list.
                    notifyDataSetChanged();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mPublisherAdView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Requests a native content ad for first_ad_unit and, when it arrives, fills the holder's own
     * root view with it. The ad_content layout root must therefore be a NativeContentAdView, or
     * the cast in the listener fails.
     */
    public class FirstAdHolder extends RecyclerView.ViewHolder {

        FirstAdHolder(final View view) {
            super(view);
            AdLoader.Builder builder = new AdLoader.Builder(mContext, first_ad_unit);
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    populateContentAdView(nativeContentAd, (NativeContentAdView)view);
                }
            });

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int code) {
                    super.onAdFailedToLoad(code);
                    DebugLog.e(TAG, "onAdFailedToLoad FirstAdHolder code " + code);
                    // The first ad sits at 3 or 4 by the list, and a refresh may have emptied the
                    // list meanwhile, so it is looked up by its class.
                    removeAd(AdList1.class);
                    // Tells the RecyclerView that the list size and every later position have
                    // changed after the removal.
                    notifyDataSetChanged();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });

            // The request is marked for one registered test device, which receives test ads; other
            // devices get a normal request.
            PublisherAdRequest request = new PublisherAdRequest.Builder()
                    .addTestDevice("7D5EBA5C173F030EA366D65FCBA74FE9")
                    .build();
            com.google.android.gms.ads.AdLoader adLoader = builder.build();
            adLoader.loadAd(request);
        }

        /**
         * Registers the headline, image and body views with the ad view before setNativeAd, so the
         * SDK knows which view shows which asset. Only the first image is shown, and an empty
         * image list leaves the image view unchanged.
         */
        private void populateContentAdView(NativeContentAd nativeContentAd,
                                           NativeContentAdView adView) {
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setImageView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));

            ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
            ((TextView) adView.getHeadlineView()).setTypeface(openSansSemiBold);
            ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
            ((TextView) adView.getBodyView()).setTypeface(merryWeatherBold);

            List<NativeAd.Image> images = nativeContentAd.getImages();
            if (images.size() > 0) {
                ((ImageView) adView.getImageView())
                        .setImageDrawable(images.get(0).getDrawable());
            }
            adView.setNativeAd(nativeContentAd);
        }
    }

    /**
     * Picks the layout by view type; any type other than the two ad types falls through to the
     * news row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case FIRST_AD_TYPE:
                view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.ad_content, parent, false);
                return new FirstAdHolder(view);

            case SECOND_AD_TYPE:
                view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.item_second_ad, parent, false);
                return new SecondAdHolder(view);

            default:
                view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.news_list_item, parent, false);
                return new NewsListAdAdapter.MyViewHolder(view);
        }
    }

    /**
     * Checks the entry's class in the order NewsDTO, AdList1, AdList2; an entry of any other class
     * is also reported as a news row.
     */
    @Override
    public int getItemViewType(int position) {
        if (newsList.get(position) instanceof NewsDTO) {
            return ITEM_VIEW_TYPE;
        } else if (newsList.get(position) instanceof AdList1) {
            return FIRST_AD_TYPE;
        } else if (newsList.get(position) instanceof AdList2) {
            return SECOND_AD_TYPE;
        } else {
            return ITEM_VIEW_TYPE;
        }
    }

    /**
     * Only news rows are bound here; ad holders get no per-position data because they load their
     * content themselves.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case ITEM_VIEW_TYPE:
                final NewsListAdAdapter.MyViewHolder itemHolder = (NewsListAdAdapter.MyViewHolder) holder;
                final NewsDTO news = (NewsDTO) newsList.get(position);
                // The caption is lowercased before the HTML is parsed, so the tag always shows in
                // lower case.
                itemHolder.mTag.setText(Html.fromHtml(news.getCaption().toLowerCase()));
                itemHolder.mTag.setTypeface(openSansSemiBold);
                itemHolder.mTitle.setText(Html.fromHtml(news.getTitle()));
                itemHolder.mTitle.setTypeface(merryWeatherBold);

                // The initial state of the save control mirrors the DTO's flag, which is the same
                // flag the save click handler toggles.
                if(news.isSaved()) {
                    itemHolder.mSaveText.setText(mContext.getResources().getString(R.string.save_news_option_saved));
                    itemHolder.mSaveText.setTextColor(mContext.getResources().getColor(R.color.infoMoneyGold));
                    itemHolder.mSaveIcon.setImageResource(R.drawable.ic_saved);
                } else {
                    itemHolder.mSaveText.setText(mContext.getResources().getString(R.string.save_news_option_after_read));
                    itemHolder.mSaveText.setTextColor(mContext.getResources().getColor(R.color.infoMoneyBlack));
                    itemHolder.mSaveIcon.setImageResource(R.drawable.ic_save_news_item);
                }

                // A tap hands the reader a list of at most 15 news items with the tapped item
                // first, which is why position 0 is passed.
                itemHolder.mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(mContext, NewsReadActivity.class);
                        createListNoAds(position);
                        bundle.putString("news", new Gson().toJson(newsListNoAds));
                        bundle.putInt("position", 0);
                        bundle.putString("title",mFragmentTitle);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });

                // Flips the flag on the DTO and updates the UI immediately, then calls the server.
                // Neither listener changes the UI back, so the shown state follows the local flag
                // whatever the server replies.
                itemHolder.mSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(news.isSaved()) {
                            news.setIsSaved(false);
                            itemHolder.mSaveText.setText(mContext.getResources().getString(R.string.save_news_option_after_read));
                            itemHolder.mSaveText.setTextColor(mContext.getResources().getColor(R.color.infoMoneyBlack));
                            itemHolder.mSaveIcon.setImageResource(R.drawable.ic_save_news_item);
                            deleteFavoriteNews(itemHolder, news);
                        } else {
                            news.setIsSaved(true);
                            itemHolder.mSaveText.setText(mContext.getResources().getString(R.string.save_news_option_saved));
                            itemHolder.mSaveText.setTextColor(mContext.getResources().getColor(R.color.infoMoneyGold));
                            itemHolder.mSaveIcon.setImageResource(R.drawable.ic_saved);
                            saveFavoriteNews(itemHolder, news);
                        }
                    }
                });

                // The "{0}" placeholder is replaced with the images_resolution string, and a URL
                // without "http" is treated as a path on the imagehost base. For example,
                // "/img/{0}/a.jpg" becomes imagehost + "/img/" + resolution + "/a.jpg".
                String imageUrl = ((NewsDTO) newsList.get(position)).getImage().getImageUrl();
                if (imageUrl == null) {
                    itemHolder.mImage.setImageResource(R.drawable.image_not_found);
                } else {
                    imageUrl = imageUrl.replace("{0}", mContext.getString(R.string.images_resolution));
                    if (!imageUrl.contains("http")) {
                        imageUrl = mContext.getString(R.string.imagehost) + imageUrl;
                    }

                    // Picasso loads asynchronously into the recycled view; on failure, the
                    // not-found drawable replaces whatever was shown before.
                    Picasso.with(mContext).load(imageUrl).into(itemHolder.mImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            itemHolder.mImage.setImageResource(R.drawable.image_not_found);
                        }
                    });
                }
                break;
        }

    }

    /**
     * Counts ad markers too, so every position the RecyclerView uses is an index into the mixed
     * list.
     */
    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Builds the share text from the item's own URL when that URL is longer than five characters,
     * otherwise from site, main tag and id. For example, main tag "mercados" and id 42 give site +
     * "/mercados/noticia/42". The main activity is flagged as coming from a chooser before the
     * chooser starts.
     */
    private void shareNews(int position) {
        InfoMoneyMainActivity.getInstance().setIsFromChooser();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        String shareSubject;
        if (((NewsDTO) newsList.get(position)).getUrl() != null && ((NewsDTO) newsList.get(position)).getUrl().length() > 5) {
            shareSubject = mContext.getString(R.string.site) + ((NewsDTO) newsList.get(position)).getUrl();
        } else {
            String mainTag = ((NewsDTO) newsList.get(position)).getMainTag();
            String newsId = String.valueOf(((NewsDTO) newsList.get(position)).getNewsId());
            shareSubject = String.format("%s/%s%s%s", mContext.getString(R.string.site), mainTag, "/noticia/", newsId);
        }


        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSubject);

        mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getString(R.string.action_share)));
    }

    /**
     * Sends the item's id to the favorites service. Success needs no action because the UI was
     * already updated; failures are logged and passed to the response parser.
     */
    private void saveFavoriteNews(final MyViewHolder holder, final NewsDTO item) {
        NewsWebServiceHelper.saveFavoriteNews(mContext, item.getNewsId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new AuthErrorListener() {
                    @Override
                    public void onAuthErrorResponse(VolleyError error) {
                        DebugLog.e(TAG, "error save news");
                        WebServiceResponseParser.parseErrorResponse(error, TAG);

                    }
                },
                TAG
        );
    }

    /**
     * Counterpart of saveFavoriteNews that removes the id from favorites, with the same listener
     * handling.
     */
    private void deleteFavoriteNews(final MyViewHolder holder, final NewsDTO item) {
        NewsWebServiceHelper.deleteFavoriteNews(
                mContext,
                item.getNewsId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new AuthErrorListener() {
                    @Override
                    public void onAuthErrorResponse(VolleyError error) {
                        DebugLog.e(TAG, "error save news");
                        WebServiceResponseParser.parseErrorResponse(error, TAG);

                    }
                },
                TAG
        );
    }

    /**
     * Removes the first element of the given ad class, if the list still holds one.
     */
    private void removeAd(Class<?> adClass) {
        // Scans from the start so the first matching marker is found whatever its current index;
        // with no match, the list is left unchanged.
        for (int i = 0; i < newsList.size(); i++) {
            if (adClass.isInstance(newsList.get(i))) {
                newsList.remove(i);
                return;
            }
        }
    }

    /**
     * Rebuilds newsListNoAds as the tapped item followed by up to 14 other news rows in list
     * order, skipping ad markers. For example, the list N0, N1, AdList1, N2 with position 1 tapped
     * gives N1, N0, N2. If the position is past the end of the list, the result is empty.
     */
    private void createListNoAds(int notAddPosition) {
        if(newsListNoAds == null) {
            newsListNoAds = new ArrayList<>();
        } else {
            newsListNoAds.clear();
        }

        if(notAddPosition < newsList.size()) {
            NewsDTO exclusivePage = (NewsDTO) newsList.get(notAddPosition);
            for (int i = 0; i < newsList.size(); i++) {
                if(getItemViewType(i) == ITEM_VIEW_TYPE && i != notAddPosition) {
                    newsListNoAds.add((NewsDTO) newsList.get(i));
                }

                // Checked after each entry, so at most 14 other items are collected before the
                // tapped one is added, giving at most 15 in total.
                if(newsListNoAds.size() == 14) {
                    break;
                }
            }
            // The tapped item is inserted last, at index 0, so the cap above counts only the other
            // items.
            newsListNoAds.add(0, exclusivePage);
        }
    }
}
