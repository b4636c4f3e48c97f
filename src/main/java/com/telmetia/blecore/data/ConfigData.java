/*
 * Holds the configuration read back from a lock or gateway as one object tree, with one field for
 * each JSON section. It converts that tree to and from JSON with Gson, and both directions build a
 * fresh Gson with BooleanTypeGsonAdapter registered for Boolean, so parsing and writing handle
 * Boolean values the same way. Any section missing from the input JSON stays null, and the getters
 * return it unchanged. Because the class implements Serializable, Java serialization of an
 * instance also requires every non-null section object to be serializable.
 */
package com.telmetia.blecore.data;

import com.telmetia.blecore.data.parameters.BatteryParameters;
import com.telmetia.blecore.data.parameters.ChassisParameters;
import com.telmetia.blecore.data.parameters.ConfigurationParameters;
import com.telmetia.blecore.data.parameters.DeviceProfile;
import com.telmetia.blecore.data.parameters.EthernetConfig;
import com.telmetia.blecore.data.parameters.FirmwareParameters;
import com.telmetia.blecore.data.parameters.GenParameters;
import com.telmetia.blecore.data.parameters.GeneralPurposeInputConfig;
import com.telmetia.blecore.data.parameters.GeneralPurposeOutputConfig;
import com.telmetia.blecore.data.parameters.HmacData;
import com.telmetia.blecore.data.parameters.LineParameters;
import com.telmetia.blecore.data.parameters.ReaderParameters;
import com.telmetia.blecore.data.parameters.RsiParameters;
import com.telmetia.blecore.data.parameters.WifiParameters;
import com.telmetia.blecore.data.parameters.gateway.Ipv4Interfaces;
import com.telmetia.blecore.utility.BooleanTypeGsonAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * Class to metalise configuration data model for lock and gateway
 */
public class ConfigData implements Serializable {

    /**
     * The JSON key differs from the Java name for most fields: this one is read and written as
     * "fwVer", not "fwVerPrmtrs". Code that builds or parses this JSON by hand has to use the
     * annotated keys.
     */
    @SerializedName("fwVer")
    public FirmwareParameters fwVerPrmtrs;

    @SerializedName("genPrmtrs")
    public GenParameters genParameters;

    @SerializedName("lockPrmtrs")
    public ConfigurationParameters lockPrmtrs;

    @SerializedName("rdrPrmtrs")
    public ReaderParameters rdrPrmtrs;

    @SerializedName("rsiPrmtrs")
    public RsiParameters rsiPrmtrs;

    @SerializedName("chassisPrmtrs")
    public ChassisParameters chassisPrmtrs;

    /**
     * The key "wifiStngs" does not follow from the field name wifiPrmtrs. Renaming the field
     * leaves the JSON alone, but changing the annotation changes the key Gson reads and writes.
     */
    @SerializedName("wifiStngs")
    public WifiParameters wifiPrmtrs;

    @SerializedName("ethConfig")
    public EthernetConfig ethConfig;

    @SerializedName("hmacData")
    public HmacData hmacData;

    @SerializedName("lineV")
    public LineParameters linePrmtrs;

    @SerializedName("battV")
    public BatteryParameters battPrmtrs;

    @SerializedName("dvcProfile")
    public DeviceProfile deviceProfile;

    /**
     * Unlike the fields above, these last three are private. Gson still reads and writes them
     * because it reflects on all non-transient instance fields; other code reaches them only
     * through the accessors.
     */
    @SerializedName("gpi")
    private GeneralPurposeInputConfig generalPurposeInputs;

    @SerializedName("gpo")
    private GeneralPurposeOutputConfig generalPurposeOutputs;

    @SerializedName("ipv4Interfaces")
    private Ipv4Interfaces ipv4Interfaces;

