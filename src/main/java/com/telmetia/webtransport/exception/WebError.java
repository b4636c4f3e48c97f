/*
 * Holds a deserialized error reply's message and its per-key lists of validation strings, and
 * flattens those strings into one text.
 */
package com.telmetia.webtransport.exception;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class to deserialize Orca response errors
 */
public class WebError {
    public String message;
    public HashMap<String, ArrayList<String>> modelState;
    /**
     * This is only a substring test: any text containing modelState counts, and a null argument
     * throws.
     */
    public static boolean isOrcaWebError(String responseString) {
        if (responseString.contains("modelState"))
            return true;
        return false;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Appends every string of every list, each followed by a carriage return, in HashMap
        // iteration order; a null modelState throws NullPointerException.
        for (ArrayList<String> stringArray : modelState.values()) {
            for (String string : stringArray) {
                stringBuilder.append(string);
                stringBuilder.append("\r");
            }
        }
        return stringBuilder.toString();
    }
}
