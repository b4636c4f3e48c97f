/*
 * Builds the same Wi-Fi fields as WifiWritePackage.toWifiJSON but nests hstCnfg, apCnfg and
 * saveCnfgs all inside one wifiCmsh object, and reuses WifiWritePackage.escape for the SSID and
 * credentials. deserialize parses into WifiWritePackage, not this class, and logs failures at
 * debug level before returning null. serialize writes this object's own fields through Gson.
 */
package com.telmetia.blecore.json;

import com.telmetia.blecore.data.WifiData;
import com.telmetia.logging.AlLog;
import com.google.gson.Gson;

public class WifiWritePackageHmac {

    /**
     * Same text as the prefix written just before the escaped password value in toWifiJSON.
     */
    public static final String WIFI_PASS_TAG = "\"psswd\":\"";

    private WifiData wifiData;
    private int tlsCert;

    public WifiWritePackageHmac(final WifiData wifiData, final int tlsCert) {
        this.wifiData = wifiData;
        this.tlsCert = tlsCert;
    }

    public static WifiWritePackage deserialize(final String json) {
        WifiWritePackage wifiWritePackage;
        try {
            Gson gson = new Gson();
            wifiWritePackage = gson.fromJson(json, WifiWritePackage.class);
        } catch (Exception e) {
            AlLog.d(e);
            wifiWritePackage = null;
        }
        return wifiWritePackage;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String toWifiJSON() {

        //String Maker - Everything is put into this
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");

        //WifiCmsh Data
        stringBuilder.append("\"wifiCmsh\":{");

        //Host Config Data
        stringBuilder.append("\"hstCnfg\":{");

        StringBuilder hstBuilder = new StringBuilder();
        if (this.wifiData != null) {
            hstBuilder.append("\"ipDNS\":\"").append(wifiData.getServer()).append("\",");
            hstBuilder.append("\"altDNS\":\"" + wifiData.getServer() + "\",");
            hstBuilder.append("\"scrCnn\":\"" + wifiData.getSecureConnection() + "\",");
            hstBuilder.append("\"dscvryTyp\":\"" + wifiData.getDiscoveryType() + "\",");
            hstBuilder.append("\"tlsCert\":" + tlsCert);
        } else {
            // Without wifiData this body has only altDNS, scrCnn and dscvryTyp; there is no ipDNS
            // or tlsCert, unlike WifiWritePackage's empty host config.
            hstBuilder.append("\"altDNS\":\"\",");
            hstBuilder.append("\"scrCnn\":\"\",");
            hstBuilder.append("\"dscvryTyp\":\"\"");
        }
        stringBuilder.append(hstBuilder.toString());

        stringBuilder.append("},");

        //AP Data
        stringBuilder.append("\"apCnfg\":{");

        //SSID
        StringBuilder apDataBuilder = new StringBuilder();
        if (this.wifiData != null) {
            apDataBuilder.append("\"ssid\":\"").append(WifiWritePackage.escape(wifiData.getSSID())).append("\",");
        } else {
            apDataBuilder.append("\"ssid\":\"\",");
        }

        //Security
        int sec = (wifiData != null ? wifiData.getSecurity() : 0);
        switch (sec) {
            case 3:
                apDataBuilder.append("\"psswd\":\"").append(WifiWritePackage.escape(this.wifiData.getPassword())).append("\",");
                apDataBuilder.append("\"kyIndx\":\"" + this.wifiData.getKey() + "\",");
                break;
            case 2:
                apDataBuilder.append("\"psswd\":\"").append(WifiWritePackage.escape(this.wifiData.getPassword())).append("\",");
                apDataBuilder.append("\"usrNm\":\"" + WifiWritePackage.escape(this.wifiData.getUserName()) + "\",");
                break;
            case 1:
                apDataBuilder.append("\"psswd\":\"").append(WifiWritePackage.escape(this.wifiData.getPassword())).append("\",");
                break;
        }
        if (this.wifiData != null) {
            apDataBuilder.append("\"wifiSec\":\"").append(this.wifiData.getSecurityValue()).append("\"");
        }
        else {
            apDataBuilder.append("\"wifiSec\":\"\"");
        }

        stringBuilder.append(apDataBuilder.toString());
        // Closes apCnfg with a trailing comma because saveCnfgs follows inside the same wifiCmsh
        // object.
        stringBuilder.append("},");


        //WifiCmsh Data
        if (this.wifiData != null) {
            stringBuilder.append(("\"saveCnfgs\":\"" + wifiData.shouldSaveConfigs() + "\""));
        } else {
            stringBuilder.append("\"saveCnfgs\":\"F\"");
        }

        //Closing Portion of ENTIRE JSON
        stringBuilder.append("}").append("}");

        return stringBuilder.toString();

    }

}
