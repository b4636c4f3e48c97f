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
 * Objects from this class represent a set of default values for a given device (door) type.
 * <p>
 *     This class contains an open key value map which could contain keys such as
 * </p>
 * <ul>
 * <li>adarelockdelay</li>
 * <li>beeper</li>
 * <li>blePerf</li>
 * <li>doorPropEn</li>
 * <li>dpsEn</li>
 * <li>failmode</li>
 * <li>immRelockEn</li>
 * <li>proppeddoortrigger</li>
 * <li>relockdelay</li>
 * </ul>
 * Setters only update keys that are already present in the map.
 */
public class SiteDefaults extends ListItem implements Serializable{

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

    private String deviceType;
    /**
     * Every getter and setter lowercases its key before using the map, so keys must be stored in
     * lowercase. For example, "immRelockEn" is looked up as "immrelocken". Values are kept as
     * strings.
     */
    private HashMap<String,String> settings;

    /**
     * This is the only constructor and it is private, so CREATOR builds instances from a parcel.
     * It reads parent state, then deviceType, then the map, matching writeToParcel.
     */
    private SiteDefaults(Parcel in){
        super(in);
        deviceType = in.readString();
        settings = (HashMap<String,String>)in.readSerializable();
    }

    /**
     * Creates a deep clone (copy by value) of an instance of the SiteDefaults class.
     * @return the clone, or null if serialization fails
     */
    public SiteDefaults deepClone() {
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
            return (SiteDefaults) objin.readObject();
        }catch (IOException e){
            return null;
        }catch (ClassNotFoundException cnfe){
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Requires an exact class match, so a subclass instance never equals a SiteDefaults.
        if(o==null || SiteDefaults.class != o.getClass())
            return false;

        SiteDefaults s = (SiteDefaults) o;

        // Only deviceType and the settings map are compared; ListItem state is ignored. Both
        // fields must be non-null on this object, or the call throws NullPointerException.
        return (this.deviceType.equals(s.getDeviceType())&& this.settings.equals(s.settings));
    }

    /** Gets the ADA Relock Delay */
    public Integer getAdaRelockDelay()
    {
        // A missing key makes get return null, which is passed to ParseUtility unchanged.
        return ParseUtility.parseValueAsInteger(this.settings.get("adarelockdelay".toLowerCase()));
    }

    /** Gets the anti-tailgate setting */
    public Boolean getAntiTailgate()
    {
        return ParseUtility.parseValueAsBoolean(this.settings.get("immRelockEn".toLowerCase()));
    }

    /** Gets the beeper setting */
    public Boolean getBeeperEnabled()
    {

        return ParseUtility.parseValueAsBoolean(this.settings.get("beeper".toLowerCase()));
    }

    /** Gets a boolean value indicating whether BLE Creds are enabled */
    public boolean getBleCredEnabled()
    {
        return ParseUtility.parseValueAsBoolean(this.settings.get("bleCredEn".toLowerCase()));
    }

    /** Gets the expected BLE Credential range */
    public String getBleCredentialRange()
    {
        return ParseUtility.parseValueAsString(this.settings.get("bleCredRng".toLowerCase()));
    }

    /** Gets the BLE Performance setting */
    public String getBlePerformance()
    {
        return ParseUtility.parseValueAsString(this.settings.get("blePerf".toLowerCase()));
    }

    /** Gets a value indicating whether or not the interior LED should blink */
    public Boolean getBlinkInteriorLed()
    {
        return ParseUtility.parseValueAsBoolean(this.settings.get("blinkIntLed".toLowerCase()));
    }

    /** Gets a value indicating whether or not the interior LED should blink rapidly */
    public Boolean getBlinkInteriorLedRapidly(){
        return ParseUtility.parseValueAsBoolean(this.settings.get("rapidBlink".toLowerCase()));
    }

    /** Gets the LED setting for credential read */
    public String getCredentialReadLed()
    {
        return ParseUtility.parseValueAsString(this.settings.get("ledCredRd".toLowerCase()));
    }

    /** The Door's device type */
    public String getDeviceType() {
        return deviceType;
    }

    /** Gets the DPS Enabled setting */
    public Boolean getDpsEnabled()
    {
        return ParseUtility.parseValueAsBoolean(this.settings.get("dpsEn".toLowerCase()));

    }

