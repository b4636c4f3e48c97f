package com.telmetia.orcalib.lookup.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmetia.orcalib.lookup.data.LookUpModelData;
import com.telmetia.orcalib.lookup.data.LookUpType;

import java.util.ArrayList;
import java.util.List;

/**
 * This utility provides access to lookup preferences for all the look-up types
 * */

@Deprecated
public class LookupUtility {

    /**
     * Role value strings. SITEADMIN is compared against stored operator role values, and
     * SITEADMIN_DISPLAYTEXT is the text shown for that role.
     */
    public static final String OPERATOR = "Operator";
    public static final String MANAGER = "Manager";
    public static final String SITEADMIN = "SiteAdmin";
    public static final String SITEADMIN_DISPLAYTEXT = "Administrator";

    /**
     * Always the application context, taken in the constructor, so an instance does not hold on to
     * an Activity.
     */
    public final Context context;

    /**
     * This is an Utility class, which keeps the LookUp types in key-value format.
     * @param context context
     */
    public LookupUtility(Context context) {
        //Get the application context to avoid any memory leakage
        this.context = context.getApplicationContext();
    }

    /**
     * This method clears all preferences
     * @param context this is necessary to get shared preference
     */
    public static void clearAllLookups(Context context) {
        // Every getter and setter uses this same preference file. Clearing it removes every lookup
        // type at once, including those stored through setLookup.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // commit() is synchronous, so the cleared state is written before this method returns.
        editor.commit();
    }

    /**
     * This method gives the text of the look up entry whose value matches the given one
     *
     * @param val   the value to look for
     * @param model is the list of this look up. Can be found out from the LookUpType
     * @return the text of the first matching entry, or an empty string if none matches
     */
    public static String getKeyFromModel(String val, ArrayList<LookUpModelData> model) {
        // Stays "" when val or model is null or nothing matches. Callers cannot tell that case
        // from a match whose text is itself empty.
        String key = "";
        if (model != null && val != null) {
            for (LookUpModelData modelData : model) {
                // The comparison is exact and case-sensitive. The first matching entry wins, so
                // later entries with the same value are never returned.
                if (modelData.getValue().equals(val)) {
                    key = modelData.getText();
                    break;
                }
            }
        }
        return key;
    }

    /**
     *
     * @return ADA relock delay
     */
    public ArrayList<LookUpModelData> getADARelockDelay() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        // The default here is "" rather than null, so a missing key is not caught by the null
        // check below and reaches jsontoArrayList.
        String adaRelockDelayJson = sharedPreferences.getString(
                "adarelockdelay", "");
        if (adaRelockDelayJson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(adaRelockDelayJson);
    }

    /**
     * @return the auto unlock function
     */
    @SuppressWarnings("unused")
    public ArrayList<LookUpModelData> getAutoUnlockfunction() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String autoUnlockfunctionJson = sharedPreferences.getString(
                "autounlockfunction", null);
        // A key that was never written returns null rather than an empty list. The other getters
        // follow the same rule.
        if (autoUnlockfunctionJson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(autoUnlockfunctionJson);
    }

    /**
     * @return a list of ble credential range
     */
    public ArrayList<LookUpModelData> getBleCredRange() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String blecredentialjson = sharedPreferences.getString(
                "blecredentialrange", null);
        if (blecredentialjson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(blecredentialjson);
    }

    /**
     * @return a list of ble performance
     */
    public ArrayList<LookUpModelData> getBlePerformance() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String blePerformanceJson = sharedPreferences.getString(
                "bleperformance", null);
        if (blePerformanceJson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(blePerformanceJson);
    }

    /**
     * @return a list of credential functions
     */
    public ArrayList<LookUpModelData> getCredentialFunction() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String credentialfunctionjson = sharedPreferences.getString(
                "credentialfunction", null);
        if (credentialfunctionjson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(credentialfunctionjson);
    }

    /**
     * @return a list of credential type
     */
    public ArrayList<LookUpModelData> getCredentialType() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String credentialtypejson = sharedPreferences.getString(
                "credentialtype", null);
        if (credentialtypejson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(credentialtypejson);
    }

    /**
     * Return the devices PDF urls.
     *
     * @return Key value pair of device pdfs.
     */
    public ArrayList<LookUpModelData> getDevicePdfUrls() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        // Written only by setDevicePdfUrls; null means nothing has been stored since the last
        // clear.
        String devicePdfJson = sharedPreferences.getString("devicepdfurls", null);
        if (devicePdfJson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(devicePdfJson);
    }

    /**
     *
     * @return List of Lock failure mode
     */
    public ArrayList<LookUpModelData> getFailMode() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String failmodejson = sharedPreferences.getString(
                "failmode", null);
        if (failmodejson == null) {
            return null;
        }

