/*
 * Plain holder for one device's firmware update entry: five String fields, each with a getter and
 * setter, and no other logic. When written with Gson, the JSON keys are the field names fwDwnldTm,
 * fwImplTm, fwVer, fwurl and mdl.
 */
package com.telmetia.blecore.data;

public class EdgeDeviceFirmwareUrl {

    private String fwDwnldTm;
    private String fwImplTm;
    private String fwVer;
    private String fwurl;
    private String mdl;

    /**
     * Every field starts null until its setter is called.
     */
    public EdgeDeviceFirmwareUrl() {
    }

    public String getFwDwnldTm() {
        return fwDwnldTm;
    }

    public String getFwImplTm() {
        return fwImplTm;
    }

    public String getFwVer() {
        return fwVer;
    }

    public String getFwurl() {
        return fwurl;
    }

    public String getMdl() {
        return mdl;
    }

    public void setFwDwnldTm(String fwDwnldTm) {
        this.fwDwnldTm = fwDwnldTm;
    }

    public void setFwImplTm(String fwImplTm) {
        this.fwImplTm = fwImplTm;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }

    public void setFwurl(String fwurl) {
        this.fwurl = fwurl;
    }

    public void setMdl(String mdl) {
        this.mdl = mdl;
    }
}