    /** Gets the keypad facility code */
    public Integer getKeypadFacilityCode()
    {
        return ParseUtility.parseValueAsInteger(this.settings.get("kpFclCode".toLowerCase()));
    }

    /** Gets the Keypad Output Format */
    public String getKeypadOutputFormat()
    {
        return ParseUtility.parseValueAsString(this.settings.get("keypadOutput".toLowerCase()));
    }

    /** Gets the mechanical override enable setting */
    public Boolean getMechOverrideEn(){
        return ParseUtility.parseValueAsBoolean(this.settings.get("mechOverrideEn".toLowerCase()));
    }


    /** Gets the Power Fail Mode */
    public String getPowerFailMode()
    {
        return ParseUtility.parseValueAsString(this.settings.get("failmode".toLowerCase()));
    }

    /** Gets the Propped Door setting */
    public Boolean getProppedDoorDelayEnabled()
    {
        return ParseUtility.parseValueAsBoolean(this.settings.get("doorPropEn".toLowerCase()));
    }

    /** Gets the reader's Output format */
    public String getReaderOutputFormat()
    {
        return ParseUtility.parseValueAsString(this.settings.get("rdrOutput".toLowerCase()));
    }

    /** Gets the Relock Delay setting */
    public Integer getRelockDelay()
    {
        return ParseUtility.parseValueAsInteger(this.settings.get("relockdelay".toLowerCase()));
    }

    /** Gets the Standby LED color Setting  */
    public String getStandbyLedColor()
    {
        return ParseUtility.parseValueAsString(this.settings.get("ledStbyColor".toLowerCase()));
    }

    /** Gets the standby LED state setting */
    public String getStandbyLedState()
    {
        return ParseUtility.parseValueAsString(this.settings.get("ledStbyState".toLowerCase()));
    }
    /** Gets the propped door trigger setting */
    public Integer getproppedDoorTrigger()
    {
        return ParseUtility.parseValueAsInteger(this.settings.get("proppeddoortrigger".toLowerCase()));
    }

    /** Sets the ADA Relock Delay */
    public void setAdaRelockDelay(Integer adaRelockDelay)
    {
        // Only an existing key is updated; a missing key leaves the map unchanged. The value is
        // stored as decimal text, so 15 becomes "15". A null argument throws only when the key
        // exists.
        if(this.settings.containsKey("adarelockdelay".toLowerCase()))
            this.settings.put("adarelockdelay".toLowerCase(), adaRelockDelay.toString());
    }

    /** Sets the anti-tailgate enabled setting */
    public void setAntiTailgate(Boolean value){
        // Boolean.toString stores "true" or "false", unlike the blink setters, which store "1" or
        // "0". value is dereferenced before updateSetting checks the key, so null throws even when
        // the key is absent.
        updateSetting("immRelockEn", value.toString());
    }

    /** Sets the beeper enabled setting */
    public void setBeeperEnabled(Boolean beeperState)
    {
        updateSetting("beeper",beeperState.toString());
    }

    /** Sets whether BLE creds are enabled*/
    public void setBleCredEnabled(boolean bleCredEn){
        // The primitive is boxed to a Boolean, so the stored text is "true" or "false".
        updateSetting("bleCredEn",bleCredEn);
    }

    /** Sets the expected BLE range for BLE Credentials */
    public void setBleCredentialRange(String bleCredentialRange)
    {
        if(this.settings.containsKey("bleCredRng".toLowerCase()))
            this.settings.put("bleCredRng".toLowerCase(), bleCredentialRange.toString());
    }

    /** Sets the BLE Performance setting */
    public void setBlePerformance(String blePerformance)
    {
        if(this.settings.containsKey("blePerf".toLowerCase()))
            this.settings.put("blePerf".toLowerCase(), blePerformance.toString());
    }

    /** Sets whether or not the interior LED should blink */
    public void setBlinkInteriorLed(Boolean blinkState)
    {
        // This key is stored as "1" or "0", not "true" or "false". Unboxing happens before the key
        // check, so a null blinkState throws even when the key is absent.
        String value = (blinkState) ? "1" : "0";
        if(this.settings.containsKey("blinkIntLed".toLowerCase()))
            this.settings.put("blinkIntLed".toLowerCase(), value.toString());
    }

