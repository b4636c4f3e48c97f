/*
 * Stand-in for the cloud service's lookup lists (not the real service): the plain, readable
 * key/value lists of each category the app asks for (LookUpType), built in code.
 */
package com.telmetia.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** The lookup lists, category -> [{"Key": k, "Value": v}], in the order the app shows them. */
final class Lookups {
    private Lookups() {
    }

    static void fill(Map<String, JsonArray> l) {
        put(l, "adarelockdelay", "10", "10 seconds", "20", "20 seconds", "30", "30 seconds", "60", "60 seconds");
        put(l, "autounlockfunction", "disabled", "Disabled", "enabled", "Enabled");
        put(l, "credentialfunction", "NormalAccess", "NormalAccess", "ToggleAccess", "ToggleAccess",
                "FreezeAccess", "FreezeAccess", "PassThrough", "PassThrough");
        put(l, "credentialtype", "Card", "Card", "Pin", "PIN", "Mobile", "Mobile");
        put(l, "failmode", "Secure", "Fail secure", "Unsecure", "Fail safe", "AsIs", "As is");
        put(l, "lockfunction", "storeroom", "Storeroom", "office", "Office", "classroom", "Classroom",
                "privacy", "Privacy", "apartment", "Apartment");
        put(l, "locktype", "mortise", "Mortise", "cylindrical", "Cylindrical", "exitdevice", "Exit device");
        put(l, "operatorrole", "SiteAdmin", "Site Admin", "Manager", "Manager", "Operator", "Operator");
        put(l, "relockdelay", "3", "3 seconds", "5", "5 seconds", "10", "10 seconds", "15", "15 seconds",
                "30", "30 seconds");
        put(l, "proppeddoortrigger", "10", "10 seconds", "30", "30 seconds", "60", "1 minute", "300", "5 minutes");
        put(l, "timezone", "America/New_York", "(UTC-05:00) Eastern Time", "America/Chicago", "(UTC-06:00) Central Time",
                "America/Denver", "(UTC-07:00) Mountain Time", "America/Los_Angeles", "(UTC-08:00) Pacific Time",
                "Europe/London", "(UTC+00:00) London", "Europe/Berlin", "(UTC+01:00) Berlin",
                "Pacific/Honolulu", "(UTC-10:00) Hawaii", "America/Anchorage", "(UTC-09:00) Alaska",
                "America/Phoenix", "(UTC-07:00) Arizona", "America/Halifax", "(UTC-04:00) Atlantic Time",
                "America/Sao_Paulo", "(UTC-03:00) Brasilia", "Europe/Athens", "(UTC+02:00) Athens",
                "Asia/Dubai", "(UTC+04:00) Dubai", "Asia/Kolkata", "(UTC+05:30) India", "Asia/Tokyo", "(UTC+09:00) Tokyo",
                "Australia/Sydney", "(UTC+10:00) Sydney");
        put(l, "marketsegment", "Commercial", "Commercial", "Education", "Education", "Healthcare", "Healthcare",
                "Multifamily", "Multifamily", "Government", "Government");
        put(l, "readersensitivity", "low", "Low", "medium", "Medium", "high", "High");
        put(l, "sitesoftware", "Engage", "Engage", "Other", "Other access control software");
        put(l, "devicepdfurls", "nde", "https://docs.invalid/nde.pdf", "le", "https://docs.invalid/le.pdf",
                "gwe", "https://docs.invalid/gwe.pdf", "mt-20w", "https://docs.invalid/mt-20w.pdf");
        put(l, "bleperformance", "normal", "Normal", "extended", "Extended");
        put(l, "blecredentialrange", "short", "Short", "medium", "Medium", "long", "Long");
        put(l, "standbyledcolor", "red", "Red", "green", "Green", "blue", "Blue");
        put(l, "standbyledstate", "off", "Off", "on", "On", "blink", "Blink");
        put(l, "credentialreadled", "green", "Green", "blue", "Blue", "off", "Off");
        put(l, "keypadoutputformat", "8bit", "8-bit burst", "4bit", "4-bit burst", "26bit", "26-bit Wiegand");
        put(l, "keypadfacilitycode", "0", "0", "1", "1", "255", "255");
        put(l, "readeroutputformat", "wiegand26", "26-bit Wiegand", "wiegand34", "34-bit Wiegand",
                "clockdata", "Clock and data");
        put(l, "userCanCreateSiteForSiteSoftware", "Engage", "1", "Other", "0");
        put(l, "IpSecProfile", "none", "None", "default", "Default");
        put(l, "StrikeSelect", "fail-secure", "Fail secure", "fail-safe", "Fail safe");
        put(l, "ActivateAuxRelay", "never", "Never", "unlocked", "When unlocked", "alarm", "On alarm");
    }

    private static void put(Map<String, JsonArray> l, String category, String... pairs) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("Key", pairs[i]);
            o.addProperty("Value", pairs[i + 1]);
            a.add(o);
        }
        l.put(category, a);
    }
}
