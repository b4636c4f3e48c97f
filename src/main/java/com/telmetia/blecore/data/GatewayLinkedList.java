package com.telmetia.blecore.data;

import com.telmetia.blecore.data.parameters.gateway.LinkedDeviceReadData;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class defines the list of devices that are already linked to the gateway
 */
public class GatewayLinkedList implements Serializable {

    /**
     * The JSON key is "linkList". Plain Gson is used here without the Boolean adapter.
     */
    public ArrayList<LinkedDeviceReadData> linkList;

    /**
     * Converts json to its corresponding java form.
     */
    public static GatewayLinkedList fromJson(String jsonString) {
        return new Gson().fromJson(jsonString, GatewayLinkedList.class);
    }

    public static String toJson(GatewayLinkedList linkedList) {
        return new Gson().toJson(linkedList);
    }

}
