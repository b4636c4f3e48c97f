/*
 * Maps a numeric Wi-Fi error code to a localized message from the string resources. Codes without
 * their own resource get a generic default message.
 */
package com.telmetia.blecore.central.support;

import android.content.Context;

import com.telmetia.blecore.R;

/**
 * This is not a Throwable despite its name; it only holds a static lookup.
 */
public class WifiException {

    /**
     * context must be non-null, because getString is called on it before the switch, for every
     * code.
     */
    public static String getErrorMessage(int code, Context context) {
        // The default is fetched first and kept for codes with no case. These include 0, 9, 13,
        // 15, 17, 19, 20, 29 to 32, 34, 46, 47, 50, anything above 57 and any negative value.
        String errorMessage = context.getString(R.string.default_error);
        // Each case replaces the default with the resource named after its code. The codes handled
        // are 1 to 8, 10 to 12, 14, 16, 18, 21 to 28, 33, 35 to 45, 48, 49 and 51 to 57, 43 in
        // all.
        switch (code) {
            // A new code needs both a matching string resource and a case ending in break. Without
            // the break, control falls into the next case and that code's message overwrites this
            // one.
            case 1: errorMessage = context.getString(R.string.error_code_1);
                break;
            case 2: errorMessage = context.getString(R.string.error_code_2);
                break;
            case 3: errorMessage = context.getString(R.string.error_code_3);
                break;
            case 4: errorMessage = context.getString(R.string.error_code_4);
                break;
            case 5: errorMessage = context.getString(R.string.error_code_5);
                break;
            case 6: errorMessage = context.getString(R.string.error_code_6);
                break;
            case 7: errorMessage = context.getString(R.string.error_code_7);
                break;
            case 8: errorMessage = context.getString(R.string.error_code_8);
                break;
            case 10: errorMessage = context.getString(R.string.error_code_10);
                break;
            case 11: errorMessage = context.getString(R.string.error_code_11);
                break;
            case 12: errorMessage = context.getString(R.string.error_code_12);
                break;
            case 14: errorMessage = context.getString(R.string.error_code_14);
                break;
            case 16: errorMessage = context.getString(R.string.error_code_16);
                break;
            case 18: errorMessage = context.getString(R.string.error_code_18);
                break;
            case 21: errorMessage = context.getString(R.string.error_code_21);
                break;
            case 22: errorMessage = context.getString(R.string.error_code_22);
                break;
            case 23: errorMessage = context.getString(R.string.error_code_23);
                break;
            case 24: errorMessage = context.getString(R.string.error_code_24);
                break;
            case 25: errorMessage = context.getString(R.string.error_code_25);
                break;
            case 26: errorMessage = context.getString(R.string.error_code_26);
                break;
            case 27: errorMessage = context.getString(R.string.error_code_27);
                break;
            case 28: errorMessage = context.getString(R.string.error_code_28);
                break;
            case 33: errorMessage = context.getString(R.string.error_code_33);
                break;
            case 35: errorMessage = context.getString(R.string.error_code_35);
                break;
            case 36: errorMessage = context.getString(R.string.error_code_36);
                break;
            case 37: errorMessage = context.getString(R.string.error_code_37);
                break;
            case 38: errorMessage = context.getString(R.string.error_code_38);
                break;
            case 39: errorMessage = context.getString(R.string.error_code_39);
                break;
            case 40: errorMessage = context.getString(R.string.error_code_40);
                break;
            case 41: errorMessage = context.getString(R.string.error_code_41);
                break;
            case 42: errorMessage = context.getString(R.string.error_code_42);
                break;
            case 43: errorMessage = context.getString(R.string.error_code_43);
                break;
            case 44: errorMessage = context.getString(R.string.error_code_44);
                break;
            case 45: errorMessage = context.getString(R.string.error_code_45);
                break;
            case 48: errorMessage = context.getString(R.string.error_code_48);
                break;
            case 49: errorMessage = context.getString(R.string.error_code_49);
                break;
            case 51: errorMessage = context.getString(R.string.error_code_51);
                break;
            case 52: errorMessage = context.getString(R.string.error_code_52);
                break;
            case 53: errorMessage = context.getString(R.string.error_code_53);
                break;
            case 54: errorMessage = context.getString(R.string.error_code_54);
                break;
            case 55: errorMessage = context.getString(R.string.error_code_55);
                break;
            case 56: errorMessage = context.getString(R.string.error_code_56);
                break;
            case 57: errorMessage = context.getString(R.string.error_code_57);
                break;
        }

        // The result is either the matched code's message or the default, both read from resources
        // through the given context.
        return errorMessage;
    }
}
