package com.lanbevio.infomoney.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats the API's numbers (dot as decimal separator) the Brazilian way: "1234.5" becomes
 * "1.234,50". Text that is not a number is returned as it came.
 */
public class NumberFormatter {

    private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(new Locale("pt", "BR"));

    public static String format(float value) {
        return new DecimalFormat("#,##0", SYMBOLS).format(value);
    }

    public static String formatToCurrency(String value) {
        return format(value, "#,##0.00");
    }

    public static String formatToPoints(String value) {
        return format(value, "#,##0");
    }

    private static String format(String value, String pattern) {
        try {
            return new DecimalFormat(pattern, SYMBOLS).format(new BigDecimal(value.trim().replace(",", ".")));
        } catch (RuntimeException e) {
            return value;
        }
    }
}
