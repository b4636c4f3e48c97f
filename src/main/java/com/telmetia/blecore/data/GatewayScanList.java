package com.telmetia.blecore.data;

import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * This class represents the scan list data that is returned from the gateway when the app sends a command for the gateway list of the currently scanned devices
 */
public class GatewayScanList {

    public ArrayList<GatewayScanDevicesReadData> gatewayScanList;

    /**
     * The text is parsed first so that valid JSON which is not an object, such as an array,
     * returns null instead of failing in the Gson conversion. Malformed JSON still throws.
     */
    public static GatewayScanList fromJson(String jsonString) throws IllegalStateException {
        Gson gson = new Gson();
        JsonElement element = new JsonParser().parse(jsonString);
        if (element != null && element.isJsonObject()) {
            return gson.fromJson(jsonString, GatewayScanList.class);
        }
        return null;
    }

    public static String toJson(GatewayScanList list) {
        return new Gson().toJson(list);
    }

}
