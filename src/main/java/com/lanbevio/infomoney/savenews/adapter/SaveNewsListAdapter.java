/*
 * RecyclerView adapter for the saved-news list, backed by the ArrayList that the activity fills
 * page by page. Each bound row shows the title, a reformatted date and an image loaded with
 * Picasso, and sets up two clicks. The remove button deletes the item on the server and from the
 * local list. A tap on the row opens NewsReadActivity with the whole list and the tapped position.
 */
package com.lanbevio.infomoney.savenews.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.news.NewsReadActivity;
import com.lanbevio.infomoney.news.NewsWebServiceHelper;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.date.DateUtils;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SaveNewsListAdapter extends RecyclerView.Adapter<SaveNewsListAdapter.SaveNewsViewHolder>   {
	
	/**
	 * The activity passes in its own list, appends pages to it, and this adapter removes items
	 * from it.
	 */
	private ArrayList<NewsDTO> newsList;
	private Context mContext;
	private Typeface	openSansRegular;
	private RemoveItemListener	mListener;
	
	public SaveNewsListAdapter( Context context, ArrayList<NewsDTO> newsList, RemoveItemListener listener ) {
		
		this.newsList = newsList;
		this.mContext = context;
		this.mListener = listener;
		// Loaded once here; every view holder applies it to its text views.
		openSansRegular = Typeface.createFromAsset( context.getAssets(), "fonts/OpenSans-Regular.ttf" );
	}
	
	@Override public SaveNewsViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

		View v =
				LayoutInflater.from( parent.getContext() )
						.inflate( R.layout.save_news_item, parent, false );
		return new SaveNewsViewHolder( v );
	}

	@Override public void onBindViewHolder(final SaveNewsViewHolder holder, final int position) {
      holder.mNewsTitle.setText( newsList.get( position ).getTitle() );
      // Each colon in the converted date becomes "h" and each space becomes " às ", so a time part
      // "10:30" is shown as "10h30".
      holder.mDatePublish.setText( DateUtils.convertDate( newsList.get( position ).getDateUpdate() )
			.replace( ":", "h" ).replace( " ", " às " ) );

		
		holder.mRemoveNews.setOnClickListener( new View.OnClickListener() {

			@Override public void onClick( View v ) {
				if (newsList.size() > 0) {
					NewsDTO newsDTO = newsList.get( position );
					// The delete request runs asynchronously, and the row is removed locally
					// straight away without waiting for the response. The listener is only told
					// when the server succeeds, so the activity can show its empty view after the
					// last item is removed.
					NewsWebServiceHelper.deleteFavoriteNews( mContext, newsDTO.getNewsId(),
							new Response.Listener<String>() {
						@Override public void onResponse( String response ) {
									DebugLog.e( VolleyLog.TAG, "remove save news sucess" );
									mListener.removeItem();
								}
							}, new AuthErrorListener() {
								
								@Override public void onAuthErrorResponse( VolleyError error ) {
									DebugLog.e( VolleyLog.TAG, "remove save news error" );		
								}
							}, VolleyLog.TAG );
				newsList.remove( position );
				notifyDataSetChanged();
				}
			}
		} );

		holder.mItemView.setOnClickListener( new View.OnClickListener() {

			@Override public void onClick( View view ) {
				Bundle b = new Bundle();
				Intent i = new Intent( mContext, NewsReadActivity.class );
				// The whole current list goes as JSON with the tapped position, so the reader can
				// move between saved items.
				b.putString( "news", new Gson().toJson( newsList ) );
				b.putInt( "position", position );
				b.putString( "title", mContext.getResources().getString( R.string.save_news_title ) );
				i.putExtras( b );
				mContext.startActivity( i );
			}
		} );
		
		// The "{0}" placeholder in the image URL is replaced by the configured resolution string.
		String url = newsList.get( position ).getImage().getImageUrl()
				.replace( "{0}", mContext.getString( R.string.images_resolution ) );
		
		// Relative image paths are resolved against the image host
		String imageUrl = url;
		// This is a substring test: a URL that contains "http" anywhere is used unchanged.
		if (!url.contains( "http" )) {
			imageUrl = mContext.getString( R.string.imagehost ) + url;
		}
		
		Picasso.with( mContext ).load( imageUrl ).into( holder.mImage, new Callback() {
			@Override public void onSuccess() {
				
			}

			@Override public void onError() {
				// If the image fails to load, the not-found drawable is shown in its place.
				holder.mImage.setImageResource( R.drawable.image_not_found );
			}
		} );

	}
	
	@Override public int getItemCount() {
		return newsList.size();
	}
	
	/**
	 * A non-static inner class, so it can read the adapter's openSansRegular typeface.
	 */
	public class SaveNewsViewHolder extends RecyclerView.ViewHolder    {
		View mItemView;
		TextView mNewsTitle;
		TextView mDatePublish;
		ImageView mImage;
		LinearLayout mRemoveNews;

		public SaveNewsViewHolder( View itemView ) {
         super( itemView );
			this.mItemView = itemView;
			mNewsTitle = (TextView) itemView.findViewById( R.id.saveNewsTitle );
			mDatePublish = (TextView) itemView.findViewById( R.id.saveNewsDate );
			mImage = (ImageView) itemView.findViewById( R.id.saveNewsAvatar );
			mRemoveNews = (LinearLayout) itemView.findViewById( R.id.saveNewsRemove );
			mNewsTitle.setTypeface( openSansRegular );
			mDatePublish.setTypeface( openSansRegular );
		}

	}
	
	/**
	 * Called only after the server confirms a delete.
	 */
	public interface RemoveItemListener {
		public abstract void removeItem();
	}
}
