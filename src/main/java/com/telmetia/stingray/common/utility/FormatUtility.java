/*
 * Static helpers that parse date and time strings and reformat them between device and display
 * patterns. Others build HTML snackbar text from string resources or parse numbers leniently. Most
 * parsers log a failure and fall back to a default (the current time, "Unknown", 0, or null)
 * rather than throwing. convertDST builds a yyyyMMdd string and hands it to getDateString, and
 * tryParseInt backs its digit parsing.
 */
package com.telmetia.stingray.common.utility;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormatUtility {

    public static final String BLE_DATE_FORMAT = "yyyyMMdd";
    public static final String BLE_DATE_TIME_FORMAT = "yyyyMMddhhmmss";
    public static final String BLE_DATE_TIME_FORMAT_24_HOURS = "yyyyMMddHHmmss";
    public static final String BLE_DISPLAY_DATE_FORMAT = "MMM dd, yyyy";
    public static final String BLE_DISPLAY_DATE_TIME_FORMAT = "MMM dd, yyyy, HH:mm:ss";
    public static final String ORCA_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String UNKNOWN_STR = "Unknown";

    public static final String dateDisplayFormat = "MM/dd/yyyy";
    public static final String timeDisplayFormat = "hh:mm a";
    public static final String date12TimeDisplayFormat = "MM/dd/yyyy, hh:mm aa";
    public static final String date24TimeDisplayFormat = "MM/dd/yyyy, HH:mm";
    public static final String calendarDisplayFormat = "MM/dd/yyyy hh:mm:ss.SSS";
    public static final String calendarDisplayFormatWeekday = "EEEE, d-MMMM";
    public static final String calendarTimeDisplayFormat = "hh:mm aa";
    public static final String time24HourFormat = "HH:mm:ss";

    /**
     * Natural, case-sensitive String order, so uppercase letters sort before lowercase; a null
     * element throws.
     */
    public static final Comparator<String> SORT_NAME_ASCENDING = (object1, object2) -> object1.compareTo(object2);

    /**
     * Each byte becomes two lowercase hex digits, with a colon between bytes but none at the end:
     * bytes 0x0A and 0xFF give "0a:ff", and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < bytes.length; ++index) {
            sb.append(String.format("%02x", bytes[index]));
            if (index < (bytes.length - 1)) {
                sb.append(":");
            }
        }

        return sb.toString();
    }

    /**
     * Expects exactly four characters and returns "" for any other length. The first character is
     * the month: 1-9, or a/b/c for 10-12. The second is the weekday counted from 0 (Sunday, since
     * 1 is added for Calendar.DAY_OF_WEEK), and the third is the week of the month; the fourth is
     * not read. For example, "3120" gives Monday of the second week of March in the current year,
     * formatted as "MMM dd, yyyy".
     */
    public static String convertDST(String dstStr) {
        String dstDate = "";
        if (dstStr.length() == 4) {
            StringBuilder formattedDST = new StringBuilder();

            String daylightMonth = String.valueOf(dstStr.charAt(0));
            String daylightWeekString;
            int weekDay, weekNum;
            daylightWeekString = String.valueOf(dstStr.charAt(1));
            weekDay = tryParseInt(daylightWeekString);
            daylightWeekString = String.valueOf(dstStr.charAt(2));
            weekNum = tryParseInt(daylightWeekString);

            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            formattedDST.append(currentYear);

            if ("a".equalsIgnoreCase(daylightMonth)) {
                daylightMonth = "10";
            } else if ("b".equalsIgnoreCase(daylightMonth)) {
                daylightMonth = "11";
            } else if ("c".equalsIgnoreCase(daylightMonth)) {
                daylightMonth = "12";
            } else if (tryParseInt(daylightMonth) > 0 && tryParseInt(daylightMonth) <= 9) {
                daylightMonth = "0" + daylightMonth;
            } else {
                return dstDate;
            }
            formattedDST.append(daylightMonth);

            int month = Integer.parseInt(daylightMonth);
            int day = 0;

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, currentYear);
            cal.set(Calendar.MONTH, month - 1);
            // Setting WEEK_OF_MONTH and DAY_OF_WEEK after MONTH makes the calendar derive the day
            // from week and weekday, not from today's day of month. Week numbering follows the
            // default locale's first day of week.
            cal.set(Calendar.WEEK_OF_MONTH, weekNum);
            cal.set(Calendar.DAY_OF_WEEK, weekDay + 1);
            day = cal.get(Calendar.DAY_OF_MONTH);

            String dayString = String.valueOf(day);
            if (dayString.length() == 1) {
                dayString = "0" + dayString;
            }
            formattedDST.append(dayString);

            dstDate = getDateString(formattedDST.toString(), BLE_DATE_FORMAT, BLE_DISPLAY_DATE_FORMAT, Locale.getDefault());
        }
        return dstDate;
    }

    /**
     * Parses MM/dd/yyyy, so the time of day is midnight; null, empty or unparseable input yields
     * the current date and time instead.
     */
    public static Calendar convertDisplayDate(String input, Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        Date date = new Date();
        if (input != null && input.length() != 0) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", locale);
                date = dateFormat.parse(input);
            } catch (Exception e) {
                AlLog.e(e);
            }
        }
        calendar.setTime(date);
        return calendar;
    }

    /**
     * The pattern has no date fields, so a parsed value falls on the epoch date with only the time
     * set. Empty or unparseable input gives the current moment. The locale decides which AM/PM
     * markers are accepted.
     */
    public static Calendar convertDisplayTime(String input, Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        Date date = new Date();

        if (input != null && input.length() != 0) {
            try {
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", locale);
                date = timeFormat.parse(input);
            } catch (Exception e) {
                AlLog.e(e);
            }
        }
        calendar.setTime(date);
        return calendar;
    }

    public static String getCalendarString(Calendar calendar, Locale locale) {
        if (calendar == null) {
            return "";
        }

        // A null calendar gives "" here and in getCalendarTimeString.
        SimpleDateFormat calFormat = new SimpleDateFormat(calendarDisplayFormatWeekday, locale);
        return calFormat.format(calendar.getTime());
    }

    public static String getCalendarTimeString(Calendar calendar, Locale locale) {
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat calFormat = new SimpleDateFormat(calendarTimeDisplayFormat, locale);
        return calFormat.format(calendar.getTime());
    }

    /**
     * Takes the input date(String format) and returns a date(String format) transformed to the given
     * output date format.
     */
    public static String getDateString(String input, String inputFormat, String outputFormat, Locale locale) {
        Date date = null;
        if (input != null && !input.isEmpty()){
            try {
                if ( inputFormat.equalsIgnoreCase(FormatUtility.BLE_DATE_FORMAT)){
                    // Inputs longer than the BLE patterns are cut to 8 or 14 characters, so
                    // trailing time digits after a yyyyMMdd date are dropped before parsing.
                    if (input.length() > 8) {
                        input = input.substring(0,8);
                    }
                }else if (inputFormat.equalsIgnoreCase(FormatUtility.BLE_DATE_TIME_FORMAT)) {
                    if (input.length() > 14) {
                        input = input.substring(0,14);
                    }
                }
                if(!inputFormat.isEmpty()) {
                    SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, locale);
                    date = sdf.parse(input);
                }
            } catch (Exception e){
                AlLog.e( e );
            }
        }

        if (date != null){
            // Only parsing uses the given locale; the output is always formatted with the default
            // locale. Empty input, an empty inputFormat or a parse failure all end in "Unknown".
            SimpleDateFormat sdf = new SimpleDateFormat(outputFormat, Locale.getDefault());
            return sdf.format(date);
        }
        else {
            return UNKNOWN_STR;
        }
    }

    public static String getDateTimeStringUtility(Date dateTime, String dateTimeFormat, Locale locale, boolean is24HourActive) {
        if (dateTime == null) {
            return "";
        }

        String adjustedFormat = dateTimeFormat;

        // When is24HourActive is set, the pattern follows the device's 12/24-hour setting. On a
        // 24-hour device, "hh:mm a" becomes "HH:mm " with its trailing space kept. On a 12-hour
        // device, "HH:mm" becomes "hh:mm aa". When it is false, the pattern is used unchanged.
        if(is24HourActive) {
            if (DateFormat.is24HourFormat(EngageApplication.getInstance().getApplicationContext())) {
                if (dateTimeFormat.contains("hh")) {
                    adjustedFormat = dateTimeFormat.replace("h", "H").replace("a", "");
                }
            } else {
                if (dateTimeFormat.contains("HH")) {
                    adjustedFormat = dateTimeFormat.replace("H", "h").concat(" aa").trim();
                }
            }
        }

        SimpleDateFormat calFormat = new SimpleDateFormat(adjustedFormat, locale);
        return calFormat.format(dateTime);
    }

    /**
     * Converts a 24-hour time to lowercase 12-hour text: "14:05:00" becomes "02:05 pm". Returns
     * null after logging when parsing fails.
     */
    public static String getDisplayTimeIn12HourFormat(String input, Locale locale) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", locale);
            Date date = dateFormat.parse(input);
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", locale);
            return outputFormat.format(date).toLowerCase();
        } catch (Exception e) {
            AlLog.e(e);
        }
        return null;
    }

    public static Spanned getFormattedSnackBarString(int responseType) {
        Context context = EngageApplication.getInstance().getApplicationContext();

        int failedValue;

        // A responseType of 1 selects the device-update message, and any other value selects the
        // audit-failed one. The joined resource strings are then parsed as HTML.
        if (responseType == 1) {
            failedValue = R.string.ui_device_update;
        } else {
            failedValue = R.string.ui_device_update_audit_failed;
        }

        String htmlString = context.getString(R.string.ui_snackbar_one)
                + context.getString(R.string.ui_snackbar_success)
                + context.getString(R.string.ui_snackbar_two) + context.getString(failedValue);

        Spanned formattedString;
        // FROM_HTML_MODE_LEGACY requires API 24 (N), so older devices use the single-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formattedString = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            formattedString = Html.fromHtml(htmlString);
        }
        return formattedString;
    }

    public static Spanned getFormattedSnackbarSuccessMessage(int responseType) {
        Context context = EngageApplication.getInstance().getApplicationContext();

        // Unlike getFormattedSnackBarString, responseType here is itself the string resource id
        // appended to the message.
        String htmlString = context.getString(R.string.ui_snackbar_one)
                + context.getString(R.string.ui_snackbar_success)
                + context.getString(R.string.ui_snackbar_two) + context.getString(responseType);

        Spanned formattedString;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            formattedString = Html.fromHtml(htmlString,Html.FROM_HTML_MODE_LEGACY);
        } else {
            formattedString = Html.fromHtml(htmlString);
        }
        return formattedString;
    }

    /**
     * Trims, then removes only one outer pair of square brackets: " [a,b] " becomes "a,b" and
     * "[[x]]" becomes "[x]". Input without both brackets is returned trimmed.
     */
    public static String removeEnclosingParentheses(String input) {
        String result = input.trim();
        if (!TextUtils.isEmpty(result) && result.startsWith("[") && result.endsWith("]")) {
            result = result.substring(1, result.length() - 1);
        }

        return result;
    }

    public static List<String> sortAscending(List<String> input) {
        // Sorts the caller's list in place; the returned reference is that same list.
        Collections.sort(input, SORT_NAME_ASCENDING);
        return input;
    }

    /**
     * Returns the first whitespace-separated token: "12.5 kg" gives "12.5" and "" gives "0". Input
     * starting with whitespace gives "", because split yields an empty first element.
     */
    public static String translateTextViewToString(String textWithMeasurement) {
        if (!textWithMeasurement.isEmpty()) {
            String[] stringArray = textWithMeasurement.split("\\s");
            if (stringArray.length >= 1) {
                return stringArray[0].trim();
            }
        }

        return String.valueOf(0);
    }

    /**
     * Helper method for wrapping Integer.parseInt to account for null or incorrectly formated string
     */
    public static int tryParseInt(String number) {
        // Null or non-numeric input gives 0 after logging, so a failure cannot be told apart from
        // a parsed "0".
        int retVal = 0;
        try {
            retVal = Integer.parseInt(number);
        } catch (Exception e) {
            AlLog.e(e);
        }
        return retVal;
    }

    public static long tryParseLong(String number) {
        // Same fallback as tryParseInt: an unparseable value yields 0L.
        long retVal = 0;
        try {
            retVal = Long.parseLong(number);
        } catch (Exception e) {
            AlLog.e(e);
        }
        return retVal;
    }

    public int parseInt(String number) {
        return tryParseInt(number);
    }

    public static String getFormattedAppVersion() {
        return "4.7.919";
    }
}
