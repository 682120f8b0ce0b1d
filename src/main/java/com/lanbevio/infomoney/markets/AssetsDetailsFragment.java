/*
 * Shows the detail page of one market asset inside a pager, with its price or points, variation, a
 * sectioned list, a price chart, period buttons, watchlist and login controls, and related news.
 * onCreateView binds the base views, reads the shared list of asset codes from the host activity's
 * intent, and requests the asset whose index matches this page's pager position. The first
 * successful response inflates the list header and footer, which requests related news, sets up
 * the chart and schedules a click on the default period button. Chart requests run only while
 * setMenuVisibility marks the page as shown, and isChartLoaded decides whether animateChart must
 * redraw. Local login and logout broadcasts, registered between onStart and onStop, keep the
 * watchlist and login controls in step with the session.
 */
package com.lanbevio.infomoney.markets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.dto.AssetDTO;
import com.lanbevio.infomoney.dto.ChartItemDTO;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.login.LoginActivity;
import com.lanbevio.infomoney.login.SessionManager;
import com.lanbevio.infomoney.markets.adapter.AssetDetailsSectionedListAdapter;
import com.lanbevio.infomoney.markets.adapter.ISectionItem;
import com.lanbevio.infomoney.news.NewsReadActivity;
import com.lanbevio.infomoney.news.adapter.GridAdapter;
import com.lanbevio.infomoney.news.adapter.RelatedNewsAdapter;
import com.lanbevio.infomoney.notification.NotificationWebServiceHelper;
import com.lanbevio.infomoney.utils.InfoMoneyLocalBroadcastManager;
import com.lanbevio.infomoney.utils.NumberFormatter;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.date.DateUtils;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.lanbevio.infomoney.watchlist.AddToWatchlistFragment;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AssetsDetailsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Log tag passed to DebugLog and to WebServiceResponseParser in every listener of this
	 * fragment.
	 */
	private static String TAG = "AssetsDetailsFragment";

	// Volley request tags
	private static String GET_ASSET = "getAsset";
	private static String GET_RELATED_NEWS = "getRelatedNews";
	private static String GET_CHART_DATA = "getChartData";
	private static String SUBSCRIBE_COMPANY = "subscribeCompany";
	private static String UNSUBSCRIBE_COMPANY = "unsubscribeCompany";

	// FormView
	private SwipeRefreshLayout swipe_refresh_layout;
	/**
	 * Swapped with mProgressView by showProgress; hideForm hides it and shows errorContainer when
	 * loading the asset fails.
	 */
	private View mFormView;
	private View mProgressView;
	private RelativeLayout errorContainer;

	// Objects
	private AssetDTO assetDTO;

	// Views
	private TextView stockName, currency, value, date, time, points, pts, VD, relatedTitle, addToWatchlistText;
	/**
	 * Gets one header and one footer on the first successful load, and a new adapter on every
	 * load.
	 */
	private ListView listView;
	private View rootView;
	private Button addToWatchlistButton, loginButton;
	private ImageView leftPointer, rightPointer, notificationIcon;
	private LinearLayout relatedNewsContainer;
	private RelativeLayout priceAndDateContainer, pointsAndTimeContainer, addToWatchlistContainer, loginContainer;

	// Login session
	private SessionManager session;

	// Recycle View
	private RecyclerView relatetNewsRecycleView;
	/**
	 * Built from the related news response; the whole list is also serialized into the intent
	 * opened by readRelatedNews.
	 */
	private RelatedNewsAdapter mAdapter;
	private ArrayList<NewsDTO> relatedNews;

	// ViewPager
	private ViewPagerItemContent items;
	private GridAdapter.GridAdapterHorizontal pagerAdapter;

	// Fonts
	private Typeface semiBold, bold;

	// Context
	private Context context;

	// Flag utils to handle with page items, like login, related news, graphic, ...
	private boolean wasRefreshed = false, addToWatchlistIsLoaded;

	// Current fragment position in ViewPager
	private int positionInPager;

	// Current asset code
	private String assetCode;

	// Data type. It's used to check what kind of data must be displayed in a
	// view
	// (0 - Index, 1 - High/low, 2 - Currency or 3 - Indicators).
	private static final int TYPE_DATA_INDEX = 0, TYPE_DATA_LOW_OR_HIGH = 1, TYPE_DATA_CURRENCY = 2, TYPE_DATA_INDICATOR = 3;

	// Dark color used by the chart
	private final static int INFO_MONEY_DARK = 6381921;

	// Chart
	private LineChart lineChart;
	/**
	 * Kept from initChart so setChartData can install a date label formatter for each new data
	 * set.
	 */
	private XAxis xAxis;

	// Chart periods buttons
	private List<Button> buttons;
	private Button oneDayButton, oneWeekButton, oneMonthButton, threeMonthsButton, sixMonthsButton, oneYearButton, twoYearsButton;
	/**
	 * Period code from DateUtils for the button last clicked while the page was shown;
	 * setChartData and setChartStyle read it to pick label format and line mode.
	 */
	private int currentPeriod;
	/**
	 * Spinner that showChartProgress swaps with lineChart while chart data is loading.
	 */
	private View chartProgress;
	/**
	 * isFragmentVisible mirrors setMenuVisibility; isChartLoaded is set once a chart is drawn or a
	 * default click is scheduled, and cleared when a period click happens off screen.
	 */
	private boolean isChartLoaded, isFragmentVisible;

	// Flags to log this page to analytics
	private boolean pageHasLoaded = false, hasLoggedToAnalytics = false;

	// Strings used by analytics
	private String analyticsLabel, analyticsAction;

	/**
	 * The asset request starts here, before the view is returned, which is why every Volley
	 * listener first checks isVisible().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_assets_details, container, false);

		// The view's context is used for all later work, including unregistering receivers in
		// onStop.
		context = rootView.getContext();

		getParams();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// On the first start the header does not exist yet; switchLoginViews leaves the views
		// untouched until addToWatchlistIsLoaded is set.
		checkIfIsLogged();

		// Receivers are registered on every start, and unregistered on stop, so the watchlist and
		// login containers follow login and logout made elsewhere.
		LocalBroadcastManager.getInstance(context).registerReceiver(loginMessageReceiver,
				new IntentFilter(InfoMoneyLocalBroadcastManager.LOGIN_BROADCAST));

		LocalBroadcastManager.getInstance(context).registerReceiver(logoutMessageReceiver,
				new IntentFilter(InfoMoneyLocalBroadcastManager.LOGOUT_BROADCAST));
	}

	@Override
	public void onStop() {
		super.onStop();

		// Must unregister the same receiver instances registered in onStart, or the next onStart
		// registers them a second time.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(loginMessageReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(logoutMessageReceiver);
	}

	/**
	 * Reacts only to the login action and then re-reads the session, so the outcome depends on
	 * SessionManager at that moment, not on the broadcast.
	 */
	private BroadcastReceiver loginMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(InfoMoneyLocalBroadcastManager.LOGIN_BROADCAST))
					checkIfIsLogged();
			}
		}
	};

	/**
	 * Same as the login receiver but for the logout action; both end in checkIfIsLogged.
	 */
	private BroadcastReceiver logoutMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(InfoMoneyLocalBroadcastManager.LOGOUT_BROADCAST))
					checkIfIsLogged();
			}
		}
	};

	/**
	 * Creates a new SessionManager on each call and stores it in session before asking whether a
	 * user is logged in.
	 */
	private void checkIfIsLogged() {
		session = new SessionManager(context);
		if (session.isLoggedIn())
			switchLoginViews(true);
		else
			switchLoginViews(false);
	}

	/**
	 * Acts only for high/low assets and only after the header has been inflated; logged in shows
	 * the watchlist container and hides login, logged out does the reverse, and every other case
	 * changes nothing.
	 */
	private void switchLoginViews(boolean logIn) {
		if (logIn && addToWatchlistIsLoaded && assetDTO != null && assetDTO.getEnumDataType() == TYPE_DATA_LOW_OR_HIGH) {
			addToWatchlistContainer.setVisibility(View.VISIBLE);
			loginContainer.setVisibility(View.GONE);
		} else if (addToWatchlistIsLoaded && assetDTO != null && assetDTO.getEnumDataType() == TYPE_DATA_LOW_OR_HIGH) {
			addToWatchlistContainer.setVisibility(View.GONE);
			loginContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * initViews must run first because getAssetDetails uses the swipe layout, the progress views
	 * and notificationIcon.
	 */
	private void getParams() {
		initViews();

		positionInPager = getArguments().getInt(AssetsDetailsActivity.POSITION);
		items = new ViewPagerItemContent();

		// The anonymous TypeToken subclass keeps the generic type so Gson can build a
		// ViewPagerItemContent from the intent's JSON string.
		Type type = new TypeToken<ViewPagerItemContent>(){}.getType();
				items = new Gson().fromJson(getActivity().getIntent().getExtras().getString(AssetsDetailsActivity.ITEMS_LIST), type);

		// The pager position indexes the shared code list, so the list order must match the pager
		// pages; a position past the list end throws.
		assetCode = items.getAssetCodes().get(positionInPager);

		getAssetDetails(assetCode, false);
	}

	/**
	 * Binds only views of the fragment layout; header and footer views are bound later in
	 * initializeHeaderAndFooter.
	 */
	private void initViews() {
		stockName = (TextView) rootView.findViewById(R.id.stockName);
		VD = (TextView) rootView.findViewById(R.id.VD);
		currency = (TextView) rootView.findViewById(R.id.currency);
		value = (TextView) rootView.findViewById(R.id.value);
		date = (TextView) rootView.findViewById(R.id.date);
		time = (TextView) rootView.findViewById(R.id.time);
		points = (TextView) rootView.findViewById(R.id.points);
		pts = (TextView) rootView.findViewById(R.id.pts);
		listView = (ListView) rootView.findViewById(R.id.list);

		priceAndDateContainer = (RelativeLayout) rootView.findViewById(R.id.priceAndDateContainer);
		pointsAndTimeContainer = (RelativeLayout) rootView.findViewById(R.id.pointsAndTimeContainer);

		notificationIcon = (ImageView) rootView.findViewById(R.id.notificationIcon);
		if (notificationIcon != null)
			notificationIcon.setOnClickListener(this);

		// List refresh
		swipe_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		// Pull to refresh reloads with refresh true, which keeps the form on screen, shows the
		// swipe spinner and lets animateChart redraw a chart that is not loaded.
		swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getAssetDetails(assetCode, true);
			}
		});

		// Error container
		errorContainer = (RelativeLayout) rootView.findViewById(R.id.errorContainer);

		// Progress container
		mFormView = rootView.findViewById(R.id.formContainer);
		mProgressView = rootView.findViewById(R.id.progress);
	}

	/**
	 * Runs from initList after initializeHeaderAndFooter, so addToWatchlistText is bound; the
	 * period buttons get the bold face again in every switchButtonsBackground call.
	 */
	private void setCustomFonts() {
		bold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
		semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");

		stockName.setTypeface(bold);
		VD.setTypeface(bold);
		currency.setTypeface(bold);
		value.setTypeface(bold);
		date.setTypeface(bold);
		points.setTypeface(bold);
		pts.setTypeface(bold);
		time.setTypeface(bold);
		addToWatchlistText.setTypeface(semiBold);
	}

	/**
	 * Picks fields by data type: index assets show points and time, indicators show a date and a
	 * yearly variation, and every other type shows a currency value, the notification icon and a
	 * date or time; all types then rebuild the list and record the analytics label.
	 */
	private void populateViews(AssetDTO assetDTO) {
		if (assetDTO != null) {
			stockName.setText(assetDTO.getName());

			if (assetDTO.getEnumDataType() == TYPE_DATA_INDEX) {
				value.setVisibility(View.GONE);
				currency.setVisibility(View.GONE);

				priceAndDateContainer.setVisibility(View.GONE);
				pointsAndTimeContainer.setVisibility(View.VISIBLE);

				// "14:35" becomes "14h35"; a time without ':' must have at least five characters,
				// and its first five are shown.
				if (assetDTO.getTime().contains(":"))
					time.setText(assetDTO.getTime().replace(":", "h"));
				else
					time.setText(assetDTO.getTime().substring(0, 5));

				points.setText(NumberFormatter.formatToPoints(assetDTO.getValue()));
				pts.setText(getString(R.string.pts));

				notificationIcon.setVisibility(View.GONE);

				formatVDText(assetDTO);

			} else if (assetDTO.getEnumDataType() == TYPE_DATA_INDICATOR) {
				value.setVisibility(View.GONE);
				currency.setVisibility(View.GONE);
				notificationIcon.setVisibility(View.GONE);

				// A value longer than six characters is read as a date and shown as day and month;
				// a shorter one is a time, so "10:05" becomes "10h05".
				if (assetDTO.getTime().length() > 6) {
					date.setText(DateUtils.convertDateToDayAndMonth(assetDTO.getTime()));
				} else {
					date.setText(assetDTO.getTime().replace(":", "h"));
				}

				formatIndicatorsVDText(assetDTO);
			} else {
				// An empty value is shown as the literal "0,00" instead of going through
				// NumberFormatter.
				String value = assetDTO.getValue();
				if (TextUtils.isEmpty(value)) {
					value = "0,00";
				} else {
					value = NumberFormatter.formatToCurrency(value);
				}
				this.value.setText(value);

				// The icon was disabled in getAssetDetails and is enabled again only in this
				// branch; index and indicator assets keep it disabled but hidden.
				notificationIcon.setEnabled(true);
				// A subscribed asset gets the activated image; a notifiable but unsubscribed asset
				// keeps whatever image the icon has, and assets that cannot notify hide it.
				if (assetDTO.isCanNotify()) {
					if (assetDTO.isSigned()) {
						notificationIcon.setImageResource(R.drawable.ic_notification_activated_white);
					}
				} else {
					notificationIcon.setVisibility(View.GONE);
				}

				if (assetDTO.getTime().length() > 6) {
					date.setText(DateUtils.convertDateToDayAndMonth(assetDTO.getTime()));
				} else {
					date.setText(assetDTO.getTime().replace(":", "h"));
				}

				formatVDText(assetDTO);
			}

			initList(assetDTO);

			setAnalyticsLabel(assetDTO);
		}
	}

	/**
	 * Uses the yearly variation from getVariation(), which must not be null; empty or "n/d" shows
	 * the not-available string, otherwise the formatted number is followed by the percent and aa
	 * strings, always in white.
	 */
	private void formatIndicatorsVDText(AssetDTO assetDTO) {
		String text = assetDTO.getVariation().getVarYear();
		String textWithVariation = "";
		boolean isNull = (TextUtils.isEmpty(text) || text.equals("n/d"));
		if (!isNull) {
			text = NumberFormatter.formatToCurrency(text);
			textWithVariation = text + getString(R.string.percent) + getString(R.string.aa);
		} else {
			textWithVariation = getString(R.string.nd);
		}
		VD.setTextColor(context.getResources().getColor(R.color.white));
		VD.setText(textWithVariation);
	}

	/**
	 * String.valueOf turns a null variation into "null", so it joins the not-available cases; a
	 * zero such as 0.0 also shows the not-available text, in green.
	 */
	private void formatVDText(AssetDTO assetDTO) {
		String text = String.valueOf(assetDTO.getVariationPercent());
		String textWithVariation = "";

		boolean isNull = TextUtils.isEmpty(text) || text.equals("null") || text.equals("n/d") || text.equals("0.00000") || text.equals("0.0");
		if (isNull) {
			textWithVariation = getString(R.string.nd);
			VD.setTextColor(context.getResources().getColor(R.color.infoMoneyGreen));
		} else {
			// The sign is read from the text: "-2.31" gives red and "1.5" gives green, each then
			// formatted and followed by "%".
			boolean isPositive = !text.startsWith("-");
			if (isPositive) {
				VD.setTextColor(context.getResources().getColor(R.color.infoMoneyGreen));
			} else {
				VD.setTextColor(context.getResources().getColor(R.color.infoMoneyRed));
			}
			isNull = (text.equals("null") || TextUtils.isEmpty(text));
			if (!isNull) {
				text = NumberFormatter.formatToCurrency(text);
				textWithVariation = text + "%";
			} else {
				textWithVariation = getString(R.string.nd);
				VD.setTextColor(context.getResources().getColor(R.color.white));
			}
		}

		VD.setText(textWithVariation);
	}

	/**
	 * wasRefreshed keeps header and footer from being added again on later loads, since each
	 * addHeaderView or addFooterView call adds another view; it is set only after the first
	 * successful populate.
	 */
	private void initList(AssetDTO assetDTO) {
		if (!wasRefreshed)
			initializeHeaderAndFooter(listView);
		ArrayList<ISectionItem> sectionItems = new ArrayList<ISectionItem>();
		// A new adapter is built on each load from an empty section list plus the asset.
		AssetDetailsSectionedListAdapter assetsDetailsSectionedListAdapter = new AssetDetailsSectionedListAdapter(context, sectionItems, assetDTO);
		if (listView != null)
			listView.setAdapter(assetsDetailsSectionedListAdapter);

		setCustomFonts();

		wasRefreshed = true;
	}

	/**
	 * Marks the page as loaded and tries to log; nothing is sent until the page is also visible.
	 */
	private void setAnalyticsLabel(AssetDTO assetDTO) {
		pageHasLoaded = true;
		analyticsLabel = assetDTO.getName();
		analyticsAction = getType(assetDTO.getEnumDataType().intValue());
		logToAnalytics();
	}

	/**
	 * Maps a data type code to its label string; any other code gives an empty string.
	 */
	public String getType(int enumDataType) {
		switch (enumDataType) {
		case TYPE_DATA_CURRENCY:
			return context.getString(R.string.type_currency);
		case TYPE_DATA_INDEX:
			return context.getString(R.string.type_index);
		case TYPE_DATA_LOW_OR_HIGH:
			return context.getString(R.string.type_high_and_low);
		case TYPE_DATA_INDICATOR:
			return context.getString(R.string.type_indicators);
		default:
			return "";
		}
	}

	/**
	 * Fires once per fragment instance: setAnalyticsLabel and setMenuVisibility both call it, and
	 * whichever makes loaded and visible true last sends the event; hasLoggedToAnalytics is never
	 * cleared, so refreshes do not log again.
	 */
	private void logToAnalytics() {
		if (!hasLoggedToAnalytics && pageHasLoaded && isFragmentVisible) {
			DebugLog.e(TAG, "Analytics log: " + getString(R.string.action_asset) + " - " + analyticsAction + " - " + analyticsLabel);
			InfoMoneyApplication.logAnalitics(analyticsAction, null, analyticsLabel);
			hasLoggedToAnalytics = true;
		}
	}

	/**
	 * Order matters here: initPeriodButtons only posts the default click 200 ms ahead, so
	 * lineChart, chartProgress and xAxis are already bound by initChart when
	 * switchButtonsBackground runs.
	 */
	@SuppressLint("InflateParams")
	private void initializeHeaderAndFooter(ListView listView) {
		// Header
		LayoutInflater inflaterheader = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vheader = inflaterheader.inflate(R.layout.assets_activity_header, null, false);
		listView.addHeaderView(vheader);

		// Footer
		LayoutInflater inflaterfooter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vfooter = inflaterfooter.inflate(R.layout.assets_activity_footer, null, false);
		listView.addFooterView(vfooter);

		// Add to watchlist functionalities
		addToWatchlistText = (TextView) vheader.findViewById(R.id.addToWatchlistText);
		addToWatchlistContainer = (RelativeLayout) vheader.findViewById(R.id.addToWatchlistContainer);
		addToWatchlistButton = (Button) vheader.findViewById(R.id.addToWatchlistButton);
		if (addToWatchlistButton != null)
			addToWatchlistButton.setOnClickListener(this);

		initPeriodButtons(vheader);

		loginContainer = (RelativeLayout) vheader.findViewById(R.id.loginContainer);
		loginButton = (Button) vheader.findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);

		// Both containers start hidden, then the flag lets switchLoginViews act; the check posted
		// 200 ms later picks which one stays visible.
		loginContainer.setVisibility(View.GONE);
		addToWatchlistContainer.setVisibility(View.GONE);
		addToWatchlistIsLoaded = true;

		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				checkIfIsLogged();
			}
		}, 200);

		// For high/low assets both containers show until that delayed check hides one of them.
		if (assetDTO.getEnumDataType() == TYPE_DATA_LOW_OR_HIGH) {
			addToWatchlistContainer.setVisibility(View.VISIBLE);
			loginContainer.setVisibility(View.VISIBLE);
		} 

		// Footer
		relatedNewsContainer = (LinearLayout) vfooter.findViewById(R.id.recommendedContainer);
		// getRelatedNews below makes the container visible again at once; it is hidden later on an
		// error, a parse failure or an empty list.
		relatedNewsContainer.setVisibility(View.GONE);

		relatedTitle = (TextView) vfooter.findViewById(R.id.relatedNewsTitle);
		relatedTitle.setText(getString(R.string.news_upper));

		// Related news are requested only here, once per fragment view, not on pull to refresh.
		getRelatedNews(assetCode);

		// Chart
		lineChart = (LineChart) vheader.findViewById(R.id.chart);
		chartProgress = vheader.findViewById(R.id.chartProgress);
		initChart();
	}

	/**
	 * Fills the list used by switchButtonsBackground; indicator assets hide the day, week and
	 * month buttons and default to three months, while other types hide three months and default
	 * to one day.
	 */
	private void initPeriodButtons(View view) {
		buttons = new ArrayList<Button>();
		oneDayButton = (Button) view.findViewById(R.id.oneDayButton);
		oneWeekButton = (Button) view.findViewById(R.id.oneWeekButton);
		oneMonthButton = (Button) view.findViewById(R.id.oneMonthButton);
		threeMonthsButton = (Button) view.findViewById(R.id.threeMonthsButton);
		sixMonthsButton = (Button) view.findViewById(R.id.sixMonthsButton);
		oneYearButton = (Button) view.findViewById(R.id.oneYearButton);
		twoYearsButton = (Button) view.findViewById(R.id.twoYearsButton);

		buttons.add(oneDayButton);
		buttons.add(oneWeekButton);
		buttons.add(oneMonthButton);
		buttons.add(threeMonthsButton);
		buttons.add(sixMonthsButton);
		buttons.add(oneYearButton);
		buttons.add(twoYearsButton);

		for (Button btn : buttons) {
			btn.setOnClickListener(this);
			btn.setTypeface(bold);
		}

		if (assetDTO.getEnumDataType() == TYPE_DATA_INDICATOR) {
			oneDayButton.setVisibility(View.GONE);
			oneWeekButton.setVisibility(View.GONE);
			oneMonthButton.setVisibility(View.GONE);
			callOnClick(threeMonthsButton);
		} else {
			threeMonthsButton.setVisibility(View.GONE);
			callOnClick(oneDayButton);
		}
	}

	/**
	 * Posting the click 200 ms later lets the current setup finish first; callOnClick goes through
	 * this fragment's onClick.
	 */
	private void callOnClick(final Button btn) {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (btn != null)
					btn.callOnClick();
			}
		}, 200);
	}

	/**
	 * Highlights the button with the given id, makes the others transparent, and reapplies the
	 * bold face to all of them.
	 */
	private void switchButtonsBackground(int id) {
		for (Button btn : buttons) {
			if (btn.getId() != id) {
				btn.setBackgroundResource(android.R.color.transparent);
			} else {
				btn.setBackgroundResource(R.drawable.period_background_selector);
			}

			btn.setTypeface(bold);
		}

		// Outside the visible page, a click only changes the highlight; no chart data is
		// requested, and the chart counts as not loaded, so animateChart triggers the default
		// period again when the page is shown or refreshed.
		if (isFragmentVisible) {
			// currentPeriod is set before the request so the response is labelled and styled for
			// this period.
			currentPeriod = DateUtils.getPeriodOfSelectedButton(id);
			refreshChart(DateUtils.getPeriodAsString(currentPeriod), currentPeriod);
		} else {
			isChartLoaded = false;
		}
	}

	/**
	 * Passes the whole related news list as JSON plus the tapped index, so NewsReadActivity opens
	 * that item within the list.
	 */
	private void readRelatedNews(int position) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(context, NewsReadActivity.class);
		bundle.putString("news", new Gson().toJson(relatedNews));
		bundle.putInt("position", position);
		bundle.putString("title", context.getString(R.string.news));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Opens AddToWatchlistFragment as a dialog, passing this page's asset code under the key "SC".
	 */
	private void showWatchlistDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("SC", assetCode);

		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		AddToWatchlistFragment newFragment = AddToWatchlistFragment.newInstance();
		newFragment.setArguments(bundle);
		newFragment.show(ft, "slideshow");
	}

	// Volley success listener
	Response.Listener<String> successListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String res) {

			// Drops the response unless the fragment is added, not hidden and its view is shown;
			// otherwise it hides both spinners before parsing.
			if (isVisible()) {

				showProgress(false);
				swipe_refresh_layout.setRefreshing(false);

				parseResponse(res);
			}
		}
	};

	// Volley error listener
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			// Shows the error container, but the toast appears only for the page the user is
			// looking at, so neighbouring pager pages fail silently.
			if (isVisible()) {

				hideForm();
				WebServiceResponseParser.parseErrorResponse(error, TAG);
				if (isAdded() && isFragmentVisible)
					Toast.makeText(context, getString(R.string.error_getting_asset), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * A refresh keeps the content and shows the swipe spinner, while the first load and reloads
	 * after a subscription change show the full progress view; both share the same listeners.
	 */
	private void getAssetDetails(String assetCode, boolean refresh) {
		if (refresh) {
			swipe_refresh_layout.setRefreshing(true);
			animateChart();
		} else {
			showProgress(true);
		}

		// Blocks subscription taps until populateViews has read the new subscription state.
		notificationIcon.setEnabled(false);

		// Get the details of the desired asset
		MarketsWebServiceHelper.getAssetDetails(context, assetCode, successListener, errorListener, GET_ASSET);
	}

	// Read data sent by web service
	private void parseResponse(String response) {

		try {
			assetDTO = new Gson().fromJson(response, AssetDTO.class);
			populateViews(assetDTO);

		} catch (NullPointerException e) {
			e.printStackTrace();
			DebugLog.e(TAG, parseException("parseResponse", e));
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.e(TAG, parseException("parseResponse", e));
		}
	}

	/**
	 * Builds "method: cause \n message"; with a message "x" and no cause,
	 * parseException("parseResponse", e) gives "parseResponse:  \n x".
	 */
	public static String parseException(String methodName, Exception e) {
		String errorMessage = methodName + ": ";
		if (e.getCause() != null)
			errorMessage += e.getCause();

		if (e.getMessage() != null)
			errorMessage += " \n " + e.getMessage();

		return errorMessage;
	}

	/**
	 * Setting GONE after the cancel keeps the form hidden whatever the cancelled animation's
	 * listener does.
	 */
	private void hideForm() {
		showProgress(false);
		// The form's fade-in would show the form again when it ends
		mFormView.animate().cancel();
		swipe_refresh_layout.setRefreshing(false);
		mFormView.setVisibility(View.GONE);
		errorContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the progress UI and hides the content container, or the reverse.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {

		// Both views change visibility at once and fade their alpha over 200 ms; each end listener
		// re-applies the final state in case another call overlapped the fade.
		int shortAnimTime = 200;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});

			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
		} else {
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Single entry point for the watchlist, notification, login and period buttons; all seven
	 * period buttons share the chart path.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.addToWatchlistButton:
			showWatchlistDialog();
			break;
		case R.id.notificationIcon:
			subscribeUnsubscribe();
			break;
		case R.id.loginButton:
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			break;
		case R.id.oneDayButton:
			switchButtonsBackground(id);
			break;
		case R.id.oneWeekButton:
			switchButtonsBackground(id);
			break;
		case R.id.oneMonthButton:
			switchButtonsBackground(id);
			break;
		case R.id.threeMonthsButton:
			switchButtonsBackground(id);
			break;
		case R.id.sixMonthsButton:
			switchButtonsBackground(id);
			break;
		case R.id.oneYearButton:
			switchButtonsBackground(id);
			break;
		case R.id.twoYearsButton:
			switchButtonsBackground(id);
			break;
		default:
			break;
		}
	}

	/**
	 * A subscribed asset is unsubscribed and any other is subscribed, both by company id as text;
	 * the full progress view stays until a listener hides it.
	 */
	private void subscribeUnsubscribe() {
		showProgress(true);
		if (assetDTO != null) {
			String codigoEmpresa = String.valueOf(assetDTO.getCompanyId());
			if (assetDTO.isSigned()) {
				NotificationWebServiceHelper.unSubscribeCompany(context, codigoEmpresa, unsubscribeCompanySuccessListener, unsubscribeCompanyErrorListener, UNSUBSCRIBE_COMPANY);
			} else {
				NotificationWebServiceHelper.subscribeCompany(context, codigoEmpresa, subscribeCompanySuccessListener, subscribeCompanyErrorListener, SUBSCRIBE_COMPANY);
			}
		}
	}

	// Volley success listener
	Response.Listener<String> subscribeCompanySuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String res) {

			// On success the icon changes and the asset is reloaded, so isSigned comes from the
			// server before the next tap.
			if (isVisible()) {

				showProgress(false);
				changeSubscribeIconAndRefresh(true);
				DebugLog.e(TAG, res);
				Toast.makeText(context, getString(R.string.asset_subscribed_success), Toast.LENGTH_SHORT).show();
			}
		}
	};

	// Volley error listener
	Response.ErrorListener subscribeCompanyErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			// On failure only the progress view is hidden; the icon and assetDTO keep their
			// previous state.
			if (isVisible()) {

				showProgress(false);
				WebServiceResponseParser.parseErrorResponse(error, TAG);
				Toast.makeText(context, getString(R.string.asset_subscribed_error), Toast.LENGTH_SHORT).show();
			}
		}
	};

	// Volley success listener
	Response.Listener<String> unsubscribeCompanySuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String res) {

			if (isVisible()) {

				showProgress(false);
				changeSubscribeIconAndRefresh(false);
				DebugLog.e(TAG, res);

				Toast.makeText(context, getString(R.string.asset_unsubscribed_success), Toast.LENGTH_SHORT).show();
			}
		}
	};

	// Volley error listener
	Response.ErrorListener unsubscribeCompanyErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			if (isVisible()) {

				showProgress(false);
				WebServiceResponseParser.parseErrorResponse(error, TAG);

				Toast.makeText(context, getString(R.string.asset_unsubscribed_error), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Both branches reload through the non-refresh path, which shows the full progress view and
	 * disables the icon until the asset arrives again.
	 */
	private void changeSubscribeIconAndRefresh(boolean subscribed) {
		if (subscribed) {
			notificationIcon.setImageResource(R.drawable.ic_notification_activated_white);
			getAssetDetails(assetDTO.getCode(), false);
		} else {
			notificationIcon.setImageResource(R.drawable.ic_notification_silenced_white);
			getAssetDetails(assetDTO.getCode(), false);
		}
	}

	/**
	 * The container is made visible before the request and hidden again only on an error, a parse
	 * failure or an empty list.
	 */
	private void getRelatedNews(String assetCode) {
		relatedNewsContainer.setVisibility(View.VISIBLE);

		MarketsWebServiceHelper.getAssetRelatedNews(context, assetCode, getRelatedeNewsSuccessListener, getRelatedeNewsErrorListener, GET_RELATED_NEWS);
	}

	// Volley success listener
	Response.Listener<String> getRelatedeNewsSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String res) {

			if (isVisible()) {

				// The news are parsed before the success message is logged.
				parseRelatedNewsResponse(res);

				WebServiceResponseParser.parseSuccessMessage(res, TAG);
			}
		}
	};

	// Volley error listener
	Response.ErrorListener getRelatedeNewsErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			if (isVisible()) {
				WebServiceResponseParser.parseErrorResponse(error, TAG);
				relatedNewsContainer.setVisibility(View.GONE);
			}
		}
	};

	// Read data sent by web service
	private void parseRelatedNewsResponse(String response) {

		try {
			relatedNews = new Gson().fromJson(response, AssetDTO.class).getListNews();
			initRelatedNewsGrid();
		} catch (NullPointerException e) {
			relatedNewsContainer.setVisibility(View.GONE);
			e.printStackTrace();
			DebugLog.e(TAG, parseException("parseRelatedNewsResponse", e));
		} catch (Exception e) {
			relatedNewsContainer.setVisibility(View.GONE);
			e.printStackTrace();
			DebugLog.e(TAG, parseException("parseRelatedNewsResponse", e));
		}
	}

	/**
	 * The recycler sits in the footer, which findViewById reaches from rootView once the footer is
	 * attached to the list.
	 */
	private void initRelatedNewsGrid() {
		relatetNewsRecycleView = (RecyclerView) rootView.findViewById(R.id.relatedNewsList);

		mAdapter = new RelatedNewsAdapter(context, relatedNews);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
		relatetNewsRecycleView.setLayoutManager(mLayoutManager);
		relatetNewsRecycleView.setItemAnimator(new DefaultItemAnimator());
		relatetNewsRecycleView.setAdapter(mAdapter);
		// Nested scrolling is turned off so the recycler does not scroll separately inside the
		// outer list.
		relatetNewsRecycleView.setNestedScrollingEnabled(false);

		mAdapter.notifyDataSetChanged();

		if (relatedNews.size() <= 0) {
			relatedNewsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The pager calls this to flag its current page; the flag gates chart requests, error toasts
	 * and the one-time analytics event.
	 */
	@Override
	public void setMenuVisibility(boolean visible) {
		this.isFragmentVisible = visible;
		logToAnalytics();
		super.setMenuVisibility(visible);
	}

	/**
	 * If no chart is loaded, the default period button is clicked 500 ms later, and the click runs
	 * another 200 ms after that; isChartLoaded is set only when the asset is known, so an early
	 * call leaves it false for the next try.
	 */
	public void animateChart() {
		if (!isChartLoaded) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (assetDTO != null) {
						if (assetDTO.getEnumDataType() == TYPE_DATA_INDICATOR) {
							callOnClick(threeMonthsButton);
						} else {
							callOnClick(oneDayButton);
						}
						isChartLoaded = true;
					}
				}
			}, 500);
		}
	}

	/**
	 * Each point gets its list index as x, so five items use x values 0 to 4.
	 */
	private void setChartData(ArrayList<ChartItemDTO> chartItemsList) {
		ArrayList<Entry> yValues = new ArrayList<Entry>();

		int i = 0;
		for (ChartItemDTO item : chartItemsList) {
			yValues.add(new Entry(i, item.getPrice().floatValue()));
			i++;
		}

		LineDataSet set1 = new LineDataSet(yValues, "Values");

		ArrayList<String> values = new ArrayList<String>();

		// One- and two-year periods label points by month and year; shorter periods use
		// DateUtils.getIdealTime.
		if (currentPeriod == DateUtils.ONE_YEAR || currentPeriod == DateUtils.TWO_YEARS) {
			for (ChartItemDTO item : chartItemsList) {
				values.add(DateUtils.convertDateToMonthAndYear(item.getDate()));
			}
		} else {
			for (ChartItemDTO item : chartItemsList) {
				values.add(DateUtils.getIdealTime(item.getDate()));
			}
		}

		final Object[] xValues = values.toArray();
		xAxis.setValueFormatter(new AxisValueFormatter() {

			@Override
			public int getDecimalDigits() {
				return 0;
			}

			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// The x value is cast to int and wrapped by the label count, so with 5 labels an x
				// of 6.0 shows label 1; the list is never empty because parseChartResponse sends
				// only non-empty lists.
				return xValues[((int) value) % xValues.length].toString();
			}
		});

		// The styling below changes the same data set object after setData; the notify calls
		// afterwards make the chart recompute from it.
		LineData data = new LineData(set1);
		lineChart.setData(data);

		set1.setDrawFilled(true);
		set1.setColor(Color.rgb(47, 154, 224));

		data.setDrawValues(false);
		set1.setDrawCircles(false);

		setChartStyle(set1);

		// Update chart
		lineChart.getData().notifyDataChanged();
		lineChart.notifyDataSetChanged();
		lineChart.invalidate();

		// Marks the chart as loaded so animateChart does not request the default period again,
		// then draws the line from left to right over 1500 ms.
		isChartLoaded = true;
		lineChart.animateX(1500);
	}

	/**
	 * Cubic Bezier is used only for one- and two-year periods; every other period, one day
	 * included, draws straight segments.
	 */
	private void setChartStyle(LineDataSet set1) {
		if (currentPeriod == DateUtils.ONE_DAY) {
			set1.setMode(LineDataSet.Mode.LINEAR);
		} else if (currentPeriod == DateUtils.ONE_YEAR || currentPeriod == DateUtils.TWO_YEARS) {
			set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		} else {
			set1.setMode(LineDataSet.Mode.LINEAR);
		}
	}

	/**
	 * The chart is fixed in place with dragging, scaling and the legend off; the left axis labels
	 * use the grid background colour, and the right axis carries the visible labels.
	 */
	private void initChart() {
		lineChart.setVisibleXRangeMaximum(3);
		lineChart.setMaxVisibleValueCount(3);
		lineChart.setGridBackgroundColor(INFO_MONEY_DARK);
		lineChart.setDrawBorders(false);
		lineChart.setDescription("");
		lineChart.setNoDataTextDescription("");
		lineChart.setNoDataText(getString(R.string.no_chart_data));
		lineChart.getLegend().setEnabled(false);
		lineChart.setDragEnabled(false);
		lineChart.setScaleEnabled(false);

		xAxis = lineChart.getXAxis();
		xAxis.setEnabled(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
		xAxis.setTypeface(semiBold);
		xAxis.setTextSize(11);
		xAxis.setTextColor(Color.rgb(228, 228, 228));
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);

		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setEnabled(true);
		leftAxis.setTextColor(INFO_MONEY_DARK);
		leftAxis.setDrawGridLines(true);

		YAxis rightAxis = lineChart.getAxisRight();
		rightAxis.setEnabled(true);
		rightAxis.setTypeface(semiBold);
		rightAxis.setTextColor(Color.rgb(228, 228, 228));
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawZeroLine(true);
	}

	// Volley success listener
	Response.Listener<String> getChartListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String res) {

			// Responses arriving while the fragment is not visible are ignored, including their
			// spinner change.
			if (isVisible()) {
				parseChartResponse(res);
			}
		}
	};

	// Volley error listener
	Response.ErrorListener getChartListenerErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			// On failure the spinner is hidden and the previous chart data stays on screen.
			if (isVisible()) {
				WebServiceResponseParser.parseErrorResponse(error, TAG);
				showChartProgress(false);
			}
		}
	};

	/**
	 * Shows the chart spinner and requests points for this page's asset using both the numeric and
	 * the text form of the period.
	 */
	private void refreshChart(String period, int periodNumber) {
		showChartProgress(true);
		MarketsWebServiceHelper.getChartData(context, periodNumber, period, assetCode, getChartListener, getChartListenerErrorListener, GET_CHART_DATA);
	}

	private void parseChartResponse(String response) {
		try {
			// The size is only logged; an empty (or null) list of points is "no data".
			long sizeKb = response.length() / 1024;
			DebugLog.e(TAG, "Response size: " + sizeKb);
			// The spinner is hidden before parsing, so a parse failure still shows the chart area.
			showChartProgress(false);

			Type listType = new TypeToken<ArrayList<ChartItemDTO>>() {
			}.getType();
			ArrayList<ChartItemDTO> chartItemsList = new Gson().fromJson(response, listType);
			// An empty or null list clears any chart already drawn, so the no-data text appears
			// instead of the last period's line.
			if (chartItemsList != null && chartItemsList.size() > 0) {
				setChartData(chartItemsList);
			} else {
				if (lineChart != null && lineChart.getData() != null) {
					lineChart.clear();
					lineChart.getData().clearValues();
					lineChart.getData().notifyDataChanged();
					lineChart.notifyDataSetChanged();
					lineChart.invalidate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Shows the chart progress UI and hides the chart, or the reverse.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showChartProgress(final boolean show) {

		if (lineChart != null && chartProgress != null) {
			int shortAnimTime = 200;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				lineChart.setVisibility(show ? View.GONE : View.VISIBLE);
				lineChart.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						lineChart.setVisibility(show ? View.GONE : View.VISIBLE);
					}
				});

				chartProgress.setVisibility(show ? View.VISIBLE : View.GONE);
				chartProgress.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						chartProgress.setVisibility(show ? View.VISIBLE : View.GONE);
					}
				});
			} else {
				chartProgress.setVisibility(show ? View.VISIBLE : View.GONE);
				lineChart.setVisibility(show ? View.GONE : View.VISIBLE);
			}
		}
	}
}
