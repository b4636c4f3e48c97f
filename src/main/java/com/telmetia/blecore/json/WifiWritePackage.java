/*
 * Holds Wi-Fi settings and a TLS certificate number and turns them into hand-built JSON text.
 * toHostConfigJson emits the wifiCmsh and hstCnfg objects, and toWifiJSON adds an apCnfg object
 * with the SSID, the credentials chosen by security level, and wifiSec. Both take the hstCnfg body
 * from generateHostConfig, which writes empty strings when wifiData is null. serialize and
 * deserialize instead round-trip this object's own fields through Gson, a different layout from
 * the hand-built strings.
 */
package com.telmetia.blecore.json;

import com.telmetia.blecore.data.WifiData;
import com.telmetia.logging.AlLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class WifiWritePackage {

    private WifiData wifiData;
    private int tlsCert;

    public WifiWritePackage(final WifiData wifiData, final int tlsCertifacate) {
        this.wifiData = wifiData;
        this.tlsCert = tlsCertifacate;
    }

    /**
     * Any parse exception is logged and turned into a null result rather than thrown.
     */
    public static WifiWritePackage deserialize(final String json) {
        WifiWritePackage wifiWritePackage;
        try {
            Gson gson = new Gson();
            wifiWritePackage = gson.fromJson(json, WifiWritePackage.class);
        } catch (Exception e) {
            AlLog.e(e);
            wifiWritePackage = null;
        }
        return wifiWritePackage;
    }

    /**
     * Returns only the inner members without braces, which the callers wrap in the hstCnfg object;
     * ipDNS and altDNS both take getServer(), and tlsCert is written unquoted as a number while
     * the others are quoted strings.
     */
    private Object generateHostConfig() {

        //String Maker - Everything is put into this
        StringBuilder stringBuilder = new StringBuilder();

        if (this.wifiData != null) {
            stringBuilder.append("\"ipDNS\":\"").append(wifiData.getServer()).append("\",");
            stringBuilder.append("\"altDNS\":\"" + wifiData.getServer() + "\",");
            stringBuilder.append("\"scrCnn\":\"" + wifiData.getSecureConnection() + "\",");
            stringBuilder.append("\"dscvryTyp\":\"" + wifiData.getDiscoveryType() + "\",");
            stringBuilder.append("\"tlsCert\":" + tlsCert);
        } else {
            stringBuilder.append("\"ipDNS\":\"\",");
            stringBuilder.append("\"altDNS\":\"\",");
            stringBuilder.append("\"scrCnn\":\"\",");
            stringBuilder.append("\"dscvryTyp\":\"\",");
            stringBuilder.append("\"tlsCert\":" + tlsCert);
        }
        return stringBuilder.toString();
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson writes the value's String.valueOf text as a JSON string literal with HTML escaping off,
     * then the surrounding quotes are cut off; e.g. a"b becomes "a\"b" and then a\"b, ready to
     * place between quotes. A null value becomes the text null.
     */
    static String escape(final Object value) {
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(String.valueOf(value));
        return json.substring(1, json.length() - 1);
    }

    /**
     * Builds {"wifiCmsh":{"saveCnfgs":...},"hstCnfg":{...}}, with saveCnfgs defaulting to "F" when
     * there is no wifiData.
     */
    public String toHostConfigJson() {

        //String Maker - Everything is put into this
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");

        //WifiCmsh Data
        stringBuilder.append("\"wifiCmsh\":{");
        if (this.wifiData != null) {
            stringBuilder.append(("\"saveCnfgs\":\"" + wifiData.shouldSaveConfigs() + "\""));
        } else {
            stringBuilder.append("\"saveCnfgs\":\"F\"");
        }
        stringBuilder.append("},");

        //Host Config Data
        stringBuilder.append("\"hstCnfg\":{")
                .append(this.generateHostConfig())
                .append("}");

        stringBuilder.append("}");

        return stringBuilder.toString();
    }

    public String toWifiJSON() {

        //String Maker - Everything is put into this
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");

        //WifiCmsh Data
        stringBuilder.append("\"wifiCmsh\":{");
        if (this.wifiData != null) {
            stringBuilder.append(("\"saveCnfgs\":\"" + wifiData.shouldSaveConfigs() + "\""));
        } else {
            stringBuilder.append("\"saveCnfgs\":\"F\"");
        }
        stringBuilder.append("},");

        //Host Config Data
        stringBuilder.append("\"hstCnfg\":{")
                .append(this.generateHostConfig())
                .append("},");

        //AP Data
        stringBuilder.append("\"apCnfg\":{");

        //SSID
        StringBuilder apDataBuilder = new StringBuilder();
        if (this.wifiData != null) {
            apDataBuilder.append("\"ssid\":\"").append(escape(wifiData.getSSID())).append("\",");
        } else {
            apDataBuilder.append("\"ssid\":\"\",");
        }

        //Security
        int sec = (wifiData != null ? wifiData.getSecurity() : 0);
        // Level 3 adds password and key index, level 2 adds password and user name, level 1 adds
        // the password only, and any other level adds nothing; each entry ends in a comma because
        // wifiSec always follows.
        switch (sec) {
            case 3:
                apDataBuilder.append("\"psswd\":\"").append(escape(this.wifiData.getPassword())).append("\",");
                apDataBuilder.append("\"kyIndx\":\"" + this.wifiData.getKey() + "\",");
                break;
            case 2:
                apDataBuilder.append("\"psswd\":\"").append(escape(this.wifiData.getPassword())).append("\",");
                apDataBuilder.append("\"usrNm\":\"" + escape(this.wifiData.getUserName()) + "\",");
                break;
            case 1:
                apDataBuilder.append("\"psswd\":\"").append(escape(this.wifiData.getPassword())).append("\",");
                break;
        }
        if (this.wifiData != null) {
            // wifiSec carries getSecurityValue(), which is separate from the numeric getSecurity()
            // used to choose the credential fields.
            apDataBuilder.append("\"wifiSec\":\"").append(this.wifiData.getSecurityValue()).append("\"");
        }
        else {
            apDataBuilder.append("\"wifiSec\":\"\"");
        }

        stringBuilder.append(apDataBuilder.toString());
        stringBuilder.append("}");

        //Closing Portion of ENTIRE JSON
        stringBuilder.append("}");
        return stringBuilder.toString();

    }

}
