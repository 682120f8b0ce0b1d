/*
 * Turns a JSON date value into a Date for Gson: text of digits, with an optional minus, is read as
 * milliseconds since the epoch, and anything else is parsed with a pattern picked by its length;
 * parse failures are rethrown as JsonParseException.
 */
package com.lanbevio.infomoney.utils.date;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the API's dates for Gson: "yyyy-MM-dd'T'HH:mm:ss", a date alone, or milliseconds.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String value = json.getAsString();
        try {
            if (value.matches("-?\\d+")) {
                return new Date(Long.parseLong(value));
            }
            // Text longer than 10 characters is read as date and time; parse needs only a leading
            // match, so "2026-12-18T10:35:00Z" also parses.
            String pattern = value.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd";
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
