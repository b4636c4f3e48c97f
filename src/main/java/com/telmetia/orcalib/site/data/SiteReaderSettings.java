package com.telmetia.orcalib.site.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.orcalib.common.utility.ParseUtility;
import com.telmetia.orcalib.user.data.ListItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Objects from this class represent a set of reader settings.
 * <p>
 * This class contains an open key value map which could contain keys
 * </p>
 * <ul>
 * <li>mi14443</li>
 * <li>mip14443</li>
 * <li>noc14443</li>
 * <li>proxGECASI</li>
 * <li>iClsUID40b</li>
 * <li>iClsSec</li>
 * <li>uid14443</li>
 * <li>uid15693</li>
 * <li>proxConfHID</li>
 * <li>proxConfGE4001</li>
 * <li>proxConfGE4002</li>
 * <li>proxConfAWID</li>
 * <li>rdrSense</li>
 * </ul>
 * Setters only update keys that are already present in the map.
 */
public class SiteReaderSettings extends ListItem implements Serializable {
    /**
     * Adds these ListItem field names to the exclusion list, after the entries the parent adds.
     */
    @Override
    public void AddExcludeFieldNames() {
        super.AddExcludeFieldNames();
        this.excludedFieldNames.add("originallySelected");
        this.excludedFieldNames.add("location");
        this.excludedFieldNames.add("pendingIndicator");
        this.excludedFieldNames.add("active");
        this.excludedFieldNames.add("alerts");
    }
    /**
     * Every accessor lowercases its key, so keys must be stored in lowercase. For example,
     * "proxConfGE4001" is looked up as "proxconfge4001". Values are strings.
     */
    private HashMap<String,String> settings;