    /** Sets whether or not the interior LED should blink rapidly */
    public void setBlinkInteriorLedRapidly(Boolean blinkState){
        // Uses the same "1"/"0" encoding and null rule as setBlinkInteriorLed.
        String value = (blinkState) ? "1" : "0";
        if(settings.containsKey("rapidBlink".toLowerCase()))
            settings.put("rapidBlink".toLowerCase(),value.toString());
    }

    /** Sets the LED setting for credential read */
    public void setCredentialReadLed(String blinkState)
    {

        if(this.settings.containsKey("ledCredRd".toLowerCase()))
            this.settings.put("ledCredRd".toLowerCase(), blinkState.toString());
    }

    /** Sets the door type of the door associated with this set of default values */
    public void setDeviceType(String deviceType) {
        // deviceType takes part in equals, so changing it changes equality with other instances.
        this.deviceType = deviceType;
    }

    /** Sets the DPS Enabled Setting */
    public void setDpsEnabled(Boolean dpsEn)
    {
        updateSetting( "dpsEn",dpsEn.toString());

    }

    /** Sets the keypad facility code */
    public void setKeypadFacilityCode(Integer keypadFacilityCode)
    {
        if(this.settings.containsKey("kpFclCode".toLowerCase()))
            this.settings.put("kpFclCode".toLowerCase(), keypadFacilityCode.toString());
    }

    /** Sets the Keypad Output Format setting */
    public void setKeypadOutputFormat(String keypadOutputFormat)
    {
        if(settings.containsKey("keypadOutput".toLowerCase()))
            settings.put("keypadOutput".toLowerCase(), keypadOutputFormat.toString());
    }

    /**  Sets the mechanical override enable settings */
    public void setMechOverrideEn(Boolean mechOverrideEn){
        // This key stores "true" or "false". A null argument throws from unboxing before the key
        // check runs.
        String value = (mechOverrideEn) ? "true" : "false";
        if(settings.containsKey("mechOverrideEn".toLowerCase()))
            settings.put("mechOverrideEn".toLowerCase(), value.toString());
    }

    /** Sets the Power Fail Mode setting */
    public void setPowerFailMode(String failMode)
    {
        if(settings.containsKey("failmode".toLowerCase()))
            settings.put("failmode".toLowerCase(), failMode.toString());
    }

    /** Sets the Propped Door Delay Setting */
    public void setProppedDoorDelayEnabled(Boolean doorPropEn)
    {
        updateSetting("doorPropEn",doorPropEn.toString());
    }

    /** Sets the Reader Output Format setting */
    public void setReaderOutputFormat(String readerOutputFormat)
    {
        if(settings.containsKey("rdrOutput".toLowerCase()))
            settings.put("rdrOutput".toLowerCase(), readerOutputFormat.toString());
    }

    /** Sets the Relock Delay setting */
    public void setRelockDelay(Integer relockDelay)
    {
        if(settings.containsKey("relockdelay".toLowerCase()))
            settings.put("relockdelay".toLowerCase(), relockDelay.toString());
    }

    /** Sets the Standby LED Color setting */
    public void setStandbyLedColor(String ledColor)
    {
        if(this.settings.containsKey("ledStbyColor".toLowerCase()))
            this.settings.put("ledStbyColor".toLowerCase(), ledColor.toString());
    }

    /** Sets the Standby LED State  setting */
    public void setStandbyLedState(String ledStandbyState)
    {
        if(this.settings.containsKey("ledStbyState".toLowerCase()))
            this.settings.put("ledStbyState".toLowerCase(), ledStandbyState.toString());
    }

    /** Sets the trigger for the propped door setting */
    public void setproppedDoorTrigger(Integer proppedDoorTrigger)
    {
        if(this.settings.containsKey("proppeddoortrigger".toLowerCase()))
            this.settings.put("proppeddoortrigger".toLowerCase(), proppedDoorTrigger.toString());
    }
    /**
     * Shared guard for the setters that call it. name is lowercased for both the check and the
     * put, and an absent key is ignored. Value must be non-null when the key exists.
     */
    private void updateSetting(String name, Object Value)
    {
        if(this.settings.containsKey(name.toLowerCase()))
            this.settings.put(name.toLowerCase(), Value.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Write order is parent state, then deviceType, then the map. The Parcel constructor reads in
     * the same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(deviceType);
        out.writeSerializable(settings);
    }
    /**
     * Android rebuilds instances from a parcel through this. The field must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<SiteDefaults> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel in) {
            return new SiteDefaults(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new SiteDefaults[size];
        }
    };
}
