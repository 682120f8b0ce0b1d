package com.lanbevio.infomoney.utils.date;

import com.lanbevio.infomoney.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the API's dates ("yyyy-MM-dd'T'HH:mm:ss", or a date alone) and turns them into the texts
 * shown on screen. Text that is not such a date is returned as it came. Chart periods are counted
 * in days.
 */
public class DateUtils {

    public static final int ONE_DAY = 1;
    public static final int ONE_WEEK = 7;
    public static final int ONE_MONTH = 30;
    public static final int THREE_MONTHS = 90;
    public static final int SIX_MONTHS = 180;
    public static final int ONE_YEAR = 365;
    public static final int TWO_YEARS = 730;

    private static final Locale PT_BR = new Locale("pt", "BR");

    static Date parse(String date) throws ParseException {
        String pattern = date.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, PT_BR).parse(date.length() > 19 ? date.substring(0, 19) : date);
    }

    private static String convert(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, PT_BR).format(parse(date));
        } catch (ParseException | RuntimeException e) {
            return date;
        }
    }

    /** "2026-12-18T10:35:00" -> "18/12/2026 10:35" */
    public static String convertDate(String date) {
        return convert(date, "dd/MM/yyyy HH:mm");
    }

    /** Dates of the earnings table: "2026-12-18" -> "18/12/2026" */
    public static String convertDateComAndApr(String date) {
        return convert(date, "dd/MM/yyyy");
    }

    /** Video dates: "2026-12-18T10:35:00" -> "18/12/2026" */
    public static String convertTimeToData(String date) {
        return convert(date, "dd/MM/yyyy");
    }

    /** Chart labels of the longer periods: "2026-12-18" -> "12/26" */
    public static String convertDateToMonthAndYear(String date) {
        return convert(date, "MM/yy");
    }

    /** "2026-12-18T10:35:00" -> "18/12" */
    public static String convertDateToDayAndMonth(String date) {
        return convert(date, "dd/MM");
    }

    /**
     * The time ("10:35") for a moment of today, the day and month ("18/12") for any other day.
     */
    public static String getIdealTime(String date) {
        try {
            Date parsed = parse(date);
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", PT_BR);
            boolean today = day.format(parsed).equals(day.format(new Date()));
            return new SimpleDateFormat(today ? "HH:mm" : "dd/MM", PT_BR).format(parsed);
        } catch (ParseException | RuntimeException e) {
            return date;
        }
    }

    public static int getPeriodOfSelectedButton(int id) {
        if (id == R.id.oneWeekButton) return ONE_WEEK;
        if (id == R.id.oneMonthButton) return ONE_MONTH;
        if (id == R.id.threeMonthsButton) return THREE_MONTHS;
        if (id == R.id.sixMonthsButton) return SIX_MONTHS;
        if (id == R.id.oneYearButton) return ONE_YEAR;
        if (id == R.id.twoYearsButton) return TWO_YEARS;
        return ONE_DAY;
    }

    public static String getPeriodAsString(int period) {
        return String.valueOf(period);
    }
}