        ArrayList<LookUpModelData> list = LookUpModelData.jsontoArrayList(failmodejson);
        // Each entry's value must be non-null, since getValue() is dereferenced for the
        // comparison.
        for (LookUpModelData model : list) {
            // Matching ignores case, so any casing of "Unsecure" gets the text "Passage". Only the
            // text of the returned entry changes; the stored JSON is not rewritten.
            if (model.getValue().equalsIgnoreCase("Unsecure")) {
                model.setText("Passage");
            }
        }
        return list;
    }

    /**
     *
     * @return list of lock functions
     */
    public ArrayList<LookUpModelData> getLockFunction() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String lockfunctionjson = sharedPreferences.getString(
                "lockfunction", null);
        if (lockfunctionjson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(lockfunctionjson);
    }

    /**
     *
     * @return list of lock types
     */
    public ArrayList<LookUpModelData> getLockType() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String locktypejson = sharedPreferences.getString("locktype", null);
        if (locktypejson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(locktypejson);
    }

    /**
     * @param lookuptype : The look up type enum values
     * @return list of lookup Data
     */
    public List<LookUpModelData> getLookUp(LookUpType lookuptype) {

        // Opened before the type check, though the FAIL_MODE and OPERATOR_ROLE branches read
        // preferences again inside their own getters.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        // FAIL_MODE and OPERATOR_ROLE go through their own getters so their display-text rewrites
        // apply. Every other type reads the raw list stored at lookuptype.getValue(), the same key
        // setLookup writes.
        if (lookuptype == LookUpType.FAIL_MODE) {
            return getFailMode();
        } else if (lookuptype == LookUpType.OPERATOR_ROLE) {
            return getOperatorRoles();
        } else {
            String lookupJson = sharedPreferences.getString(
                    lookuptype.getValue(), null);
            // An empty string stored by setLookup is not null, so it is passed to jsontoArrayList.
            if (lookupJson != null) {
                return LookUpModelData.jsontoArrayList(lookupJson);
            } else {
                return null;
            }
        }
    }

    /**
     *
     * @return List of operator roles
     */
    public ArrayList<LookUpModelData> getOperatorRoles() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String operatorrolejson = sharedPreferences.getString(
                "operatorrole", null);
        if (operatorrolejson == null) {
            return null;
        }

        ArrayList<LookUpModelData> list = LookUpModelData.jsontoArrayList(operatorrolejson);
        // Each entry's value must be non-null, since getValue() is dereferenced for the
        // comparison.
        for (LookUpModelData model : list) {
            // SITEADMIN is matched ignoring case, and the entry's text becomes
            // SITEADMIN_DISPLAYTEXT. The change lives only in the returned list, not in
            // preferences.
            if (model.getValue().equalsIgnoreCase(SITEADMIN)) {
                model.setText(SITEADMIN_DISPLAYTEXT);
            }
        }
        return list;
    }

    /**
     *
     * @return reader sensitivity
     */
    public ArrayList<LookUpModelData> getReaderSensitivity() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String readersensitivityjson = sharedPreferences.getString(
                "readersensitivity", null);
        if (readersensitivityjson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(readersensitivityjson);
    }

    /**
     *
     * @return relock Delay time
     */
    public ArrayList<LookUpModelData> getRelockedDelay() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String relockdelayjson = sharedPreferences.getString(
                "relockdelay", null);
        if (relockdelayjson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(relockdelayjson);
    }

    /**
     *
     * @return getting list sites
     */
    public ArrayList<LookUpModelData> getSiteTypes() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String marketJson = sharedPreferences.getString(
                "marketsegment", null);
        if (marketJson == null) {
            return null;
        }
        return LookUpModelData.jsontoArrayList(marketJson);
    }

    /**
     *
     * @return time zones
     */
    public ArrayList<LookUpModelData> getTimezones() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String timeZoneJson = sharedPreferences.getString(
                "timezone", null);
        if (timeZoneJson == null) {
            return null;
        }
        return LookUpModelData.jsontoArrayList(timeZoneJson);
    }

    /**
     * Gets the propped door.
     *
     * @return the propped door
     */
    public ArrayList<LookUpModelData> getproppedDoor() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        String proppeddoortriggerjson = sharedPreferences.getString(
                "proppeddoortrigger", null);
        if (proppeddoortriggerjson == null) {
            return null;
        }

        return LookUpModelData.jsontoArrayList(proppeddoortriggerjson);
    }

    //To set ADA Relock Delay
    public void setADARelockDelay(String settingsJson) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Null or empty input leaves the previously stored value in place; commit still runs with
        // no pending changes. The other type-specific setters behave the same way.
        if (settingsJson != null && !settingsJson.isEmpty()) {
            editor.putString("adarelockdelay", settingsJson);
        }

        editor.commit();
    }

    /**
     * To set Auto Unlock Function
     * @param settingsJson string of a json of auto unlock functions
     */
    @SuppressWarnings("unused")
    public void setAutoUnlockfunction(String settingsJson) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJson != null && !settingsJson.isEmpty()) {
            editor.putString("autounlockfunction", settingsJson);
        }

        editor.commit();
    }

    /**
     * To set Ble Performance
     * @param settingsJson json of ble performance
     */
    public void setBlePerformance(String settingsJson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJson != null && !settingsJson.isEmpty()) {
            editor.putString("bleperformance", settingsJson);
        }

        editor.commit();
    }

    /**
     * To set BLE Credential
     * @param ble_json credential range json
     */
    public void setBleRange(String ble_json) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (ble_json != null && !ble_json.isEmpty()) {
            // This key must stay equal to the one getBleCredRange reads.
            editor.putString("blecredentialrange", ble_json);
        }

        editor.commit();
    }

    /**
     * To set Credential Function
     * @param settingsJson credential function
     */
    public void setCredentialFunction(String settingsJson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJson != null && !settingsJson.isEmpty()) {
            editor.putString("credentialfunction", settingsJson);
        }

        editor.commit();
    }

    /**
     * To set Credential Type
     * @param settingsJson credential type
     */
    public void setCredentialType(String settingsJson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJson != null && !settingsJson.isEmpty()) {
            editor.putString("credentialtype", settingsJson);
        }

        editor.commit();
    }

    /**
     * Stores the Devices PDF.
     *
     * @param settingsJson Devices PDF URLs.
     */
    public void setDevicePdfUrls(String settingsJson) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJson != null && !settingsJson.isEmpty()) {
            editor.putString("devicepdfurls", settingsJson);
        }

        editor.commit();
    }

    /**
     * To set Fail Mode
     * @param settingsJson fail mode
     */
    public void setFailMode(String settingsJson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJson != null && !settingsJson.isEmpty()) {
            editor.putString("failmode", settingsJson);
        }

        editor.commit();
    }

    /**
     * To set Lock Function
     * @param settingsJson Lock function
     */
    public void setLockFunction(String settingsJson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJson != null && !settingsJson.isEmpty()) {
            editor.putString("lockfunction", settingsJson);
        }

        editor.commit();
    }

    /**
     * To set Lock type
     * @param settingsJson lock type
     */
    public void setLockType(String settingsJson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJson != null && !settingsJson.isEmpty()) {
            editor.putString("locktype", settingsJson);
        }

        editor.commit();
    }

    /**
     * This method saves lookup data at a key. Use the Lookup type to identify this key
     *
     * @param lookUpType which is your key
     * @param jsonValue  data to be saved
     */
    public void setLookup(LookUpType lookUpType, String jsonValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Only null is skipped. An empty string is stored as is, whereas the type-specific setters
        // ignore empty input too.
        if (jsonValue != null) {
            editor.putString(lookUpType.getValue(), jsonValue);
            // Nothing is written, and apply() is not called, when jsonValue is null.
            editor.apply();
        }
    }

    /**
     * To set Operator Roles
     * @param settingsJson operator roles
     */
    public void setOperatorRoles(String settingsJson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJson != null && !settingsJson.isEmpty()) {
            editor.putString("operatorrole", settingsJson);
        }

        editor.commit();
    }

    /**
     * Sets the propped door.
     *
     * @param settingsJSON the new propped door
     */
    public void setProppedDoor(String settingsJSON) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJSON != null && !settingsJSON.isEmpty()) {
            // This key must stay equal to the one getproppedDoor reads.
            editor.putString("proppeddoortrigger", settingsJSON);
        }

        editor.commit();
    }

    /**
     * To set Reader Sensitivity
     * @param settingsJson reader sensitivity json
     */
    public void setReaderSensitivity(String settingsJson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJson != null && !settingsJson.isEmpty()) {
            editor.putString("readersensitivity", settingsJson);
        }

        editor.commit();
    }

    /**
     * To set relock Delay time
     * @param settingsJson Relock delay json
     */
    public void setRelockedDelay(String settingsJson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (settingsJson != null && !settingsJson.isEmpty()) {
            // This key must stay equal to the one getRelockedDelay reads.
            editor.putString("relockdelay", settingsJson);
        }

        editor.commit();
    }

    /**
     * To set sites here
     * @param siteJson as json
     */
    public void setSiteTypes(String siteJson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (siteJson != null && !siteJson.isEmpty()) {
            // Stored under "marketsegment", the key getSiteTypes reads, not under a name matching
            // the method.
            editor.putString("marketsegment", siteJson);
        }

        editor.commit();
    }

    /**
     * To set time zones here
     * @param sitejson as json
     */
    public void setTimezones(String sitejson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (sitejson != null && !sitejson.isEmpty()) {
            editor.putString("timezone", sitejson);
        }

        editor.commit();
    }

    /**
     * This method saves lookup data at a key. Use the Lookup type to identify this key
     *
     * @param lookUpType which is your key
     * @param jsonValue  data to be saved
     */
    public void setLookup(LookUpType lookUpType, List<LookUpModelData> jsonValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.telmetia.orcalib.lookup.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (jsonValue != null && !jsonValue.isEmpty()) {
            // jsonValue is copied into an ArrayList, so any List implementation is accepted.
            // A null or empty list writes nothing
            // and leaves any earlier value under the key.
            editor.putString(lookUpType.getValue(), LookUpModelData.arrayListToJson(new ArrayList<>(jsonValue)));
            // apply() writes to disk in the background and reports no result. The type-specific
            // setters use commit(), which blocks until the write is done.
            editor.apply();
        }
    }
}
