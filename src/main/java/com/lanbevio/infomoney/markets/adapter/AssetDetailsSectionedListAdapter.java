/*
 * Turns one AssetDTO into a flat list of sectioned rows and draws them in a PinnedSectionListView,
 * where the section header rows stay pinned at the top while scrolling. The dataset is built once,
 * in the constructor or on a later generateDataset call. It always starts with a titled header and
 * label/value rows picked by the asset's data type. For data type 1 it can add a financial table
 * section, a JSCP proceeds section and a dividend proceeds section. getView then switches on each
 * item's getType() to pick a layout and a holder, and the holders apply the three Open Sans
 * typefaces loaded in the constructor.
 */
package com.lanbevio.infomoney.markets.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.dto.AssetDTO;
import com.lanbevio.infomoney.dto.ProceedsInfoDTO;
import com.lanbevio.infomoney.dto.TableValuesDTO;
import com.lanbevio.infomoney.markets.AssetsDetailsFragment;
import com.lanbevio.infomoney.utils.NumberFormatter;
import com.lanbevio.infomoney.utils.date.DateUtils;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The item list is passed to the ArrayAdapter superclass and also kept in the field items.
 * getCount and getItemViewType read that field directly, so the list must not be replaced by
 * another instance.
 */
public class AssetDetailsSectionedListAdapter extends ArrayAdapter<ISectionItem>
        implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * View-type codes that each ISectionItem reports through getType(). getView casts the item by
     * this code, so an item's class must match the code it returns.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_QUOTES_INFO = 1;
    private static final int TYPE_TABLE_VALUES = 2;
    private static final int TYPE_PROCEEDS_INFO = 3;


    /**
     * The three extra pinned header kinds. Each has its own layout, which getView inflates anew on
     * every call.
     */
    private static final int TYPE_FINANCIAL_INFO_HEADER = 4;
    private static final int TYPE_INTEREST_EQUITY_HEADER = 5;
    private static final int TYPE_EARNINGS_HEADER = 6;

    /**
     * Must be greater than every code above, since ListView needs each view type to lie in the
     * range 0 to getViewTypeCount() minus 1.
     */
    private static final int TYPE_COUNT = 7;

    /**
     * Counts sections: it starts at 1 and onSectionAdded adds one per header, for the whole life
     * of the adapter.
     */
    private int SECTIONS_NUMBER = 1;

    private Context context;

    /**
     * Loaded once per adapter and shared by every holder class, which only read them.
     */
    private Typeface semiBold;
    private Typeface bold;
    private Typeface regular;

    /**
     * Log tag for the failure logged at the end of generateDataset.
     */
    private static String TAG = "AssetDetailsSectionedListAdapter";

    ArrayList<ISectionItem> items;
    AssetDTO assetDTO;

    /**
     * Compared against assetDTO.getEnumDataType() to choose the first header's title, its rows and
     * whether the later sections are built.
     */
    private static int TYPE_DATA_INDEX = 0, TYPE_DATA_LOW_OR_HIGH = 1, TYPE_DATA_CURRENCY = 2, TYPE_DATA_INDICATOR = 3;


    /**
     * Fonts are loaded from the app's asset folder before generateDataset runs, because holders
     * created later in getView read these fields.
     */
    public AssetDetailsSectionedListAdapter(final Context context, ArrayList<ISectionItem> items, AssetDTO asset) {
        super(context, 0, items);
        this.items = items;
        assetDTO = asset;
        this.context = context;
        bold = Typeface.createFromAsset(context.getAssets(),
                "fonts/OpenSans-Bold.ttf");
        semiBold = Typeface.createFromAsset(context.getAssets(),
                "fonts/OpenSans-Semibold.ttf");
        regular = Typeface.createFromAsset(context.getAssets(),
                "fonts/OpenSans-Regular.ttf");
        // No clear is needed here because the list passed in is the starting content.
        generateDataset(false);
    }

    /**
     * Appends header and row items in display order. Pass true to empty the adapter first,
     * otherwise a second build appends a duplicate copy after the existing rows.
     */
    public void generateDataset(boolean clear) {
        if (clear) clear();

        final int SECTION_QUOTE_INFO = 0;

        // prepareSections has an empty body in this class, so this call and the one in
        // onSectionAdded do nothing unless a subclass overrides it.
        prepareSections(SECTIONS_NUMBER);

        String title_first_section = getFirstHeaderTitle(assetDTO);

        try {
            //Adding first section
            SectionHeader header = new SectionHeader(title_first_section);
            // The first header always gets section 0 and list position 0; its rows take list
            // positions from 1 on.
            header.sectionPosition = SECTION_QUOTE_INFO;
            header.listPosition = 0;
            onSectionAdded(header, SECTION_QUOTE_INFO);
            add(header);

            //filling the first section with items
            LinkedHashMap<String, String> values = new LinkedHashMap<>();

            // LinkedHashMap keeps insertion order, so rows appear in the order
            // fillFirstSectionItems puts them. Two labels that resolve to the same text would
            // share one key, and the later value would overwrite the earlier one.
            fillFirstSectionItems(values, assetDTO);

            // count gives each row its sectionPosition and each later header its section number,
            // while positionCount is the running list position of rows. Example for a type-1 asset
            // with 4 first rows, 2 table rows and 1 JSCP entry: first rows get sectionPosition 0–3
            // and listPosition 1–4, the financial header gets 4, the table rows get 4,5 and 5,6,
            // the JSCP header gets 6, and its row gets 6 and 7.
            int count = 0;
            int positionCount = 1;
            for (Map.Entry<String, String> entry : values.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                FirstSectionRowItem item = new FirstSectionRowItem(key, value);
                item.sectionPosition = count;
                item.listPosition = positionCount;
                add(item);
                count++;
                positionCount++;
            }

            // Only data type 1 gets sections beyond the first; the other types end with the first
            // block of rows.
            if (assetDTO.getEnumDataType() == TYPE_DATA_LOW_OR_HIGH) {

                //Add the header for the secound Section
                if (hasTableValues(assetDTO)) {
                    // hasTableValues has already checked that getFinancialInfo() is non-null and
                    // holds rows. The two column titles come from its table head.
                    FinancialInfoHeader fih = new FinancialInfoHeader(context.getString(R.string.financial_analisys), assetDTO.getFinancialInfo().getTableHead().getColumn1(), assetDTO.getFinancialInfo().getTableHead().getColumn2());
                    fih.sectionPosition = count;
                    onSectionAdded(fih, count);
                    add(fih);
                    // One row per table entry, in list order. The numeric columns are turned into
                    // text with String.valueOf before reaching the item.
                    for (TableValuesDTO tbv : assetDTO.getFinancialInfo().getTableValues()) {
                        TableValueItem item = new TableValueItem(tbv.getDescription(), tbv.getUnit2(), String.valueOf(tbv.getColumn2()), tbv.getUnit1(), String.valueOf(tbv.getColumn1()));
                        item.sectionPosition = count;
                        item.listPosition = positionCount;
                        add(item);
                        count++;
                        positionCount++;
                    }
                }

                //Add the third
                if (hasJSCP(assetDTO)) {
                    // The section title is the earnings string, while the section's rows are only
                    // the JSCP entries.
                    InterestEquityHeaderItem iehi = new InterestEquityHeaderItem(context.getString(R.string.earnings));
                    iehi.sectionPosition = count;
                    onSectionAdded(iehi, count);
                    add(iehi);
                    for (ProceedsInfoDTO pid : assetDTO.getProceedsInfo()) {
                        // The match is a case-sensitive substring test. An entry whose subtitle
                        // holds both "JSCP" and "Dividendo" appears in both proceeds sections.
                        if (pid.getSubTitle().contains("JSCP")) {
                            // The value is turned into text; the three dates are converted by
                            // DateUtils before display.
                            ProceedsInfoItem proceedsInfoItem = new ProceedsInfoItem(String.valueOf(pid.getValue()),
                                    pid.getSituacao(),
                                    DateUtils.convertDateComAndApr(pid.getDatePag()),
                                    DateUtils.convertDateComAndApr(pid.getDateCom()),
                                    DateUtils.convertDateComAndApr(pid.getDateApr()));
                            proceedsInfoItem.sectionPosition = count;
                            proceedsInfoItem.listPosition = positionCount;
                            add(proceedsInfoItem);

                            count++;
                            positionCount++;
                        }
                    }
                }

                //Add the fourth
                if (hasDividends(assetDTO)) {
                    // This header carries no text of its own; its labels come from the
                    // sticky_header_earnings layout.
                    EarningsHeaderItem ehi = new EarningsHeaderItem();
                    ehi.sectionPosition = count;
                    onSectionAdded(ehi, count);
                    add(ehi);
                    for (ProceedsInfoDTO pid : assetDTO.getProceedsInfo()) {
                        if (pid.getSubTitle().contains("Dividendo")) {
                            ProceedsInfoItem proceedsInfoItem = new ProceedsInfoItem(String.valueOf(pid.getValue()),
                                    pid.getSituacao(),
                                    DateUtils.convertDateComAndApr(pid.getDatePag()),
                                    DateUtils.convertDateComAndApr(pid.getDateCom()),
                                    DateUtils.convertDateComAndApr(pid.getDateApr()));
                            proceedsInfoItem.sectionPosition = count;
                            proceedsInfoItem.listPosition = positionCount;
                            add(proceedsInfoItem);
                            count++;
                            positionCount++;
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // The rows added before the exception stay in the adapter, so the list shows a partial
            // dataset instead of failing.
            e.printStackTrace();
            DebugLog.e(TAG, AssetsDetailsFragment.parseException("generateDataset: ", e));
        }
    }

    /**
     * Types 0 and 2 share the quotations title and type 3 gets variations. Type 1 and any other
     * value fall through to indicators.
     */
    private String getFirstHeaderTitle(AssetDTO assetDTO) {
        if (assetDTO.getEnumDataType() == TYPE_DATA_INDEX || assetDTO.getEnumDataType() == TYPE_DATA_CURRENCY) {
            return context.getString(R.string.quotations);
        } else if (assetDTO.getEnumDataType() == TYPE_DATA_INDICATOR) {
            return context.getString(R.string.variations);
        } else {
            return context.getString(R.string.indicators);
        }
    }

    private void fillFirstSectionItems(LinkedHashMap<String, String> values, AssetDTO assetDTO) {

        // Each branch takes its own data type, and only when that type's block is present, because
        // every line of a branch dereferences it; with no block the section has no rows.
        if (assetDTO.getEnumDataType() == TYPE_DATA_INDEX && assetDTO.getLastQuote() != null) {
            String save = "";

            save = formatLastQuoteCells(assetDTO.getLastQuote().getMax(), false);
            // The points suffix is added only to real values, so a missing value shows the
            // not-available text alone.
            if (!save.equals(context.getResources().getString(R.string.nd))) {
                save = save + " " + context.getResources().getString(R.string.pts);
            }
            values.put(context.getString(R.string.max), save);

            save = formatLastQuoteCells(assetDTO.getLastQuote().getMin(), false);
            if (!save.equals(context.getResources().getString(R.string.nd))) {
                save = save + " " + context.getResources().getString(R.string.pts);
            }
            values.put(context.getString(R.string.min), save);

            save = formatLastQuoteCells(assetDTO.getLastQuote().getOpen(), false);
            if (!save.equals(context.getResources().getString(R.string.nd))) {
                save = save + " " + context.getResources().getString(R.string.pts);
            }
            values.put(context.getString(R.string.open), save);

            // Trades and volume take no unit suffix. They pass through the same path, so an exact
            // "0.0" also shows as not available.
            values.put(context.getString(R.string.business), formatLastQuoteCells(assetDTO.getLastQuote().getTrades(), true));
            values.put(context.getString(R.string.vol), formatLastQuoteCells(assetDTO.getLastQuote().getVol(), true));

        } else if (assetDTO.getEnumDataType() == TYPE_DATA_LOW_OR_HIGH && assetDTO.getQuoteInfo() != null) {

            String save = "";

            save = formatQuoteCells(assetDTO.getQuoteInfo().getMax(), false);
            if (!save.equals(context.getResources().getString(R.string.nd))) {
                // The currency label goes in front of the number, unlike the points suffix used
                // for type 0.
                save = context.getResources().getString(R.string.RS) + " " + save;
            }
            values.put(context.getString(R.string.max), save);

            save = formatQuoteCells(assetDTO.getQuoteInfo().getMin(), false);
            if (!save.equals(context.getResources().getString(R.string.nd))) {
                save = context.getResources().getString(R.string.RS) + " " + save;
            }
            values.put(context.getString(R.string.min), save);

            save = formatQuoteCells(assetDTO.getQuoteInfo().getOpen(), false);
            if (!save.equals(context.getResources().getString(R.string.nd))) {
                save = context.getResources().getString(R.string.RS) + " " + save;
            }
            values.put(context.getString(R.string.open), save);

            // Volume uses the last-quote formatter, so it treats "0.0" as missing, unlike max, min
            // and open in this branch.
            values.put(context.getString(R.string.vol), formatLastQuoteCells(assetDTO.getQuoteInfo().getVol(), true));

        } else if (assetDTO.getEnumDataType() == TYPE_DATA_CURRENCY && assetDTO.getBuySell() != null) {

            String save = "";

            // String.valueOf turns the value into text before the emptiness check in
            // formatBuySellCells.
            save = formatBuySellCells(String.valueOf(assetDTO.getBuySell().getBuy()));
            if (!save.equals(context.getResources().getString(R.string.nd)))
                save = context.getResources().getString(R.string.RS) + " " + save;
            values.put(context.getString(R.string.buy), save);

            save = formatBuySellCells(String.valueOf(assetDTO.getBuySell().getSell()));
            if (!save.equals(context.getResources().getString(R.string.nd)))
                save = context.getResources().getString(R.string.RS) + " " + save;
            values.put(context.getString(R.string.sell), save);

        } else if (assetDTO.getEnumDataType() == TYPE_DATA_INDICATOR && assetDTO.getVariation() != null) {

            // Three rows: month, year, twelve months. Their labels are what
            // changeColorIfIsVariation later matches to colour the value.
            values.put(context.getString(R.string.month), formatVarCells(String.valueOf(assetDTO.getVariation().getVarMonth())));
            values.put(context.getString(R.string.year), formatVarCells(String.valueOf(assetDTO.getVariation().getVarYear())));
            values.put(context.getString(R.string.twelve_months), formatVarCells(String.valueOf(assetDTO.getVariation().getVar12m())));

        }
    }

    /**
     * Empty or null text shows as not available; any other text goes to the currency formatter as
     * is.
     */
    private String formatBuySellCells(String str) {
        if (TextUtils.isEmpty(str))
            return InfoMoneyApplication.getInstance().getString(R.string.nd);
        else
            return NumberFormatter.formatToCurrency(str);
    }

    private String formatLastQuoteCells(String str, boolean int2format) {
        // Only the exact text "0.0" counts as zero, so "0" or "0.00" is passed on to formatting.
        if (TextUtils.isEmpty(str) || str.equals("0.0")) {
            return InfoMoneyApplication.getInstance().getString(R.string.nd);
        } else {
            // Counts (int2format) and points alike take the "#,##0" pattern, formatted from the
            // text itself so that a large count keeps every digit. A non-numeric string is shown
            // as it came.
            return NumberFormatter.formatToPoints(str);
        }
    }

    private String formatQuoteCells(String str, boolean int2format) {
        // Empty or null text shows as not available. In this file every call passes false, so max,
        // min and open go through the currency formatter.
        if (TextUtils.isEmpty(str))
            return InfoMoneyApplication.getInstance().getString(R.string.nd);
        else if (int2format) {
            return String.valueOf(NumberFormatter.format(Float.parseFloat(str)));
        }
        return NumberFormatter.formatToCurrency(str);
    }

    private String formatVarCells(String str) {
        // Besides empty text, the literal "n/d" from the data is mapped to the localised
        // not-available string. Other text gets the currency format plus a trailing "%".
        if (TextUtils.isEmpty(str) || str.equals("n/d"))
            return InfoMoneyApplication.getInstance().getString(R.string.nd);
        else
            return NumberFormatter.formatToCurrency(str) + "%";
    }

    /**
     * Variation rows are recognised by their displayed label, so the check must use the same three
     * strings that fillFirstSectionItems uses as keys. Rows with other labels keep whatever colour
     * their view already has.
     */
    private void changeColorIfIsVariation(String title, TextView textView) {
        if (title.equals(context.getString(R.string.month)) || title.equals(context.getString(R.string.year)) || title.equals(context.getString(R.string.twelve_months))) {
            // The test reads the text already set on the view, so it must run after setText. Any
            // value not starting with "-" turns green.
            if (textView.getText().toString().startsWith("-")) {
                textView.setTextColor(context.getResources().getColor(R.color.infoMoneyRed));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.infoMoneyGreen));
            }
        }
    }

    /**
     * True only when the financial block exists and holds at least one table row, so an empty list
     * adds no header.
     */
    private boolean hasTableValues(AssetDTO asset) {
        return (asset.getFinancialInfo() != null
                && asset.getFinancialInfo().getTableValues() != null
                && asset.getFinancialInfo().getTableValues().size() > 0);
    }

    private boolean hasJSCP(AssetDTO asset) {
        boolean isJSCP = false;
        // Stops at the first subtitle containing "JSCP". An empty proceeds list gives false, so no
        // header is added.
        for (ProceedsInfoDTO pid : asset.getProceedsInfo()) {
            if (pid.getSubTitle().contains("JSCP")) {
                isJSCP = true;
                break;
            }
        }
        return isJSCP;
    }

    /**
     * Same scan as hasJSCP but for "Dividendo"; each section's header is added only when at least
     * one matching row will follow it.
     */
    private boolean hasDividends(AssetDTO asset) {
        boolean hasDividends = false;
        for (ProceedsInfoDTO pid : asset.getProceedsInfo()) {
            if (pid.getSubTitle().contains("Dividendo")) {
                hasDividends = true;
                break;
            }
        }
        return hasDividends;
    }

    /**
     * The view type comes from the item, and the item is then cast to the class tied to that type.
     * Row types recycle convertView through the holder stored in its tag, while the four header
     * types always inflate a new view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        final ISectionItem item = getItem(position);

        switch (type) {
            // convertView is ignored and a new view is inflated every time, so header views are
            // never reused.
            case TYPE_HEADER:
                convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticky_header, parent, false);
                HeaderHolder holder_header = new HeaderHolder(convertView);
                holder_header.title.setText(((SectionHeader) item).getName());
                break;
            case TYPE_QUOTES_INFO:
                QuotesInfoHolder holder_quotes_Info;
                // A recycled view carries the holder set when it was first inflated. The ListView
                // passes back only views of the same type, so the cast matches.
                if (convertView == null) {
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticky_list_indicators_item, parent, false);
                    holder_quotes_Info = new QuotesInfoHolder(convertView);
                    convertView.setTag(holder_quotes_Info);
                } else {
                    holder_quotes_Info = (QuotesInfoHolder) convertView.getTag();
                }
                holder_quotes_Info.title.setText(((FirstSectionRowItem) item).getTitle());
                holder_quotes_Info.value1.setText(((FirstSectionRowItem) item).getValue1());

                // Runs after value1 is filled because it reads the view's current text to choose
                // red or green.
                changeColorIfIsVariation(((FirstSectionRowItem) item).getTitle(), holder_quotes_Info.value1);
                break;

            case TYPE_TABLE_VALUES:
                TableValuesHolder table_values_holder;
                if (convertView == null) {
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticky_list_table_values, parent, false);
                    table_values_holder = new TableValuesHolder(convertView);
                    convertView.setTag(table_values_holder);
                } else {
                    table_values_holder = (TableValuesHolder) convertView.getTag();
                }

                TableValueItem table_values_item = (TableValueItem) item;
                String title_text = table_values_item.getTitle();
                table_values_holder.title.setText(title_text);
                table_values_holder.value1.setText(table_values_item.getValue1());
                table_values_holder.value2.setText(table_values_item.getValue2());
                table_values_holder.value3.setText(table_values_item.getValue3());
                table_values_holder.value4.setText(table_values_item.getValue4());
                // Text sizes depend on each row's own strings, so they are set on every bind,
                // including on recycled views.
                adjustFinantialInfoTextSize(table_values_holder.title, title_text);
                // Columns are handled in pairs: the length of value2 sizes value1 and value2, and
                // the length of value4 sizes value3 and value4.
                adjustPeriodInfoTextSize(table_values_holder.value1, table_values_holder.value2, table_values_item.getValue2());
                adjustPeriodInfoTextSize(table_values_holder.value3, table_values_holder.value4, table_values_item.getValue4());

                break;

            case TYPE_PROCEEDS_INFO:
                ProceedsInfoHolder proceeds_Info_holder;
                if (convertView == null) {
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticky_list_proceeds_info_item, parent, false);
                    proceeds_Info_holder = new ProceedsInfoHolder(convertView);
                    convertView.setTag(proceeds_Info_holder);
                } else {
                    proceeds_Info_holder = (ProceedsInfoHolder) convertView.getTag();
                }

                proceeds_Info_holder.title.setText(((ProceedsInfoItem) item).getTitle());
                proceeds_Info_holder.value1.setText(((ProceedsInfoItem) item).getValue1());
                proceeds_Info_holder.value2.setText(((ProceedsInfoItem) item).getValue2());
                proceeds_Info_holder.value3.setText(((ProceedsInfoItem) item).getValue3());
                proceeds_Info_holder.value4.setText(((ProceedsInfoItem) item).getValue4());
                break;

            case TYPE_FINANCIAL_INFO_HEADER:
                // Uses its own holder class because this layout has a second title and two column
                // labels, not the value1–value4 views.
                convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticky_header_financial_info, parent, false);

                FinancialInfoHeaderHolder financial_Info_holder = new FinancialInfoHeaderHolder(convertView);

                financial_Info_holder.title.setText(((FinancialInfoHeader) item).getTitle());
                financial_Info_holder.column1.setText(((FinancialInfoHeader) item).getColumn1());
                financial_Info_holder.column2.setText(((FinancialInfoHeader) item).getColumn2());
                break;

            case TYPE_INTEREST_EQUITY_HEADER:
                convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticky_header_interest_equity, parent, false);
                InterestEquityHeaderHolder interest_eq_holder = new InterestEquityHeaderHolder(convertView);
                // Only the earnings view gets per-item text; the other labels come from the
                // layout.
                interest_eq_holder.earnings.setText(((InterestEquityHeaderItem) item).getTitle());
                break;

            case TYPE_EARNINGS_HEADER:
                convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticky_header_earnings, parent, false);
                // the holder only applies the typefaces to the header labels
                new EarningsHeaderHolder(convertView);
                break;
        }

        return convertView;
    }

    /**
     * Length ranges: up to 21 gives 13, 22–29 gives 12, 30–34 gives 10, 35 or more gives 9 with
     * the regular face.
     */
    private void adjustFinantialInfoTextSize(TextView titleTextView, String title) {
        // setTextSize(float) takes scaled pixels, so these sizes follow the user's font-size
        // setting. Only the longest range also switches to the regular face.
        if (title.length() > 21 && title.length() <= 29) {
            titleTextView.setTextSize(12);
        } else if (title.length() > 29 && title.length() < 35) {
            titleTextView.setTextSize(10);
        } else if (title.length() >= 35) {
            titleTextView.setTextSize(9);
            titleTextView.setTypeface(regular);
        } else if (title.length() <= 21) {
            titleTextView.setTextSize(13);
        }
    }

    /**
     * At 6 or more characters both views drop to 14sp; shorter text leaves the size the view
     * already has.
     */
    private void adjustPeriodInfoTextSize(TextView value1, TextView value2, String date) {
        if (date.length() >= 6) {
            value1.setTextSize(14);
            value2.setTextSize(14);
        }
    }

    /**
     * Hook that gets the current section count; it is called with 1 at the start of each build and
     * again after each header is added.
     */
    protected void prepareSections(int sectionsNumber) {
    }

    /**
     * The item and section arguments are not read here; the method only bumps the count and calls
     * the hook again.
     */
    protected void onSectionAdded(ISectionItem item, int section) {
        SECTIONS_NUMBER++;
        prepareSections(SECTIONS_NUMBER);
    }

    /**
     * Reads items directly, so it must agree with getItem, which getView uses for the cast.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Looks up the five shared ids. findViewById returns null for an id that a given layout lacks,
     * so subclasses style only the views their layout has.
     */
    abstract class Holder {
        final TextView title;
        final TextView value1;
        final TextView value2;
        final TextView value3;
        final TextView value4;

        public Holder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            value1 = (TextView) view.findViewById(R.id.value1);
            value2 = (TextView) view.findViewById(R.id.value2);
            value3 = (TextView) view.findViewById(R.id.value3);
            value4 = (TextView) view.findViewById(R.id.value4);
        }
    }

    /**
     * Only the title is used and styled bold; the other four lookups are not read.
     */
    class HeaderHolder extends Holder {
        public HeaderHolder(View v) {
            super(v);
            title.setTypeface(bold);
        }
    }

    class QuotesInfoHolder extends Holder {
        public QuotesInfoHolder(View v) {
            super(v);
            title.setTypeface(semiBold);
            value1.setTypeface(bold);
        }
    }

    class TableValuesHolder extends Holder {
        public TableValuesHolder(View v) {
            super(v);
            title.setTypeface(semiBold);
            value1.setTypeface(bold);
            value2.setTypeface(bold);
            value3.setTypeface(bold);
            value4.setTypeface(bold);
        }
    }

    class ProceedsInfoHolder extends Holder {
        public ProceedsInfoHolder(View v) {
            super(v);
            title.setTypeface(semiBold);
            value1.setTypeface(semiBold);
            value2.setTypeface(semiBold);
            value3.setTypeface(semiBold);
            value4.setTypeface(semiBold);
        }
    }

    /**
     * Looks up views by this layout's own ids rather than the value1–value4 ids of Holder.
     */
    class FinancialInfoHeaderHolder {
        final TextView title;
        final TextView title2;
        final TextView column1;
        final TextView column2;

        public FinancialInfoHeaderHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            title2 = (TextView) view.findViewById(R.id.title2);
            column1 = (TextView) view.findViewById(R.id.column1);
            column2 = (TextView) view.findViewById(R.id.column2);

            title.setTypeface(bold);
            title2.setTypeface(semiBold);
            column1.setTypeface(semiBold);
            column2.setTypeface(semiBold);
        }
    }

    /**
     * earnings is bold because it carries the section title; the remaining labels are fixed column
     * captions.
     */
    class InterestEquityHeaderHolder {
        final TextView interestEquity;
        final TextView earnings;
        final TextView value;
        final TextView approvalDate;
        final TextView purchaseDate;
        final TextView payday;
        final TextView situation;

        public InterestEquityHeaderHolder(View view) {
            interestEquity = (TextView) view.findViewById(R.id.interestEquity);
            earnings = (TextView) view.findViewById(R.id.earnings);
            value = (TextView) view.findViewById(R.id.value);
            approvalDate = (TextView) view.findViewById(R.id.approvalDate);
            purchaseDate = (TextView) view.findViewById(R.id.purchaseDate);
            payday = (TextView) view.findViewById(R.id.payday);
            situation = (TextView) view.findViewById(R.id.situation);

            earnings.setTypeface(bold);
            interestEquity.setTypeface(semiBold);
            value.setTypeface(semiBold);
            approvalDate.setTypeface(semiBold);
            purchaseDate.setTypeface(semiBold);
            payday.setTypeface(semiBold);
            situation.setTypeface(semiBold);
        }
    }

    /**
     * Same captions as the interest-equity header, without the bold earnings title view.
     */
    class EarningsHeaderHolder {
        final TextView interestEquity;
        final TextView value;
        final TextView approvalDate;
        final TextView purchaseDate;
        final TextView payday;
        final TextView situation;

        public EarningsHeaderHolder(View view) {
            interestEquity = (TextView) view.findViewById(R.id.interestEquity);
            value = (TextView) view.findViewById(R.id.value);
            approvalDate = (TextView) view.findViewById(R.id.approvalDate);
            purchaseDate = (TextView) view.findViewById(R.id.purchaseDate);
            payday = (TextView) view.findViewById(R.id.payday);
            situation = (TextView) view.findViewById(R.id.situation);

            interestEquity.setTypeface(semiBold);
            value.setTypeface(semiBold);
            approvalDate.setTypeface(semiBold);
            purchaseDate.setTypeface(semiBold);
            payday.setTypeface(semiBold);
            situation.setTypeface(semiBold);
        }
    }

    /**
     * Read from the same list that add fills, so it includes every header and row.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returned value is TYPE_COUNT, which covers the codes 0 to 6.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * The four header codes are pinned by PinnedSectionListView; the three row codes scroll
     * normally.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return (viewType == TYPE_HEADER || viewType == TYPE_FINANCIAL_INFO_HEADER
                || viewType == TYPE_INTEREST_EQUITY_HEADER
                || viewType == TYPE_EARNINGS_HEADER);
    }

}
