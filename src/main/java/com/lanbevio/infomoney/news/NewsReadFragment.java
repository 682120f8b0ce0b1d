/*
 * Shows one news article as a page of a pager. It reads a JSON list of NewsDTO items and a
 * position from the fragment arguments, fetches the full article for that entry's id, and fills
 * the title, subtitle, date, author, image and two HTML body web views from the reply. Page
 * visibility (setMenuVisibility, setUserVisibleHint) and the load result together decide when ads
 * are requested and when the single analytics and visualization log fires. Links tapped inside the
 * body go to the main activity for portal news or posts, to an asset detail screen for a
 * one-segment portal path, or to an outside viewer otherwise.
 */
package com.lanbevio.infomoney.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.dto.AssetSearchDTO;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.markets.AssetsDetailsActivity;
import com.lanbevio.infomoney.markets.ViewPagerItemContent;
import com.lanbevio.infomoney.markets.adapter.QuotesSectionedListAdapter;
import com.lanbevio.infomoney.quotation.QuotationWebServiceHelper;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.search.tabs.AssetSearchFragment;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.date.DateUtils;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NewsReadFragment extends Fragment {

	private static String TAG = "NewsReadFragment";


	/**
	 * Passed as the last argument of the NewsWebServiceHelper calls for the article fetch and the
	 * visualization log.
	 */
	private static String GET_SELECTED_NEWS = "getSelectedNews";
	private static String LOG_VISUALIZATION = "logVisualization";

	private Context context;
	private NewsDTO news;
	private View rootView;

	private WebView mNewsPart1WebView, mNewsPart2WebView;
	private TextView date, author, errorContainer;
	private ImageView imageViewPreview;
	private ProgressBar progressWebView, progressImageView;

	private RelativeLayout mPublisherContent, mPublisherContentBottom;
	/**
	 * isFragmentVisible comes from setMenuVisibility and gates ads, analytics and the error toast;
	 * isFromNotifications switches the analytics URL to the notification template.
	 */
	private boolean isFragmentVisible, isFromNotifications;
	private Typeface semibold, mMerriBold, mOpenSansRegular;
	/**
	 * pageHasLoaded becomes true once a response is parsed; hasLoggedToAnalytics keeps the
	 * analytics log to a single call per fragment.
	 */
	private boolean pageHasLoaded, hasLoggedToAnalytics;
	private ScrollView contentContainer;
	private LinearLayout mSaveNewsLayout;
	private ImageView mSaveNewsIcon;
	private TextView mSaveNewsText;
	private TextView mNewsTitle;
	private TextView mNewsTitle2;
	private View mFormView;
	private View mProgressView;
	private String analyticsAction;
	private String analyticsLabel;
	private String analyticsUrl;
	private PublisherAdView mPublisherAdView;
	private PublisherAdView mPublisherAdBottomView;
	/**
	 * Index into newsList of the entry this page shows, read from the "position" argument.
	 */
	private int positionInPager;
	/**
	 * String form of the loaded article id, sent by logVisualization.
	 */
	private String newsId;

	public NewsReadFragment() {
		pageHasLoaded = hasLoggedToAnalytics = false;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The fragment host adds the returned view itself, so attachToRoot stays false; the root
		// view's context is the one every later call uses.
		rootView = inflater.inflate(R.layout.news_read_content, container, false);
		context = rootView.getContext();

		// getParams reads the arguments, binds the views and starts the fetch, so the request is
		// already in flight when the view is returned.
		getParams();

		return rootView;
	}

	private void getParams() {
		try {
			final Bundle args = getArguments();
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds NewsDTO
			// objects instead of plain maps.
			final Type type = new TypeToken<ArrayList<NewsDTO>>() {
			}.getType();
			newsList = new Gson().fromJson(args.getString("news"), type);
			positionInPager = args.getInt("position");
			// The "" default keeps contains() from running on null when the argument is absent,
			// giving false.
			isFromNotifications = args.getString("analyticsAction", "").contains(getString(R.string.notifications));

			// The action is always the _news resource; the passed analyticsAction argument is only
			// checked for the notifications word.
			analyticsAction = getResources().getString(R.string._news);

			initViews();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initViews() {
		mProgressView = rootView.findViewById(R.id.progress);
		mFormView = rootView.findViewById(R.id.content);

		imageViewPreview = (ImageView) rootView.findViewById(R.id.image_preview);
		date = (TextView) rootView.findViewById(R.id.date);
		author = (TextView) rootView.findViewById(R.id.author);
		contentContainer = (ScrollView) rootView.findViewById(R.id.contentContainer);
		errorContainer = (TextView) rootView.findViewById(R.id.errorContainer);
		// The error text stays hidden until hideForm runs after a failed fetch.
		errorContainer.setVisibility(View.GONE);

		// Each call loads a new Typeface from the assets folder, so these three font files must
		// exist there.
		semibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
		mMerriBold = Typeface.createFromAsset(context.getAssets(), "fonts/Merriweather-Bold.ttf");
		mOpenSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");

		author.setTypeface(semibold);

		progressWebView = (ProgressBar) rootView.findViewById(R.id.progressWebView);
		progressImageView = (ProgressBar) rootView.findViewById(R.id.progressImage);

		mNewsPart1WebView = (WebView) rootView.findViewById(R.id.news_part_1_webview);
		mNewsPart2WebView = (WebView) rootView.findViewById(R.id.news_part_2_webview);
		mNewsTitle = (TextView) rootView.findViewById(R.id.newsTitle);
		mNewsTitle.setTypeface(mMerriBold);
		mNewsTitle2 = (TextView) rootView.findViewById(R.id.newsTitle2);
		mNewsTitle2.setTypeface(mOpenSansRegular);

		mSaveNewsLayout = (LinearLayout) rootView.findViewById(R.id.newsSaveLayout);
		mSaveNewsIcon = (ImageView) rootView.findViewById(R.id.newsSaveIcon);
		mSaveNewsText = (TextView) rootView.findViewById(R.id.newSaveText);
		mSaveNewsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				saveNews();
			}
		});

		// Runs after every findViewById above, because the response callbacks write to these
		// fields.
		populateViews();
	}

	/**
	 * Reads tags and keywords from news, so it may run only after a response was parsed; each call
	 * looks the views up again and sends a new request.
	 */
	private void getAds() {
		mPublisherContent = (RelativeLayout) rootView.findViewById(R.id.publisherContent);
		mPublisherAdView = (PublisherAdView) rootView.findViewById(R.id.publisherAdView);
		mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);

		// A tag string such as "[Mercados, Bolsa]" becomes "Mercados,Bolsa"; spaces inside a tag
		// are removed as well.
		final String tag = news.getTags().toString().replace("[", "").replace("]", "").replace(" ", "");

		final PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
				.addCustomTargeting("Pages", tag.toLowerCase())
				.addCustomTargeting("keyword", news.getKeyWords().toLowerCase())
				.addCustomTargeting("Portal", "mobile")
				.addTestDevice("4C9E6820C533ADED7784D86D7191043C")
				.build();

		mPublisherAdView.loadAd(adRequest);

		mPublisherAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(final int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The ad container is shown only once an ad arrives; a failed load leaves it as
				// the layout defines it.
				mPublisherContent.setVisibility(View.VISIBLE);
			}
		});
	}

	private void getBottomAds() {
		mPublisherContentBottom = (RelativeLayout) rootView.findViewById(R.id.publisherContentBottom);
		mPublisherAdBottomView = (PublisherAdView) rootView.findViewById(R.id.publisherAdBottomView);
		// The bottom slot uses a banner size and targets Portal "app", while the top slot is a
		// medium rectangle with "mobile".
		mPublisherAdBottomView.setAdSizes(AdSize.BANNER);

		final String tag = news.getTags().toString().replace("[", "").replace("]", "").replace(" ", "");

		final PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
				.addCustomTargeting("Pages", tag.toLowerCase())
				.addCustomTargeting("keyword", news.getKeyWords().toLowerCase())
				.addCustomTargeting("Portal", "app")
				.addTestDevice("4C9E6820C533ADED7784D86D7191043C")
				.build();

		mPublisherAdBottomView.loadAd(adRequest);

		mPublisherAdBottomView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(final int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				mPublisherContentBottom.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Does nothing until the article has loaded. The text, colour, icon and flag change before the
	 * request is sent, and neither request listener touches them afterwards.
	 */
	private void saveNews() {
		if (news != null) {
			if (news.isSaved()) {
				mSaveNewsText.setText(context.getResources().getString(R.string.save_news_option_after_read));
				mSaveNewsText.setTextColor(context.getResources().getColor(R.color.infoMoneyBlack));
				mSaveNewsIcon.setImageResource(R.drawable.ic_save_news_item);
				news.setIsSaved(false);
				removeFavoriteNews();
			} else {
				mSaveNewsText.setText(context.getResources().getString(R.string.save_news_option_saved));
				mSaveNewsText.setTextColor(context.getResources().getColor(R.color.infoMoneyGold));
				mSaveNewsIcon.setImageResource(R.drawable.ic_saved);
				news.setIsSaved(true);
				saveFavoriteNews();
			}
		}
	}

	private void saveFavoriteNews() {
		// The success reply is ignored; an error is only logged and handed to the parser with TAG.
		NewsWebServiceHelper.saveFavoriteNews(context, news.getNewsId(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			}
		}, new AuthErrorListener() {
			@Override
			public void onAuthErrorResponse(VolleyError error) {
				DebugLog.e(TAG, "error save news");
				WebServiceResponseParser.parseErrorResponse(error, TAG);
			}
		}, TAG);
	}

	private void removeFavoriteNews() {
		NewsWebServiceHelper.deleteFavoriteNews(context, news.getNewsId(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			}
		}, new AuthErrorListener() {
			@Override
			public void onAuthErrorResponse(VolleyError error) {
				DebugLog.e(TAG, "error save news");
				WebServiceResponseParser.parseErrorResponse(error, TAG);
			}
		}, TAG);
	}


	@Override
	public void setMenuVisibility(final boolean isVisible) {
		this.isFragmentVisible = isVisible;
		logToAnalytics();
		super.setMenuVisibility(isVisible);
	}

	/**
	 * showForm and hideForm swap between the scrolling article and the error text.
	 */
	private void showForm() {
		errorContainer.setVisibility(View.GONE);
		contentContainer.setVisibility(View.VISIBLE);
	}

	private void hideForm() {
		errorContainer.setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.GONE);
	}

	private void populateViews() {
		// Only starts the fetch; the views are filled later by updateViews from the response.
		getSelectedNews(positionInPager);
	}

	/**
	 * Uses the main image first, else the first entry of the news images. "{0}" becomes the
	 * resolution string, and a path without "http" gets the media host (main image) or image host
	 * (list image) in front, so "/img/{0}/a.jpg" turns into host plus "/img/" plus resolution plus
	 * "/a.jpg".
	 */
	private void loadImage(final NewsDTO newsDetails) {
		String imagePath = "";

		if (newsDetails.getImage() != null && newsDetails.getImage().getImageUrl() != null) {
			imagePath = newsDetails.getImage().getImageUrl().replace("{0}", getString(R.string.images_resolution));
			if (!imagePath.contains("http")) {
				imagePath = getString(R.string.mediahost) + imagePath;
			}
		} else if (newsDetails.getNewsImages() != null && newsDetails.getNewsImages().size() > 0 && newsDetails.getNewsImages().get(0).getImageUrl() != null) {
			imagePath = newsDetails.getNewsImages().get(0).getImageUrl().replace("{0}", getString(R.string.images_resolution));
			if (!imagePath.contains("http")) {
				imagePath = getString(R.string.imagehost) + imagePath;
			}
		}

		// With no usable path both the image and its spinner are hidden.
		if (!TextUtils.isEmpty(imagePath)) {
			Picasso.with(context).load(imagePath).into(imageViewPreview, new Callback() {

				@Override
				public void onSuccess() {
					imageViewPreview.setVisibility(View.VISIBLE);
					progressImageView.setVisibility(View.GONE);
				}

				@Override
				public void onError() {
					progressImageView.setVisibility(View.GONE);
					// The callback can arrive after the fragment is detached, when resources can
					// no longer be used.
					if (isAdded()) {
						imageViewPreview.setImageResource(R.drawable.image_not_found);
					}
				}
			});
		} else {
			progressImageView.setVisibility(View.GONE);
			imageViewPreview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Filled by getParams; the page uses only its own entry's id, URL and saved flag from it.
	 */
	private ArrayList<NewsDTO> newsList;

	/**
	 * Webservice response listener parameters
	 */
	Response.Listener<String> successListener = new Response.Listener<String>() {

		@Override
		public void onResponse(final String response) {
			// The content is shown before parseResponse fills it.
			showProgress(false);
			showForm();
			parseResponse(response);
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(final VolleyError error) {
			showProgress(false);
			hideForm();
			WebServiceResponseParser.parseErrorResponse(error, TAG);
			// Only the attached, current page shows a toast, so pages failing in the background
			// stay silent.
			if (isAdded() && isFragmentVisible) {
				Toast.makeText(context, getString(R.string.news_error), Toast.LENGTH_LONG).show();
			}
		}
	};

	Response.Listener<String> logVisualizationSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(final String response) {
			// The visualization reply is only written to the debug log.
			DebugLog.e(TAG, response);
		}
	};

	Response.ErrorListener logVisualizationErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(final VolleyError error) {
			WebServiceResponseParser.parseErrorResponse(error, TAG);
		}
	};

	private void getSelectedNews(final int position) {
		// A null id sends no request and never shows the progress view; a position outside the
		// list throws, and getParams catches it.
		if (newsList.get(position).getNewsId() != null) {
			final Long newsId = newsList.get(position).getNewsId();
			showProgress(true);

			NewsWebServiceHelper.getSelectedNews(context, newsId, successListener, errorListener, GET_SELECTED_NEWS);
		}
	}

	private void parseResponse(final String response) {
		try {
			// Ads are requested now only if the page is current; otherwise setUserVisibleHint
			// requests them once news is set.
			news = new Gson().fromJson(response, NewsDTO.class);
			if (isFragmentVisible) {
				getAds();
				getBottomAds();
			}
			updateViews(news);
			// Runs even when updateViews fails, because updateViews catches its own exceptions.
			setAnalyticsLabel(news);
		} catch (final NullPointerException ex) {
			ex.printStackTrace();
			DebugLog.e(TAG, ex.getMessage());
		} catch (final Exception ex) {
			ex.printStackTrace();
			DebugLog.e(TAG, "Exception parsing");
		}
	}

	private void setAnalyticsLabel(final NewsDTO newsDetails) {
		// Marks the second of the three conditions that logToAnalytics needs.
		pageHasLoaded = true;
		newsId = String.valueOf(newsDetails.getNewsId());
		analyticsLabel = newsDetails.getTitle();
		// The URL comes from the list entry, not the detail reply; for notifications "{news_id}"
		// in the template is replaced, so id 123 puts "123" there.
		analyticsUrl = newsList.get(positionInPager).getUrl();
		if (isFromNotifications) {
			analyticsUrl = getString(R.string.notifications_url).replace("{news_id}", String.valueOf(newsDetails.getNewsId()));
		}
		logToAnalytics();
	}

	private void logToAnalytics() {
		// Called from both setMenuVisibility and setAnalyticsLabel, so whichever of "page visible"
		// and "page loaded" happens second triggers the log; for example visible first, then the
		// response, logs from setAnalyticsLabel.
		if (!hasLoggedToAnalytics && pageHasLoaded && isFragmentVisible) {
			DebugLog.e(TAG, "Analytics log: " + getString(R.string.action_news) + " - " + analyticsAction + " - " + analyticsLabel);
			InfoMoneyApplication.logAnalitics(analyticsAction, analyticsUrl, analyticsLabel);
			hasLoggedToAnalytics = true;
			// the visualization is logged only once per fragment
			logVisualization(newsId);
		}
	}

	private void logVisualization(final String id) {
		// A null or empty id sends nothing.
		if (id != null && !id.isEmpty()) {
			NewsWebServiceHelper.logVisualization(context, id, logVisualizationSuccessListener, logVisualizationErrorListener, LOG_VISUALIZATION);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void updateViews(final NewsDTO newsDetails) {
		try {
			// The saved state is taken from the list entry, overwriting the flag in the detail
			// reply.
			newsDetails.setIsSaved(newsList.get(positionInPager).isSaved());
			// Colons in the converted date become "h", so a time such as 10:30 shows as 10h30.
			date.setText(DateUtils.convertDate(newsDetails.getDateUpdate()).replace(":", "h"));
			// An empty author list leaves the author blank.
			author.setText(newsDetails.getAuthorEmployees().isEmpty() ? "" : newsDetails.getAuthorEmployees().get(0).getName());
			// Html.fromHtml renders tags and entities in the title and subtitle.
			mNewsTitle.setText(Html.fromHtml(newsDetails.getTitle()));
			mNewsTitle2.setText(Html.fromHtml(newsDetails.getNewsReadText()));

			mSaveNewsText.setText(newsDetails.isSaved() ? context.getResources().getString(R.string.save_news_option_saved) : context.getResources().getString(R.string.save_news_option_after_read));
			mSaveNewsText.setTextColor(newsDetails.isSaved() ? context.getResources().getColor(R.color.infoMoneyGold) : context.getResources().getColor(R.color.infoMoneyBlack));
			mSaveNewsIcon.setImageResource(newsDetails.isSaved() ? R.drawable.ic_saved : R.drawable.ic_save_news_item);

			// The body is split across two web views, the upper text and the text below.
			setupWebView(mNewsPart1WebView, newsDetails.getBodyText());
			setupWebView(mNewsPart2WebView, newsDetails.getBodyTextBelow());

			// The image loads last, so an exception in an earlier step skips it.
			loadImage(newsDetails);
		} catch (final Exception ex) {
			ex.printStackTrace();
			DebugLog.e(TAG, ex.getMessage());
		}
	}

	/**
	 * URL_NEWS and URL_POST are matched against the lower-cased link in shouldOverrideUrlLoading.
	 */
	private static String URL_NEWS = "/noticia/";
	private static String URL_ASSETS = "";
	private static String URL_POST = "/post/";

	private void setupWebView(final WebView newsWebView, final String bodyText) {
		// With an empty base URL the relative jQuery src cannot be resolved, so only this exact
		// tag is rewritten to an absolute source; a null body throws here and updateViews catches
		// it.
		final String updateScript = bodyText.replace(
				"<script src='jquery-2.2.4.min.js' type='text/javascript'>",
				"<script type=\"text/javascript\" " + "src=\"https://code.jquery.com/jquery-2.2.4.min.js\"/>");

		// The body's scripts need JavaScript to run.
		newsWebView.getSettings().setJavaScriptEnabled(true);

		newsWebView.loadDataWithBaseURL("", updateScript, "text/html", "UTF-8", "");

		// Both web views share one progress bar, and whichever finishes first hides it.
		newsWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				progressWebView.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// The default implementation forwards to the String overload below, so link
				// routing on newer platforms also ends there.
				return super.shouldOverrideUrlLoading(view, request);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return super.shouldInterceptRequest(view, url);
			}

			// Handles links the user taps in the body.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.e("NewsReadFragment", "Page: " + url);

				Context context = getContext();
				// getContext is null once detached, which sends the link to the else branch below.
				if (context != null && (url.contains("www.newsportal.example/") || url.contains("m.newsportal.example/"))) {

					if (url.toLowerCase().contains(URL_NEWS)) {
						final String[] l = url.split("/");

						for (int i = 0; i < l.length; i++) {
							if (l[i].contains("noticia") && l.length > i + 1) {
								String newsId = l[i + 1];
								
								final Intent it = new Intent(getContext(), InfoMoneyMainActivity.class);
								it.putExtra("NEWS_ID_PARAM", newsId);
								it.putExtra("IS_NOTIFICATION_PARAM", "IS_NOTIFICATION_PARAM");
								// CLEAR_TOP brings an existing main activity forward and closes
								// the activities above it.
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
							}
						}
					} else if (url.toLowerCase().contains(URL_POST)) {
						final String[] l = url.split("/");

						for (int i = 0; i < l.length; i++) {
							if (l[i].contains("post") && l.length > i + 1) {
								String postId = l[i + 1];

								final Intent it = new Intent(getContext(), InfoMoneyMainActivity.class);
								it.putExtra("NEWS_ID_PARAM", postId);
								it.putExtra("IS_NOTIFICATION_PARAM", "IS_NOTIFICATION_PARAM");
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);


							}
						}
					} else if (url.split("/").length == 4) {
						final String[] l = url.split("/");
						if (l[2].contains("www.newsportal.example") || l[2].contains("m.newsportal.example")) {
							String assetCode = l[3];

							openAsset(newsWebView, assetCode);
						}
					} else {
						// Other portal links open in an outside viewer.
						final Intent st = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(st);
					}

					// Returning true keeps the web view from navigating away from the article
					// itself.
					return true;
				} else {
					// Other hosts open outside only while the fragment is visible; returning false
					// lets the web view load them in place.
					if (isVisible()) {
						final Intent st = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(st);
						return true;
					} else {
						return false;
					}
				}
			}
		});

		newsWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes the web view fetch resources such as the script from the network
		// each time.
		newsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * The web view is hidden while the quote search runs. onResume makes both web views visible
	 * again after returning from the asset screen; a search that opens nothing shows it again.
	 */
	private void openAsset(WebView view, String assetCode) {
		view.setVisibility(View.GONE);
		progressWebView.setVisibility(View.VISIBLE);

		QuotationWebServiceHelper.searchQuotations(rootView.getContext(), assetCode, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					final Type type = new TypeToken<ArrayList<AssetSearchDTO>>() {
					}.getType();
					final ArrayList<AssetSearchDTO> assets = new Gson().fromJson(response, type);

					// Only the first match is opened; an empty list falls through to restoring the
					// web view.
					if (assets.size() > 0) {
						final ViewPagerItemContent content = new ViewPagerItemContent();

						content.setPagesCount(1);
						content.getAssetCodes().add(assets.get(0).getCode());
						content.getAssetNames().add(assets.get(0).getName());
						content.getToolbarTitles().add(assets.get(0).getName());

						final Bundle bundle = new Bundle();
						final Intent intent = new Intent(context, AssetsDetailsActivity.class);
						// The detail screen gets one page at position 0, built from the first
						// asset's code and name.
						bundle.putString(AssetsDetailsActivity.ITEMS_LIST, new Gson().toJson(content));
						bundle.putInt(AssetsDetailsActivity.POSITION, 0);
						bundle.putInt(AssetsDetailsActivity.ITEM_TYPE, QuotesSectionedListAdapter.TYPE_DATA_HIGH);
						intent.putExtras(bundle);

						progressWebView.setVisibility(View.GONE);

						context.startActivity(intent);
						// Returning here keeps the web view hidden while the detail screen opens.
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Reached on an empty result or a parse exception.
				view.setVisibility(View.VISIBLE);
				progressWebView.setVisibility(View.GONE);
			}
		}, new AuthErrorListener() {
			@Override
			public void onAuthErrorResponse(VolleyError error) {
				view.setVisibility(View.VISIBLE);
				progressWebView.setVisibility(View.GONE);
			}
		}, AssetSearchFragment.SEARCH_QUOTATIONS);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pauses both web views first, then any ads.
		toggleWebViewState(true);
		// The ad views are assigned only by getAds and getBottomAds, so they are null until an ad
		// was requested.
		if (mPublisherAdView != null) {
			mPublisherAdView.pause();
		}
		if (mPublisherAdBottomView != null) {
			mPublisherAdBottomView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		toggleWebViewState(false);
		mNewsPart1WebView.setVisibility(View.VISIBLE);
		mNewsPart2WebView.setVisibility(View.VISIBLE);
		if (mPublisherAdView != null) {
			mPublisherAdView.resume();
		}
		if (mPublisherAdBottomView != null) {
			mPublisherAdBottomView.resume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Ads are destroyed only when they were created.
		if (mPublisherAdView != null) {
			mPublisherAdView.destroy();
		}
		if (mPublisherAdBottomView != null) {
			mPublisherAdBottomView.destroy();
		}
	}

	private void toggleWebViewState(final boolean shouldPause) {
		try {
			// Calls WebView.onPause or onResume by name with no arguments; a null web view makes
			// invoke throw, which the catch below ignores.
			Class.forName("android.webkit.WebView").getMethod(shouldPause ? "onPause" : "onResume", (Class[]) null).invoke(mNewsPart1WebView, (Object[]) null);
			Class.forName("android.webkit.WebView").getMethod(shouldPause ? "onPause" : "onResume", (Class[]) null).invoke(mNewsPart2WebView, (Object[]) null);
		} catch (final Exception e) {
			// ignore exceptions here
		}
	}

	/**
	 * Shows the progress UI and hides the news content.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Visibility is set both at once and when the 200 ms fade ends; fading alpha back to 1
			// restores content that an earlier hide faded to 0.
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mFormView.animate().setDuration(200)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(final Animator anim) {
							mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
						}
					});

			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressView.animate().setDuration(200)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(final Animator animation) {
							mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		// Each time the page becomes visible, a loaded article gets new ad requests; otherwise
		// getParams retries the whole setup, and before onCreateView the missing views make it
		// throw inside getParams' catch.
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if (news != null) {
				getAds();
				getBottomAds();
			} else {
				getParams();
			}
		}
	}
}
