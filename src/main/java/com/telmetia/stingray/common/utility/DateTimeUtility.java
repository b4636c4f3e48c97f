/*
 * Parses and formats dates and times with ThreeTenBP formatters built from the pattern constants
 * declared here. Its methods are static and the constructor throws, so the class is never
 * instantiated. Display helpers return an empty string for a null date and "Unknown" for a missing
 * pattern or input. The string-to-string helpers catch parse failures, log them, and return a
 * fallback string instead of throwing.
 */
package com.telmetia.stingray.common.utility;

import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.EngageApplication;

import java.util.Locale;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAccessor;

public class DateTimeUtility {
    public static final String EMPTY = "";
    public static final String DATE_DISPLAY_FORMAT = "MM/dd/yyyy";
    public static final String DATE_12_TIME_DISPLAY_FORMAT = "MM/dd/yyyy, hh:mm a";
    public static final String DATE_24_TIME_DISPLAY_FORMAT = "MM/dd/yyyy, HH:mm";
    public static final String TIME_DISPLAY_FORMAT = "hh:mm a";
    public static final String TIME_24_HOUR_FORMAT = "HH:mm:ss";
    public static final String CALENDAR_DISPLAY_FORMAT = "MM/dd/yyyy hh:mm:ss.SSS";
    public static final String CALENDAR_DISPLAY_FORMAT_WEEKDAY = "EEEE, d-MMMM";
    public static final String ORCA_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * The 12-hour BLE pattern is never used for parsing, because getDateString swaps it for the
     * 24-hour form.
     */
    public static final String BLE_DATE_TIME_FORMAT = "yyyyMMddhhmmss";
    public static final String BLE_DATE_TIME_FORMAT_24_HOURS = "yyyyMMddHHmmss";
    public static final String BLE_DATE_FORMAT = "yyyyMMdd";
    public static final String BLE_DISPLAY_DATE_FORMAT = "MMM dd, yyyy";
    public static final String BLE_DISPLAY_DATE_TIME_FORMAT = "MMM dd, yyyy, HH:mm:ss";

    public static final String UNKNOWN_STR = "Unknown";


    public DateTimeUtility() {
        throw new IllegalStateException("Utility class - not to be instantiated");
    }

    /**
     * Parses only a date, with no time part, and returns midnight of that day in the system zone.
     * A parse failure is thrown to the caller.
     */
    public static ZonedDateTime getDate(@NonNull String strDate, @NonNull DateTimeFormatter dateFormat) {
        return LocalDate.parse(strDate, dateFormat)
                .atStartOfDay(ZoneId.systemDefault());
    }

    /**
     * A null or empty input gives the current moment instead of a parsed date.
     */
    public static ZonedDateTime convertDisplayDate(String applicationDate, Locale locale) {
        ZonedDateTime date = Instant.now().atZone(ZoneId.systemDefault());

        if (!TextUtils.isEmpty(applicationDate)) {
            date = getDate(applicationDate, DateTimeFormatter.ofPattern(DATE_DISPLAY_FORMAT, locale));
        }

        return date;
    }

    public static String getCalendarString(ZonedDateTime date, Locale locale) {
        if (date == null) {
            return EMPTY;
        }

        return DateTimeFormatter.ofPattern(CALENDAR_DISPLAY_FORMAT_WEEKDAY, locale).format(date);
    }

    public static String getCalendarTimeString(ZonedDateTime date, Locale locale) {
        if (date == null) {
            return EMPTY;
        }

        return DateTimeFormatter.ofPattern(TIME_DISPLAY_FORMAT, locale).format(date);
    }

    public static String getDateTimeStringUtility(ZonedDateTime date, String displayFormat, Locale locale, boolean useDeviceSettings) {
        if (date == null) {
            return EMPTY;
        }

        if (displayFormat == null || TextUtils.isEmpty(displayFormat)) {
            return UNKNOWN_STR;
        }

        // Adapt the pattern to the device's 12/24 hour setting
        if (useDeviceSettings) {
            // The device's 12/24-hour setting is read from the application context, not from the
            // locale passed in.
            if (DateFormat.is24HourFormat(EngageApplication.getInstance().getApplicationContext())) {
                if (displayFormat.contains("hh")) {
                    // Swaps every h for H and strips every 'a'. For example, "MM/dd/yyyy, hh:mm
                    // a" becomes "MM/dd/yyyy, HH:mm " with a trailing space.
                    displayFormat = displayFormat.replace("h", "H").replace("a", "");
                }
            } else {
                if (displayFormat.contains("HH")) {
                    // Only patterns containing "HH" change. For example, "MM/dd/yyyy, HH:mm"
                    // becomes "MM/dd/yyyy, hh:mm a".
                    displayFormat = displayFormat.replace("H", "h").concat(" a").trim();
                }
            }
        }

        // An invalid pattern makes ofPattern throw, and this method does not catch it.
        return DateTimeFormatter.ofPattern(displayFormat, locale).format(date);
    }

    /**
     * Parses theTime with inputFormat and reformats it with outputFormat. The output uses the
     * default locale, not the locale passed in.
     */
    public static String getDateString(String theTime, String inputFormat, String outputFormat, Locale locale) {
        if (TextUtils.isEmpty(theTime) || TextUtils.isEmpty(inputFormat) || TextUtils.isEmpty(outputFormat)) {
            return UNKNOWN_STR;
        }
        final TemporalAccessor TEMPORAL_ACCESSOR;
        try {
            // Input longer than the BLE pattern is cut to the pattern's length, 8 characters for a
            // date or 14 for a date-time, so extra trailing digits do not break parsing.
            if (BLE_DATE_FORMAT.equalsIgnoreCase(inputFormat)) {
                if (theTime.length() > 8) {
                    theTime = theTime.substring(0, 8);
                }
            } else if (BLE_DATE_TIME_FORMAT.equalsIgnoreCase(inputFormat)) {
                if (theTime.length() > 14) {
                    theTime = theTime.substring(0, 14);
                }
                inputFormat = BLE_DATE_TIME_FORMAT_24_HOURS;
            }
            TEMPORAL_ACCESSOR = DateTimeFormatter.ofPattern(inputFormat, locale).parse(theTime);
        } catch (Exception ex) {
            AlLog.e(ex);
            return UNKNOWN_STR;
        }
        return DateTimeFormatter.ofPattern(outputFormat, Locale.getDefault()).format(TEMPORAL_ACCESSOR);
    }

    /**
     * Converts a 24-hour "HH:mm:ss" string to a lowercased 12-hour string. In an English locale
     * "17:05:00" becomes "05:05 pm". Any failure, including null input, is logged and gives an
     * empty string.
     */
    public static String getDisplayTimeIn12HourFormat(String time, final Locale locale) {
        try {
            final DateTimeFormatter INPUT_FORMAT = DateTimeFormatter.ofPattern(TIME_24_HOUR_FORMAT, locale);
            final DateTimeFormatter OUTPUT_FORMAT = DateTimeFormatter.ofPattern(TIME_DISPLAY_FORMAT, locale);

            TemporalAccessor accessor = INPUT_FORMAT.parse(time);

            return OUTPUT_FORMAT.format(accessor).toLowerCase();
        } catch (Exception e) {
            AlLog.e(e);
        }
        return EMPTY;
    }

}