    /**
     * Creates a deep clone (copy by value) of an instance of the SiteReaderSettings class.
     * @return the clone, or null if serialization fails
     */
    public SiteReaderSettings deepClone() {
        // Round-trips the whole object, ListItem state included, through Java serialization, so
        // the clone shares no map with the original. A non-serializable field makes writeObject
        // throw an IOException, and the method then returns null.
        try{
            ByteArrayOutputStream byteos = new ByteArrayOutputStream();
            ObjectOutputStream objos = new ObjectOutputStream(byteos);
            objos.writeObject(this);
            ByteArrayInputStream bytein = new ByteArrayInputStream(
                    byteos.toByteArray());
            ObjectInputStream objin = new ObjectInputStream(bytein);
            return (SiteReaderSettings) objin.readObject();
        }catch (IOException e){
            return null;
        }catch (ClassNotFoundException cnfe){
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Requires an exact class match, so a subclass instance never equals a SiteReaderSettings.
        if(o==null || SiteReaderSettings.class != o.getClass())
            return false;

        SiteReaderSettings s = (SiteReaderSettings) o;

        // Equality rests only on the settings map; ListItem state is ignored. A null map on this
        // object throws NullPointerException.
        return (this.settings.equals(s.settings));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: rests only on the settings map.
        return (this.settings == null) ? 0 : this.settings.hashCode();
    }

    /**
     * This constructor is private, so CREATOR builds instances from a parcel. It reads parent
     * state, then the map, matching writeToParcel.
     */
    private SiteReaderSettings(Parcel in){
        super(in);
        settings = (HashMap<String,String>)in.readSerializable();
    }

    /** Gets a value indicating whether support for MiFare cards is enabled. */
    public Boolean getMi14443() {
        // A missing key makes get return null, which is passed to ParseUtility unchanged.
        return ParseUtility.parseValueAsBoolean(this.settings.get("mi14443".toLowerCase()));
    }

    /** Gets a value indicating whether Mifare Plus cards are supported */
    public Boolean getMip14443() {
        return ParseUtility.parseValueAsBoolean(this.settings.get("mip14443".toLowerCase()));
    }

    /** Gets a value indicating whether NOC cards are supported */
    public Boolean getNoc14443() {
        return ParseUtility.parseValueAsBoolean(this.settings.get("noc14443".toLowerCase()));
    }

    /** Gets a value indicating whether support for Proximity cards from GE 4001 is enabled */
    public Boolean getProxConfGe4001() {
        return ParseUtility.parseValueAsBoolean(this.settings.get("proxConfGE4001".toLowerCase()));
    }

    /** Gets a value indicating whether support for Proximity cards from GE 4002 is enabled */
    public Boolean getProxConfGe4002() {
        return ParseUtility.parseValueAsBoolean(this.settings.get("proxConfGE4002".toLowerCase()));
    }

    /** Gets a value indicating whether support for Proximity cards from AWID is enabled */
    public Boolean getProxConfGeAwid() {
        // Reads the proxConfAWID key.
        return ParseUtility.parseValueAsBoolean(this.settings.get("proxConfAWID".toLowerCase()));
    }

    /** Gets a value indicating whether support for Proximity cards from HID is enabled */
    public Boolean getProxConfHid() {
        return ParseUtility.parseValueAsBoolean(this.settings.get("proxConfHID".toLowerCase()));
    }

    /** This setting indicates if support for cards from GE CASI is enabled. */
    public Boolean getProxGeCasi() {
        return ParseUtility.parseValueAsBoolean(this.settings.get("proxGECASI".toLowerCase()));
    }

    /** Gets the reader sense setting */
    public String getRdrSense() {
        return ParseUtility.parseValueAsString(this.settings.get("rdrSense".toLowerCase()));
    }

    /** This setting indicates if UID read mode for 14443 cards is enabled. */
    public Boolean getUid14443() {
        return ParseUtility.parseValueAsBoolean(this.settings.get("uid14443".toLowerCase()));
    }

    /** This setting indicates if UID read mode for 15693 cards is enabled. */
    public Boolean getUid15693() {
        return ParseUtility.parseValueAsBoolean(this.settings.get("uid15693".toLowerCase()));
    }

    /** Gets the iClass secure setting. */
    public Boolean getiClsSec() {
        return ParseUtility.parseValueAsBoolean(this.settings.get("iClsSec".toLowerCase()));
    }

    /** Gets a value indicating whether support for iClass 40 bit UID is enabled. */
    public Boolean getiClsUid40b() {
        return ParseUtility.parseValueAsBoolean(this.settings.get("iClsUID40b".toLowerCase()));
    }

    /** Sets a value indicating whether support for MiFare cards is enabled. */
    public void setMi14443(Boolean mi14443) {
        // Reader flags are stored as "1" or "0". mi14443 is unboxed before the key check, so null
        // throws even when the key is absent. An absent key leaves the map unchanged.
        String value = (mi14443) ? "1" : "0";
        if(this.settings.containsKey("mi14443".toLowerCase()))
            this.settings.put("mi14443".toLowerCase(), value.toString());
    }

    /** Sets a value indicating whether Mifare Plus cards are supported */
    public void setMip14443(Boolean mip14443) {
        // Uses the same "1"/"0" encoding and null rule as setMi14443.
        String value = (mip14443) ? "1" : "0";
        if(this.settings.containsKey("mip14443".toLowerCase()))
            this.settings.put("mip14443".toLowerCase(), value.toString());
    }

    /** Sets a value indicating whether NOC cards are supported */
    public void setNoc14443(Boolean noc14443) {
        String value = (noc14443) ? "1" : "0";
        if(this.settings.containsKey("noc14443".toLowerCase()))
            this.settings.put("noc14443".toLowerCase(), value.toString());
    }

    /** Sets a value indicating whether support for Proximity cards from GE 4001 is enabled */
    public void setProxConfGe4001(Boolean proxConfGe4001) {
        // Uses the same "1"/"0" encoding and null rule as setMi14443.
        String value = (proxConfGe4001) ? "1" : "0";
        if(this.settings.containsKey("proxConfGE4001".toLowerCase()))
            this.settings.put("proxConfGE4001".toLowerCase(), value.toString());
    }

    /** Sets a value indicating whether support for Proximity cards from GE 4002 is enabled */
    public void setProxConfGe4002(Boolean proxConfGe4002) {
        String value = (proxConfGe4002) ? "1" : "0";
        if(this.settings.containsKey("proxConfGE4002".toLowerCase()))
            this.settings.put("proxConfGE4002".toLowerCase(), value.toString());
    }

    /** Sets a value indicating whether support for Proximity cards from AWID is enabled */
    public void setProxConfGeAwid(Boolean proxConfGeAwid) {
        String value = (proxConfGeAwid) ? "1" : "0";
        if(this.settings.containsKey("proxConfAWID".toLowerCase()))
            this.settings.put("proxConfAWID".toLowerCase(), value.toString());
    }

    /** Sets a value indicating whether support for Proximity cards from HID is enabled */
    public void setProxConfHid(Boolean proxConfHid) {
        String value = (proxConfHid) ? "1" : "0";
        if(this.settings.containsKey("proxConfHID".toLowerCase()))
            this.settings.put("proxConfHID".toLowerCase(), value.toString());
    }

    /** This setting indicates if support for cards from GE CASI is enabled. */
    public void setProxGeCasi(Boolean proxGeCasi) {
        // Uses the same "1"/"0" encoding and null rule as setMi14443.
        String value = (proxGeCasi) ? "1" : "0";
        if(this.settings.containsKey("proxGECASI".toLowerCase()))
            this.settings.put("proxGECASI".toLowerCase(), value.toString());
    }

    /** Sets the reader sense setting */
    public void setRdrSense(String ReaderSense) {
        // The text is stored as given. A null ReaderSense throws only when the key exists.
        if(this.settings.containsKey("rdrSense".toLowerCase()))
            this.settings.put("rdrSense".toLowerCase(), ReaderSense.toString());
    }

    /** This setting indicates if UID read mode for 14443 cards is enabled. */
    public void setUid14443(Boolean uid14443) {
        // Uses the same "1"/"0" encoding and null rule as setMi14443.
        String value = (uid14443) ? "1" : "0";
        if(this.settings.containsKey("uid14443".toLowerCase()))
            this.settings.put("uid14443".toLowerCase(), value.toString());
    }

    /** This setting indicates if UID read mode for 15693 cards is enabled. */
    public void setUid15693(Boolean uid15693) {
        String value = (uid15693) ? "1" : "0";
        if(this.settings.containsKey("uid15693".toLowerCase()))
            this.settings.put("uid15693".toLowerCase(), value.toString());
    }

    /** Sets the iClass secure setting. */
    public void setiClsSec(Boolean iClsSec) {
        // Uses the same "1"/"0" encoding and null rule as setMi14443.
        String value = (iClsSec) ? "1" : "0";
        if(this.settings.containsKey("iClsSec".toLowerCase()))
            this.settings.put("iClsSec".toLowerCase(), value.toString());
    }

    /** Sets a value indicating whether support for iClass 40 bit UID is enabled. */
    public void setiClsUid40b(Boolean iClsUid40b) {
        String value = (iClsUid40b) ? "1" : "0";
        if(this.settings.containsKey("iClsUID40b".toLowerCase()))
            this.settings.put("iClsUID40b".toLowerCase(), value.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Parent state is written first, then the map as one serializable object. The Parcel
     * constructor reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeSerializable(settings);
    }
    /**
     * Android rebuilds instances and arrays from a parcel through this. The field must stay
     * public, static and named CREATOR.
     */
    public static final Creator<SiteReaderSettings> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new SiteReaderSettings(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new SiteReaderSettings[size];
        }
    };
}
