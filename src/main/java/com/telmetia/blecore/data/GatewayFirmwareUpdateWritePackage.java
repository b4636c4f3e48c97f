package com.telmetia.blecore.data;

import com.google.gson.Gson;

import java.util.ArrayList;

public class GatewayFirmwareUpdateWritePackage {
    /**
     * The JSON key is the field name "edgeDeviceFwUrls", not the getter and setter name.
     */
    public ArrayList<EdgeDeviceFirmwareUrl> edgeDeviceFwUrls;

    /**
     * Creates a Gson object, then converts the package into a String and returns it
     */
    public static String toJson(GatewayFirmwareUpdateWritePackage writePackage) {
        // Plain Gson, without the Boolean adapter the config classes register. A null package
        // serializes to "null".
        Gson gsonFirm = new Gson();
        return gsonFirm.toJson(writePackage);
    }

    public ArrayList<EdgeDeviceFirmwareUrl> getEdgeDeviceFirmwareUrls(){
        return edgeDeviceFwUrls;
    }

    public void setEdgeDeviceFirmwareUrls(ArrayList<EdgeDeviceFirmwareUrl> edgeDeviceFwUrls){
        this.edgeDeviceFwUrls = edgeDeviceFwUrls;
    }

}
