/*
 * Turns a password-strength error into one readable string. Each rule's message template is filled
 * from that rule's format array, and any items are appended on their own lines. The rules are then
 * joined under a fixed heading, with a newline before each message and a period after it.
 */
package com.telmetia.orcalib.auth.data;

import java.util.regex.Pattern;

public class Rules {

    public String code;
    public String message;
    public String[] format;
    public boolean verified;

    /**
     * items are optionnals
     */
    public Items[] items;

    /**
     * Requires description.rules and every rule's format to be non-null; items may be null.
     */
    public static String getLocalizedMessage(Auth0PasswordStrengthError passwordStrengthError) {
        String[] message = new String[passwordStrengthError.description.rules.length];
        Pattern pattern1 = Pattern.compile("%d");
        Pattern pattern5 = Pattern.compile("%s");
        String error = "";

        for (int index = 0; index < passwordStrengthError.description.rules.length; index++) {
            message[index] = passwordStrengthError.description.rules[index].message;
            for (int occurrence = 0; occurrence < passwordStrengthError.description.rules[index].format.length; occurrence++) {
                // %d placeholders are filled one per format value, in order. Only when no %d
                // remains does a value go into %s, and replace puts that same value into every %s.
                // Example: "At least %d of %d" with format ["3","4"] gives "At least 3 of 4".
                if (pattern1.matcher(message[index]).find()) {
                    message[index] = message[index].replaceFirst("%d", passwordStrengthError.description.rules[index].format[occurrence]);
                } else if (pattern5.matcher(message[index]).find()) {
                    message[index] = message[index].replace("%s", passwordStrengthError.description.rules[index].format[occurrence]);
                }
            }
            if (passwordStrengthError.description.rules[index].items != null) {
                for (int itemIndex = 0; itemIndex < passwordStrengthError.description.rules[index].items.length; itemIndex++) {
                    message[index] += "\n\b\b*" + passwordStrengthError.description.rules[index].items[itemIndex].message;
                }
            }
        }
        // Joining is a second pass; because the heading ends in a newline and each message starts
        // with one, the heading is followed by a blank line.
        for (int index = 0; index < passwordStrengthError.description.rules.length; index++) {
            error += "\n";
            error += message[index] + ".";
        }

        return "Follow the Auth0 rules :\n" + error;
    }
}