    /**
     * Ignores the receiver: it parses the string into a new ConfigData and returns it, so callers
     * must use the return value. The TypeToken here is equivalent to ConfigData.class because the
     * type has no type parameters.
     */
    public ConfigData fromJson(String jsonString) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeGsonAdapter())
                .create();
        return gson.fromJson(jsonString, new TypeToken<ConfigData>() {
        }.getType());
    }

    public BatteryParameters getBattPrmtrs() {
        return battPrmtrs;
    }

    public ChassisParameters getChassisPrmtrs() {
        return chassisPrmtrs;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public EthernetConfig getEthConfig() {
        return ethConfig;
    }

    public FirmwareParameters getFwVerPrmtrs() {
        return fwVerPrmtrs;
    }

    public GenParameters getGenParameters() {
        return genParameters;
    }

    public GeneralPurposeInputConfig getGeneralPurposeInputs() {
        return generalPurposeInputs;
    }

    public GeneralPurposeOutputConfig getGeneralPurposeOutputs() {
        return generalPurposeOutputs;
    }

    public HmacData getHmacData() {
        return hmacData;
    }

    public Ipv4Interfaces getIpv4Interfaces() {
        return ipv4Interfaces;
    }

    public LineParameters getLinePrmtrs() {
        return linePrmtrs;
    }

    public ConfigurationParameters getLockPrmtrs() {
        return lockPrmtrs;
    }

    public ReaderParameters getRdrPrmtrs() {
        return rdrPrmtrs;
    }

    public RsiParameters getRsiPrmtrs() {
        return rsiPrmtrs;
    }

    public WifiParameters getWifiPrmtrs() {
        return wifiPrmtrs;
    }

    public void setBattPrmtrs(BatteryParameters battPrmtrs) {
        this.battPrmtrs = battPrmtrs;
    }

    public void setChassisPrmtrs(ChassisParameters chassisPrmtrs) {
        this.chassisPrmtrs = chassisPrmtrs;
    }

    public void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    public void setEthConfig(EthernetConfig ethConfig) {
        this.ethConfig = ethConfig;
    }

    public void setFwVerPrmtrs(FirmwareParameters fwVerPrmtrs) {
        this.fwVerPrmtrs = fwVerPrmtrs;
    }

    public void setGenParameters(GenParameters genParameters) {
        this.genParameters = genParameters;
    }

    public void setGeneralPurposeInputs(GeneralPurposeInputConfig generalPurposeInputs) {
        this.generalPurposeInputs = generalPurposeInputs;
    }

    public void setGeneralPurposeOutputs(GeneralPurposeOutputConfig generalPurposeOutputs) {
        this.generalPurposeOutputs = generalPurposeOutputs;
    }

    public void setHmacData(HmacData hmacData) {
        this.hmacData = hmacData;
    }

    public void setIpv4Interfaces(Ipv4Interfaces ipv4Interfaces) {
        this.ipv4Interfaces = ipv4Interfaces;
    }

    public void setLinePrmtrs(LineParameters linePrmtrs) {
        this.linePrmtrs = linePrmtrs;
    }

    public void setLockPrmtrs(ConfigurationParameters lockPrmtrs) {
        this.lockPrmtrs = lockPrmtrs;
    }

    public void setRdrPrmtrs(ReaderParameters rdrPrmtrs) {
        this.rdrPrmtrs = rdrPrmtrs;
    }

    public void setRsiPrmtrs(RsiParameters rsiPrmtrs) {
        this.rsiPrmtrs = rsiPrmtrs;
    }

    public void setWifiPrmtrs(WifiParameters wifiPrmtrs) {
        this.wifiPrmtrs = wifiPrmtrs;
    }

    /**
     * Serializes every section under its annotated key. By default Gson skips null fields, so a
     * ConfigData with only genParameters set produces just a "genPrmtrs" object and no keys for
     * the other fourteen sections.
     */
    public String toJSON() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeGsonAdapter())
                .create();
        return gson.toJson(this);
    }
}
