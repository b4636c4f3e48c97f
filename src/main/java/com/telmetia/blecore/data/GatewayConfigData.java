/*
 * Wraps a single GatewayDeviceInfo and converts it to and from JSON with a Gson that has
 * BooleanTypeGsonAdapter registered for Boolean. getMainFirmware reaches through the device info
 * to its firmware parameters. It returns null instead of throwing when either level is absent.
 */
package com.telmetia.blecore.data;

import com.telmetia.blecore.data.parameters.gateway.GatewayDeviceInfo;
import com.telmetia.blecore.utility.BooleanTypeGsonAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * Class to metalise configuration data model for gateway
 */
public class GatewayConfigData implements Serializable {

    /**
     * Gson skips static fields, so these constants never appear in toJSON output and are never
     * overwritten by fromJson; they exist only for other code to read.
     */
    public static final String DST_ENABLE = "true";
    public static final String DST_START = "3022";
    public static final String DST_END = "B012";
    public static final String IP_INTERFACE_ID = "eth0";
    public static final String IP_INTERFACE_ENABLE = "T";
    private GatewayDeviceInfo gatewayDeviceInfo;

    public GatewayConfigData() {
    }

    /**
     * Returns a new instance; the receiver is not modified.
     */
    public GatewayConfigData fromJson(String jsonString) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeGsonAdapter())
                .create();
        return gson.fromJson(jsonString, new TypeToken<GatewayConfigData>() {
        }.getType());
    }

    public GatewayDeviceInfo getGatewayDeviceInfo() {
        return gatewayDeviceInfo;
    }

    public String getMainFirmware() {
        if (gatewayDeviceInfo != null && gatewayDeviceInfo.getFirmwareParameters() != null) {
            return gatewayDeviceInfo.getFirmwareParameters().getMainFirmware();
        }
        return null;
    }

    public void setGatewayDeviceInfo(GatewayDeviceInfo gatewayDeviceInfo) {
        this.gatewayDeviceInfo = gatewayDeviceInfo;
    }

    public String toJSON() {

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeGsonAdapter())
                .create();
        String json = gson.toJson(this);

        return json;
    }

}
