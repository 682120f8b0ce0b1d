/*
 * Feeds a pinned-section ListView on the markets screen from one QuoteDTO. For each category with
 * data (index, highs and lows, currencies, indicators) it adds a header row and one row that
 * stands for the whole category. Each category row is drawn as a horizontal RecyclerView whose own
 * adapter receives that category's full list, which is kept in a field of this class. Each holder
 * captures that list when it is built, and getView compares it by identity with the field to
 * decide whether a recycled row can be reused. Tapping an item in a strip packs the whole category
 * into JSON and opens AssetsDetailsActivity at the tapped position, together with the category's
 * type constant.
 */
package com.lanbevio.infomoney.markets.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.dto.DataCurrencyDTO;
import com.lanbevio.infomoney.dto.DataHighDTO;
import com.lanbevio.infomoney.dto.DataIndexDTO;
import com.lanbevio.infomoney.dto.DataIndicatorsDTO;
import com.lanbevio.infomoney.dto.DataLowDTO;
import com.lanbevio.infomoney.dto.QuoteDTO;
import com.lanbevio.infomoney.markets.AssetsDetailsActivity;
import com.lanbevio.infomoney.markets.ViewPagerItemContent;
import com.lanbevio.infomoney.markets.adapter.horizontal.CurrencyHorizontalRecycleViewAdapter;
import com.lanbevio.infomoney.markets.adapter.horizontal.HighHorizontalRecycleViewAdapter;
import com.lanbevio.infomoney.markets.adapter.horizontal.IndexHorizontalRecycleViewAdapter;
import com.lanbevio.infomoney.markets.adapter.horizontal.IndicatorsHorizontalRecycleViewAdapter;
import com.lanbevio.infomoney.markets.adapter.horizontal.LowHorizontalRecycleViewAdapter;
import com.google.gson.Gson;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;

/**
 * The rows are the ISectionItem list passed to the constructor. ArrayAdapter's add and clear act
 * on that same list object, so getCount and getItemViewType can read items directly and stay in
 * step with what generateDataset builds.
 */
