package com.telmetia.blecore.data.parameters;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Contains WifiParameters
 *
 */
public class WifiParameters implements Serializable
{

//**********************************************************************************************************************
// private members
//**********************************************************************************************************************

    /**
     * Enable DNS to pick up an address when using dynamic addressing.
     */
    @SerializedName("dns")
    private String altDNS;

    /**
     * The value is stored and serialized as given and not interpreted here.
     */
    @SerializedName("dscvryTyp")
    private String dscvryTyp;

    /**
     * Wifi Static IP
     */
    @SerializedName("ip")
    private String ip;

    @SerializedName("ipDNS")
    private String ipDNS;

    @SerializedName("kyIndx")
    private String kyIndx;

    /**
     * Held as a plain String and written out by toJSON like every other non-null field.
     */
    @SerializedName("psswd")
    private String psswd;

    @SerializedName("scrCnn")
    private String scrCnn;

    @SerializedName("ssid")
    private String ssid;

    @SerializedName("usrNm")
    private String usrNm;

    private String wifiEnable;

    @SerializedName("wifiSec")
    private String wifiSec;

//**********************************************************************************************************************
// Public Methods
//**********************************************************************************************************************

    /**
     * @return WifiParameters instance from given json string
     */
    public static WifiParameters fromJson(String json)
    {
        // A fresh default Gson is built on each call; no shared configuration applies.
        Gson gson = new Gson();
        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON. Unknown keys are ignored and missing keys leave fields null.
        return gson.fromJson(json, WifiParameters.class);
    }

    /**
     * Enable DNS to pick up an address when using dynamic addressing. NFO - DHCP sends IP and
     * Subnet mask to auxiliary address, DYN - DHCP address and DNS server address are the same, STC - The two are distinct.
     */
    public String getAltDNS()
    {
        // A code such as "NFO", "DYN" or "STC" as described above, returned as received.
        return altDNS;
    }

    /**
     * dscvryTyp
     */
    public String getDscvryTyp()
    {
        return dscvryTyp;
    }

    /**
     *
     * @return Wifi Static IP
     */
    public String getIp()
    {
        return ip;
    }

    public String getIpDNS()
    {
        return ipDNS;
    }

    public String getKyIndx()
    {
        return kyIndx;
    }

    public String getPsswd()
    {
        return psswd;
    }

    public String getScrCnn()
    {
        return scrCnn;
    }

    public String getSsid()
    {
        return ssid;
    }

    public String getUsrNm()
    {
        return usrNm;
    }

    public String getWifiEnable()
    {
        return wifiEnable;
    }

    public String getWifiSec()
    {
        return wifiSec;
    }

    public void setAltDNS(String altDNS)
    {
        this.altDNS = altDNS;
    }

    public void setDscvryTyp(String dscvryTyp)
    {
        this.dscvryTyp = dscvryTyp;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public void setIpDNS(String ipDNS)
    {
        this.ipDNS = ipDNS;
    }

    public void setKyIndx(String kyIndx)
    {
        this.kyIndx = kyIndx;
    }

    public void setPsswd(String psswd)
    {
        this.psswd = psswd;
    }

    public void setScrCnn(String scrCnn)
    {
        this.scrCnn = scrCnn;
    }

    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }

    public void setUsrNm(String usrNm)
    {
        this.usrNm = usrNm;
    }

    public void setWifiEnable(String wifiEnable)
    {
        this.wifiEnable = wifiEnable;
    }

    public void setWifiSec(String wifiSec)
    {
        this.wifiSec = wifiSec;
    }

    /**
     * @return WifiParameters instance converted into string Json
     */
    public String toJSON()
    {
        Gson gson = new Gson();
        // Default Gson omits null fields, so parameters that were never set produce no key at all
        // rather than a JSON null.
        return gson.toJson(this);
    }

}
