/*
 * Lenient converters from any object to String, Boolean or Integer via toString that never return
 * null: null input yields an empty string, false or 0.
 */
package com.telmetia.orcalib.common.utility;

public class ParseUtility {
    public static String parseValueAsString(Object value) {
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    public static Boolean parseValueAsBoolean(Object value) {
        if (value == null) {
            return false;
        }
        // Case-insensitive, so "YES" gives true while "2" or "y" gives false.
        return "t".equalsIgnoreCase(value.toString()) ||
                "1".equalsIgnoreCase(value.toString()) ||
                "yes".equalsIgnoreCase(value.toString()) ||
                "true".equalsIgnoreCase(value.toString()) ||
                "on".equalsIgnoreCase(value.toString());
    }

    public static Integer parseValueAsInteger(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            // Text parseInt rejects, such as "12.5" or " 7", gives 0.
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