public class QuotesSectionedListAdapter extends ArrayAdapter<ISectionItem>
        implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * These values must match what ISectionItem.getType returns for each DTO kind, since getView
     * switches on them. They are also sent as the ITEM_TYPE extra so the details screen knows
     * which kind of asset list it received.
     */
    public static final int TYPE_DATA_INDEX = 1;
    public static final int TYPE_DATA_HIGH = 2;
    public static final int TYPE_DATA_LOW = 3;
    public static final int TYPE_DATA_CURRENCY = 4;
    public static final int TYPE_DATA_INDICATIORS = 5;
    /**
     * The header type must stay 0, the type of SectionHeader, and every type returned by getType
     * must fall in 0 to TYPE_COUNT - 1.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_COUNT = 6;
    private static String TAG = AssetDetailsSectionedListAdapter.class.getSimpleName();
    private Context context;
    /**
     * This is the same list object handed to the ArrayAdapter superclass, so the clear and add
     * calls in generateDataset change it in place.
     */
    private ArrayList<ISectionItem> items;
    /**
     * This is the source of every row. Its four list getters must not return null, because
     * generateDataset calls size on each. When only one of highs or lows has data, generateDataset
     * replaces the empty side with a placeholder list.
     */
    private QuoteDTO quoteDTO;
    /**
     * It starts at 1 and grows by one for each header through onSectionAdded, and generateDataset
     * never resets it. With all four categories present it is 5 after the first build and 9 after
     * one rebuild.
     */
    private int SECTIONS_NUMBER = 1;
    /**
     * Each of these five fields takes its category's list during generateDataset, and it is what
     * the matching holder's inner adapter shows. A category that is empty on a rebuild leaves its
     * field unchanged, but then no row of that type exists to read it.
     */
    private ArrayList<DataIndexDTO> dataIndexDTOs;
    private ArrayList<DataHighDTO> dataHighDTOs;
    private ArrayList<DataLowDTO> dataLowDTOs;
    private ArrayList<DataCurrencyDTO> currencyDTOs;
    private ArrayList<DataIndicatorsDTO> dataIndicatorsDTOs;
    /**
     * Loaded from the app's assets once per adapter. HeaderHolder applies bold to every section
     * title.
     */
    private Typeface bold;
    private Typeface semiBold;
    private Typeface regular;


    /**
     * Ids are plain positions, so after generateDataset rebuilds the list, the same id can name a
     * different row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The ListView keeps a separate recycling pool for each type. That is why getView can expect a
     * convertView laid out for the same category.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        ISectionItem item = items.get(position);
        // A header reports 0 and each category's first DTO reports its TYPE_DATA value. A position
        // out of range throws from items.get.
        return item.getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows are pinned; the category rows scroll normally.
        return viewType == TYPE_HEADER;
    }

    /**
     * Stores the backing list and the quotes, loads three fonts, then builds the rows at once.
     * generateDataset is called with false, so rows are appended after anything the list already
     * holds.
     */
    public QuotesSectionedListAdapter(Context context, ArrayList<ISectionItem> items, QuoteDTO quoteDTO) {
        // Resource id 0 is passed because getView inflates its own layouts and never falls back on
        // ArrayAdapter's default view creation.
        super(context, 0, items);
        this.items = items;
        this.quoteDTO = quoteDTO;
        this.context = context;
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        generateDataset(false);
    }

    /**
     * Rows always come in a fixed order: index, highs and lows, currencies, indicators, each
     * category with its header first. With every category filled, the list becomes header, index
     * row, header, high row, low row, header, currency row, header, indicators row: nine rows in
     * all. Pass true to empty the list before rebuilding; false appends.
     */
    public void generateDataset(boolean isClear) {

        if (isClear) {
            // clear and each later add go through ArrayAdapter, which by default notifies the
            // ListView of each change.
            this.clear();
        }
        // prepareSections does nothing here; it receives whatever count SECTIONS_NUMBER has
        // reached.
        prepareSections(SECTIONS_NUMBER);
        // listPosition counts headers only, so with all four present the headers get 0, 1, 2, 3
        // rather than their list indices 0, 2, 5, 7. sectionPosition counts category rows, so the
        // headers get 0, 1, 3 and 4, because highs and lows each add one.
        int listPosition = 0, sectionPosition = 0;

        // Only the first index DTO becomes a row; its holder reads the whole list from
        // dataIndexDTOs.
        if (quoteDTO.getDataIndex().size() > 0) {
            SectionHeader sectionHeader = new SectionHeader(context.getString(R.string.index));
            // Set to 0 directly, which equals sectionPosition here because this is the first
            // possible section.
            sectionHeader.sectionPosition = 0;
            sectionHeader.listPosition = listPosition++;
            onSectionAdded(sectionHeader, sectionPosition);
            add(sectionHeader);
            add(quoteDTO.getDataIndex().get(0));
            dataIndexDTOs = new ArrayList<>();
            // getView compares holder lists with this field by identity, so it must hold the
            // current list before any index row is drawn.
            dataIndexDTOs = quoteDTO.getDataIndex();
            // Assigned rather than incremented. The result is the same, since sectionPosition is
            // still 0 at this point.
            sectionPosition = 1;
        }

        // One header covers both highs and lows and appears when either has data. The side without
        // data gets a placeholder, so the high row and the low row are always added together.
        if (quoteDTO.getDataHigh().size() > 0 || quoteDTO.getDataLow().size() > 0) {
            SectionHeader sectionHeader = new SectionHeader(context.getString(R.string.highs_and_lows));
            sectionHeader.sectionPosition = sectionPosition;
            sectionHeader.listPosition = listPosition++;
            onSectionAdded(sectionHeader, sectionPosition);
            add(sectionHeader);

            if (quoteDTO.getDataHigh().size() > 0) {
                add(quoteDTO.getDataHigh().get(0));
                sectionPosition = sectionPosition + 1;
                dataHighDTOs = new ArrayList<>();
                dataHighDTOs = quoteDTO.getDataHigh();

            } else {
                // an empty DTO makes getView show the "no highs" layout
                ArrayList<DataHighDTO> dataHighs = new ArrayList<>();
                dataHighs.add(new DataHighDTO());
                // The placeholder is stored into quoteDTO and read back from it. quoteDTO's highs
                // therefore stay replaced after this call, including on any later rebuild.
                quoteDTO.setDataHigh(dataHighs);
                add(quoteDTO.getDataHigh().get(0));
                sectionPosition = sectionPosition + 1;
                dataHighDTOs = new ArrayList<>();
                // dataHighDTOs now holds the placeholder list. getView draws the empty layout for
                // it and builds no HighHolder, so no strip or click handler is set up for highs.
                dataHighDTOs = quoteDTO.getDataHigh();
            }

            if (quoteDTO.getDataLow().size() > 0) {
                add(quoteDTO.getDataLow().get(0));
                sectionPosition = sectionPosition + 1;
                dataLowDTOs = new ArrayList<>();
                dataLowDTOs = quoteDTO.getDataLow();
            } else {
                // an empty DTO makes getView show the "no lows" layout
                ArrayList<DataLowDTO> dataLows = new ArrayList<>();
                dataLows.add(new DataLowDTO());
                // As with highs: quoteDTO keeps the placeholder lows list, and getView draws the
                // empty layout for that row without a LowHolder.
                quoteDTO.setDataLow(dataLows);
                add(quoteDTO.getDataLow().get(0));
                sectionPosition = sectionPosition + 1;
                dataLowDTOs = new ArrayList<>();
                dataLowDTOs = quoteDTO.getDataLow();
            }
        }

        // Currencies get their own header, and sectionPosition moves past their row so that
        // indicators follow.
        if (quoteDTO.getDataCurrency().size() > 0) {
            SectionHeader sectionHeader = new SectionHeader(context.getString(R.string.currencies));
            sectionHeader.sectionPosition = sectionPosition;
            sectionHeader.listPosition = listPosition++;
            onSectionAdded(sectionHeader, sectionPosition);
            add(sectionHeader);
            add(quoteDTO.getDataCurrency().get(0));
            sectionPosition = sectionPosition + 1;
            currencyDTOs = new ArrayList<>();
            currencyDTOs = quoteDTO.getDataCurrency();

        }

        // Indicators are the last section, so sectionPosition is not advanced after their row.
        if (quoteDTO.getDataIndicators().size() > 0) {
            SectionHeader sectionHeader = new SectionHeader(context.getString(R.string.indicators));
            sectionHeader.sectionPosition = sectionPosition;
            sectionHeader.listPosition = listPosition++;
            onSectionAdded(sectionHeader, sectionPosition);
            add(sectionHeader);
            add(quoteDTO.getDataIndicators().get(0));
            dataIndicatorsDTOs = new ArrayList<>();
            dataIndicatorsDTOs = quoteDTO.getDataIndicators();
        }

    }




    /**
     * Builds the label, a colon and space, then the cause if any, then a line break and the
     * message if any. With no cause and no message, the result is just the label followed by ": ".
     */
    private String parseException(String error, Exception e) {
        String errorMessage = error + ": ";
        if (e.getCause() != null)
            errorMessage = errorMessage + e.getCause();
        if (e.getMessage() != null)
            errorMessage = errorMessage + " \n " + e.getMessage();
        return errorMessage;
    }

    /**
     * Does nothing here. onSectionAdded calls it with each new count, so a subclass can override
     * it to react as sections are added.
     */
    protected void prepareSections(int sectionsNumber) {
    }

    /**
     * Called once per header by generateDataset, before that header is added. The section argument
     * is not read; only the counter grows.
     */
    protected void onSectionAdded(ISectionItem section, int sectionPosition) {
        SECTIONS_NUMBER++;
        prepareSections(SECTIONS_NUMBER);
    }

    /**
     * The view type comes from the item itself, so a convertView handed in by the ListView is
     * already of the matching layout type. The holder is built only when a view is inflated, and
     * its inner adapter is created from the list field as it is at that moment, so a recycled view
     * is reused only while its holder shows the current list (not after a rebuild replaced the
     * list, nor when it is the placeholder's empty layout, which has no holder).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Object item = getItem(position);
        switch (type) {
            // Headers are inflated anew on every call and never reuse convertView or set a tag.
            // HeaderHolder is used only to set the title text and the bold font.
            case TYPE_HEADER: {
                convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.market_sticky_header, parent, false);
                HeaderHolder headerHolder = new HeaderHolder(convertView);
                headerHolder.title.setText(((SectionHeader) item).getName());
            }
            break;
            case TYPE_DATA_INDEX: {
                final IndexHolder holder;
                // No instanceof test is needed because index rows never use an empty layout, so
                // any recycled view of this type carries an IndexHolder tag.
                if (convertView == null || ((IndexHolder) convertView.getTag()).dtos != dataIndexDTOs) {
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.market_recycle_view, parent, false);
                    holder = new IndexHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (IndexHolder) convertView.getTag();
                }
            }
            break;
            case TYPE_DATA_HIGH: {
                final HighHolder holder;
                DataHighDTO dto = (DataHighDTO) item;
                if (dto.getNAME() != null || dto.getDAY_TRADING() != null) {
                    // Unlike the index case, the instanceof test is required here. A recycled
                    // placeholder view has a null tag, and casting it and reading dtos would
                    // throw.
                    if (convertView == null || !(convertView.getTag() instanceof HighHolder) || ((HighHolder) convertView.getTag()).dtos != dataHighDTOs) {
                        convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.market_recycle_view, parent, false);
                        holder = new HighHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (HighHolder) convertView.getTag();
                    }
                } else {
                    // No tag is set on this view, which is what the instanceof test above relies
                    // on when the view is recycled.
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.market_empty_high_item, parent, false);
                }
            }
            break;
            case TYPE_DATA_LOW: {
                final LowHolder holder;
                DataLowDTO dto = (DataLowDTO) item;
                // The same placeholder test and reuse rules as the highs branch above.
                if (dto.getNAME() != null || dto.getDAY_TRADING() != null) {
                    if (convertView == null || !(convertView.getTag() instanceof LowHolder) || ((LowHolder) convertView.getTag()).dtos != dataLowDTOs) {
                        convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.market_recycle_view, parent, false);
                        holder = new LowHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (LowHolder) convertView.getTag();
                    }
                } else {
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.market_empty_low_item, parent, false);
                }
            }
            break;
            case TYPE_DATA_CURRENCY: {
                final CurrencyItemHolder holder;
                // Currency rows never use an empty layout, so the tag is always a
                // CurrencyItemHolder. A replaced currencyDTOs list forces a new strip.
                if (convertView == null || ((CurrencyItemHolder) convertView.getTag()).dtos != currencyDTOs) {
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.market_recycle_view, parent, false);
                    holder = new CurrencyItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (CurrencyItemHolder) convertView.getTag();
                }
            }
            break;
            case TYPE_DATA_INDICATIORS: {
                final IndicatorsHolder holder;
                // The same reuse rule as the index and currency branches, checked against
                // dataIndicatorsDTOs.
                if (convertView == null || ((IndicatorsHolder) convertView.getTag()).dtos != dataIndicatorsDTOs) {
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.market_recycle_view, parent, false);
                    holder = new IndicatorsHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (IndicatorsHolder) convertView.getTag();
                }

            }
            break;

        }
        return convertView;
    }


    @Override
    public int getCount() {
        // This is the same list ArrayAdapter holds, so it reflects every add and clear made in
        // generateDataset.
        return items.size();
    }


    /**
     * Built only when getView inflates a new index strip. The dtos initializer runs at
     * construction and captures dataIndexDTOs as it is at that moment; getView later compares that
     * captured list with the field to tell whether the strip is stale.
     */
    class IndexHolder {
        final ArrayList<DataIndexDTO> dtos = dataIndexDTOs;
        final RecyclerView marketRecycleView;
        final ImageView leftPointer;
        final ImageView rightPointer;

        public IndexHolder(View convertView) {
            marketRecycleView = (RecyclerView) convertView.findViewById(R.id.marketRecycleView);
            leftPointer = (ImageView) convertView.findViewById(R.id.leftPointer);
            rightPointer = (ImageView) convertView.findViewById(R.id.rightPointer);

            // The inner adapter receives the list object itself, so the strip shows exactly the
            // list that dtos names.
            final IndexHorizontalRecycleViewAdapter indexHorizontalRecycleViewAdapter = new IndexHorizontalRecycleViewAdapter(context, dataIndexDTOs);
            // With nested scrolling off, this strip does not send nested scroll events to its
            // parent.
            marketRecycleView.setNestedScrollingEnabled(false);
            final LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            marketRecycleView.setLayoutManager(horizontalLayoutManagaer);
            marketRecycleView.setItemAnimator(new DefaultItemAnimator());
            marketRecycleView.setAdapter(indexHorizontalRecycleViewAdapter);
            marketRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Both calls return RecyclerView.NO_POSITION (-1) when no item is fully
                    // visible. For a non-empty list that matches neither 0 nor the last index, so
                    // both pointers show.
                    int firstVisiblePosition = horizontalLayoutManagaer.findFirstCompletelyVisibleItemPosition();
                    int lastVisiblePosition = horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition();
                    // Example with 5 items and room for 3. At items 0 to 2 only the right pointer
                    // shows; at 2 to 4, last is 4, so only the left shows; at 1 to 3 both show. If
                    // every item fits, first is 0 and this branch wins.
                    if (firstVisiblePosition == 0) {
                        rightPointer.setVisibility(View.VISIBLE);
                        leftPointer.setVisibility(View.GONE);
                    } else if (lastVisiblePosition == dataIndexDTOs.size() - 1) {
                        rightPointer.setVisibility(View.GONE);
                        leftPointer.setVisibility(View.VISIBLE);
                    } else {
                        leftPointer.setVisibility(View.VISIBLE);
                        rightPointer.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The touch listener comes from the inner adapter class and reports the tapped
            // position within the strip.
            marketRecycleView.addOnItemTouchListener(new IndexHorizontalRecycleViewAdapter.RecyclerTouchListener(context, marketRecycleView, new IndexHorizontalRecycleViewAdapter.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The three lists are filled in list order, so index i of each describes the
                    // asset at strip position i. That is how the passed position selects the right
                    // page.
                    ViewPagerItemContent viewPagerItemContent = new ViewPagerItemContent();
                    viewPagerItemContent.setPagesCount(dataIndexDTOs.size());
                    for (DataIndexDTO dto : dataIndexDTOs) {
                        viewPagerItemContent.getAssetCodes().add(dto.getCODE());
                        viewPagerItemContent.getAssetNames().add(dto.getDESCRIPTION());
                        // Index assets use the description for both the name and the toolbar
                        // title.
                        viewPagerItemContent.getToolbarTitles().add(dto.getDESCRIPTION());
                    }
                    // Gson turns the page content into a JSON string that fits in the intent
                    // extras. The details screen gets the whole category plus the tapped position.
                    openAssetDetails(new Gson().toJson(viewPagerItemContent), position, TYPE_DATA_INDEX);
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
    }

    /**
     * Same structure as IndexHolder, bound to currencyDTOs and reporting TYPE_DATA_CURRENCY.
     */
    class CurrencyItemHolder {
        final ArrayList<DataCurrencyDTO> dtos = currencyDTOs;
        final RecyclerView marketRecycleView;
        final ImageView leftPointer;
        final ImageView rightPointer;

        public CurrencyItemHolder(View convertView) {
            marketRecycleView = (RecyclerView) convertView.findViewById(R.id.marketRecycleView);
            leftPointer = (ImageView) convertView.findViewById(R.id.leftPointer);
            rightPointer = (ImageView) convertView.findViewById(R.id.rightPointer);
            final CurrencyHorizontalRecycleViewAdapter currencyHorizontalRecycleViewAdapter = new CurrencyHorizontalRecycleViewAdapter(context, currencyDTOs);
            marketRecycleView.setNestedScrollingEnabled(false);
            final LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            marketRecycleView.setLayoutManager(horizontalLayoutManagaer);
            marketRecycleView.setItemAnimator(new DefaultItemAnimator());
            marketRecycleView.setAdapter(currencyHorizontalRecycleViewAdapter);
            marketRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisiblePosition = horizontalLayoutManagaer.findFirstCompletelyVisibleItemPosition();
                    int lastVisiblePosition = horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition();
                    if (firstVisiblePosition == 0) {
                        rightPointer.setVisibility(View.VISIBLE);
                        leftPointer.setVisibility(View.GONE);
                    } else if (lastVisiblePosition == currencyDTOs.size() - 1) {
                        rightPointer.setVisibility(View.GONE);
                        leftPointer.setVisibility(View.VISIBLE);
                    } else {
                        leftPointer.setVisibility(View.VISIBLE);
                        rightPointer.setVisibility(View.VISIBLE);
                    }
                }
            });
            marketRecycleView.addOnItemTouchListener(new CurrencyHorizontalRecycleViewAdapter.RecyclerTouchListener(context, marketRecycleView, new CurrencyHorizontalRecycleViewAdapter.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    ViewPagerItemContent viewPagerItemContent = new ViewPagerItemContent();
                    viewPagerItemContent.setPagesCount(currencyDTOs.size());
                    for (DataCurrencyDTO dto : currencyDTOs) {
                        viewPagerItemContent.getAssetCodes().add(dto.getCODE());
                        viewPagerItemContent.getAssetNames().add(dto.getDESCRIPTION());
                        // Currencies use the code as the toolbar title and the description as the
                        // name.
                        viewPagerItemContent.getToolbarTitles().add(dto.getCODE());
                    }
                    openAssetDetails(new Gson().toJson(viewPagerItemContent), position, TYPE_DATA_CURRENCY);
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
    }

    /**
     * Same structure as IndexHolder, for highs. getView builds it only for real data, never for
     * the placeholder.
     */
    class HighHolder {
        final ArrayList<DataHighDTO> dtos = dataHighDTOs;
        final RecyclerView marketRecycleView;
        final ImageView leftPointer;
        final ImageView rightPointer;

        public HighHolder(View convertView) {
            marketRecycleView = (RecyclerView) convertView.findViewById(R.id.marketRecycleView);
            leftPointer = (ImageView) convertView.findViewById(R.id.leftPointer);
            rightPointer = (ImageView) convertView.findViewById(R.id.rightPointer);

            final HighHorizontalRecycleViewAdapter highHorizontalRecycleViewAdapter = new HighHorizontalRecycleViewAdapter(context, dataHighDTOs);
            marketRecycleView.setNestedScrollingEnabled(false);
            final LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            marketRecycleView.setLayoutManager(horizontalLayoutManagaer);
            marketRecycleView.setItemAnimator(new DefaultItemAnimator());
            marketRecycleView.setAdapter(highHorizontalRecycleViewAdapter);
            marketRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisiblePosition = horizontalLayoutManagaer.findFirstCompletelyVisibleItemPosition();
                    int lastVisiblePosition = horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition();
                    if (firstVisiblePosition == 0) {
                        rightPointer.setVisibility(View.VISIBLE);
                        leftPointer.setVisibility(View.GONE);
                    } else if (lastVisiblePosition == dataHighDTOs.size() - 1) {
                        rightPointer.setVisibility(View.GONE);
                        leftPointer.setVisibility(View.VISIBLE);
                    } else {
                        leftPointer.setVisibility(View.VISIBLE);
                        rightPointer.setVisibility(View.VISIBLE);
                    }
                }
            });
            marketRecycleView.addOnItemTouchListener(new HighHorizontalRecycleViewAdapter.RecyclerTouchListener(context, marketRecycleView, new HighHorizontalRecycleViewAdapter.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    ViewPagerItemContent viewPagerItemContent = new ViewPagerItemContent();
                    viewPagerItemContent.setPagesCount(dataHighDTOs.size());
                    for (DataHighDTO dto : dataHighDTOs) {
                        // Highs use SYMBOL as both code and title, and NAME as the name.
                        viewPagerItemContent.getAssetCodes().add(dto.getSYMBOL());
                        viewPagerItemContent.getAssetNames().add(dto.getNAME());
                        viewPagerItemContent.getToolbarTitles().add(dto.getSYMBOL());
                    }
                    openAssetDetails(new Gson().toJson(viewPagerItemContent), position, TYPE_DATA_HIGH);
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
    }

    /**
     * Same structure as IndexHolder, bound to dataIndicatorsDTOs and reporting
     * TYPE_DATA_INDICATIORS.
     */
    class IndicatorsHolder {
        final ArrayList<DataIndicatorsDTO> dtos = dataIndicatorsDTOs;
        final RecyclerView marketRecycleView;
        final ImageView leftPointer;
        final ImageView rightPointer;

        public IndicatorsHolder(View convertView) {
            marketRecycleView = (RecyclerView) convertView.findViewById(R.id.marketRecycleView);
            leftPointer = (ImageView) convertView.findViewById(R.id.leftPointer);
            rightPointer = (ImageView) convertView.findViewById(R.id.rightPointer);
            final IndicatorsHorizontalRecycleViewAdapter indicatorsHorizontalRecycleViewAdapter = new IndicatorsHorizontalRecycleViewAdapter(context, dataIndicatorsDTOs);
            marketRecycleView.setNestedScrollingEnabled(false);
            final LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            marketRecycleView.setLayoutManager(horizontalLayoutManagaer);
            marketRecycleView.setItemAnimator(new DefaultItemAnimator());
            marketRecycleView.setAdapter(indicatorsHorizontalRecycleViewAdapter);
            marketRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisiblePosition = horizontalLayoutManagaer.findFirstCompletelyVisibleItemPosition();
                    int lastVisiblePosition = horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition();
                    if (firstVisiblePosition == 0) {
                        rightPointer.setVisibility(View.VISIBLE);
                        leftPointer.setVisibility(View.GONE);
                    } else if (lastVisiblePosition == dataIndicatorsDTOs.size() - 1) {
                        rightPointer.setVisibility(View.GONE);
                        leftPointer.setVisibility(View.VISIBLE);
                    } else {
                        leftPointer.setVisibility(View.VISIBLE);
                        rightPointer.setVisibility(View.VISIBLE);
                    }
                }
            });
            marketRecycleView.addOnItemTouchListener(new IndicatorsHorizontalRecycleViewAdapter.RecyclerTouchListener(context, marketRecycleView, new IndicatorsHorizontalRecycleViewAdapter.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    ViewPagerItemContent viewPagerItemContent = new ViewPagerItemContent();
                    viewPagerItemContent.setPagesCount(dataIndicatorsDTOs.size());
                    for (DataIndicatorsDTO dto : dataIndicatorsDTOs) {
                        // Indicators use SYMBOL as the code and DESCRIPTION for both the name and
                        // the title.
                        viewPagerItemContent.getAssetCodes().add(dto.getSYMBOL());
                        viewPagerItemContent.getAssetNames().add(dto.getDESCRIPTION());
                        viewPagerItemContent.getToolbarTitles().add(dto.getDESCRIPTION());
                    }
                    openAssetDetails(new Gson().toJson(viewPagerItemContent), position, TYPE_DATA_INDICATIORS);
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
    }

    /**
     * Same structure as HighHolder, for lows; it too is never built for the placeholder row.
     */
    class LowHolder {
        final ArrayList<DataLowDTO> dtos = dataLowDTOs;
        final RecyclerView marketRecycleView;
        final ImageView leftPointer;
        final ImageView rightPointer;

        public LowHolder(View convertView) {
            marketRecycleView = (RecyclerView) convertView.findViewById(R.id.marketRecycleView);
            leftPointer = (ImageView) convertView.findViewById(R.id.leftPointer);
            rightPointer = (ImageView) convertView.findViewById(R.id.rightPointer);

            final LowHorizontalRecycleViewAdapter lowHorizontalRecycleViewAdapter = new LowHorizontalRecycleViewAdapter(context, dataLowDTOs);
            marketRecycleView.setNestedScrollingEnabled(false);
            final LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            marketRecycleView.setLayoutManager(horizontalLayoutManagaer);
            marketRecycleView.setItemAnimator(new DefaultItemAnimator());
            marketRecycleView.setAdapter(lowHorizontalRecycleViewAdapter);
            marketRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisiblePosition = horizontalLayoutManagaer.findFirstCompletelyVisibleItemPosition();
                    int lastVisiblePosition = horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition();
                    if (firstVisiblePosition == 0) {
                        rightPointer.setVisibility(View.VISIBLE);
                        leftPointer.setVisibility(View.GONE);
                    } else if (lastVisiblePosition == dataLowDTOs.size() - 1) {
                        rightPointer.setVisibility(View.GONE);
                        leftPointer.setVisibility(View.VISIBLE);
                    } else {
                        leftPointer.setVisibility(View.VISIBLE);
                        rightPointer.setVisibility(View.VISIBLE);
                    }
                }
            });
            marketRecycleView.addOnItemTouchListener(new LowHorizontalRecycleViewAdapter.RecyclerTouchListener(context, marketRecycleView, new LowHorizontalRecycleViewAdapter.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    ViewPagerItemContent viewPagerItemContent = new ViewPagerItemContent();
                    viewPagerItemContent.setPagesCount(dataLowDTOs.size());
                    for (DataLowDTO dto : dataLowDTOs) {
                        // Lows use SYMBOL as both code and title, and NAME as the name, matching
                        // highs.
                        viewPagerItemContent.getAssetCodes().add(dto.getSYMBOL());
                        viewPagerItemContent.getAssetNames().add(dto.getNAME());
                        viewPagerItemContent.getToolbarTitles().add(dto.getSYMBOL());
                    }
                    openAssetDetails(new Gson().toJson(viewPagerItemContent), position, TYPE_DATA_LOW);
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
    }

    /**
     * Never stored as a tag. getView creates one for each header view it inflates, so the bold
     * font is applied on every header draw.
     */
    class HeaderHolder {
        final TextView title;

        public HeaderHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.title);
            title.setTypeface(bold);
        }
    }

    /**
     * Packs the JSON, the tapped position and the category type under AssetsDetailsActivity's
     * keys, then starts it from the adapter's context. The intent sets no new-task flag, so that
     * context should be an Activity.
     */
    private void openAssetDetails(String jsonMessage, int itemPosition, int itemType) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, AssetsDetailsActivity.class);
        bundle.putString(AssetsDetailsActivity.ITEMS_LIST, jsonMessage);
        bundle.putInt(AssetsDetailsActivity.POSITION, itemPosition);
        bundle.putInt(AssetsDetailsActivity.ITEM_TYPE, itemType);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

}
