/*
 * Gson adapter that converts Calendar values to and from text in the pattern
 * yyyy-MM-dd'T'HH:mm:ss, in the device's default time zone. Reading also accepts a bare HH:mm:ss
 * time, which then lands on 1 January 1970 in that zone.
 */
package com.telmetia.orcalib.common.mapper;

import com.telmetia.logging.AlLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Hack to fix timestamps that were sometimes missing the date
 * when processing badly formed ones...
 * just assign a date relative to epoch...
 * as long as we don't display it, doesn't look like it's an issue.
 * Simple serializer
 */
public class CalendarTypeAdapter implements JsonSerializer<Calendar>, JsonDeserializer<Calendar> {

    /**
     * A null element gives null. Otherwise the element's text is parsed first as a date-time, then
     * as a time only. If both parses fail, each failure is logged and null is returned.
     */
    public Calendar deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        if (element == null) {
            return null;
        }
        else {
            // toString yields the JSON form, which has surrounding quotes for a string, and the
            // replace calls below strip them.
            String value = element.toString();
            Calendar cal = null;
            Date utilDate;

            // New formats are built on each call because SimpleDateFormat holds mutable state and
            // must not be shared across threads.
            DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",    Locale.US);
            DateFormat timeFormat = new SimpleDateFormat("HH':'mm':'ss",    Locale.US);

            try {
                // DateFormat.parse reads only a leading match, so trailing text is ignored. For
                // example, "2021-03-04T05:06:07.890Z" parses as 05:06:07 on that day in the local
                // zone.
                utilDate = dateTimeFormat.parse(value.replace("\"", ""));
            } catch (ParseException e) {
                utilDate = null;
                AlLog.wtf(e);
            }
            if (utilDate == null) {
                try {

                    // Example: "14:05:30" parses as 14:05:30 on 1 January 1970.
                    utilDate = timeFormat.parse(value.replace("\"", ""));

                } catch (ParseException e) {
                    utilDate = null;
                    AlLog.wtf(e);
                }
            }
            if (null == utilDate) {
                return null;
            }
            else {
                cal = Calendar.getInstance();
                cal.setTime(utilDate);
            }
            return cal;
        }
    }

    /**
     * Writes the date-time pattern only, dropping milliseconds and zone. A null value gives an
     * empty string.
     */
    @Override
    public JsonElement serialize(Calendar src, Type typeOfSrc, JsonSerializationContext context) {
        AlLog.d("Calling calendar serializer");
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        String result;
        if (src == null) {
            return new JsonPrimitive("");
        }
        else {
            result = dateTimeFormat.format(src.getTime());
        }


        return new JsonPrimitive(result);

    }
}
