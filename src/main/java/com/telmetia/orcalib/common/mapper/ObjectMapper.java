/*
 * Converts JSON text into the library's data classes and converts those classes back into JSON,
 * all through Gson. Each jsonTo method builds a new Gson on every call, registers the adapters its
 * target needs (Calendar, Boolean, the HashMap settings adaptor, DeviceType or Date), and passes
 * the whole string to fromJson, so calls share no Gson instance or other state. List readers pass
 * a TypeToken so Gson knows the element type. The two lock-list readers also copy each item's
 * "self" link into its location after parsing. listToJson and toJson choose their adapters from
 * the runtime type of the data they are given.
 */
package com.telmetia.orcalib.common.mapper;

import com.telmetia.orcalib.audit.data.Audit;
import com.telmetia.orcalib.auth.data.Auth0BadRequestError;
import com.telmetia.orcalib.auth.data.Auth0PasswordStrengthError;
import com.telmetia.orcalib.auth.data.AuthError;
import com.telmetia.orcalib.auth.data.TokenResult;
import com.telmetia.orcalib.commission.data.CaptureReturn;
import com.telmetia.orcalib.common.data.HmacReturn;
import com.telmetia.orcalib.common.data.PageInfo;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceCredential;
import com.telmetia.orcalib.device.data.DeviceNames;
import com.telmetia.orcalib.device.data.DeviceProfile;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.device.data.EthernetConfig;
import com.telmetia.orcalib.device.data.Holiday;
import com.telmetia.orcalib.device.data.LockCloneList;
import com.telmetia.orcalib.device.data.Schedule;
import com.telmetia.orcalib.firmware.data.Firmware;
import com.telmetia.orcalib.site.data.Facility;
import com.telmetia.orcalib.site.data.SiteDefaultSettings;
import com.telmetia.orcalib.site.data.SiteDefaults;
import com.telmetia.orcalib.site.data.SiteReaderSettings;
import com.telmetia.orcalib.user.data.Access;
import com.telmetia.orcalib.user.data.Credential;
import com.telmetia.orcalib.user.data.Invite;
import com.telmetia.orcalib.user.data.ListItem;
import com.telmetia.orcalib.user.data.Operator;
import com.telmetia.orcalib.user.data.Profile;
import com.telmetia.orcalib.user.data.User;
import com.telmetia.orcalib.user.data.UserSchedule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Class to handle mapping of an object to a json string or vice versa
 *
 */
public class ObjectMapper {

    /**
     * Registers the Calendar and Boolean adapters, so any values of those types inside an Access
     * are read by them and not by Gson's defaults.
     */
    public static Access jsonToAccess(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();
        // A class literal is enough here because Access is not generic; the list readers below
        // need a TypeToken instead.
        return gson.fromJson(jsonData, Access.class);
    }

    /**
     * Unlike jsonToAccess, this registers no adapters, so Calendar and Boolean values in each
     * Access use Gson's built-in handling. The anonymous TypeToken subclass keeps the
     * ArrayList<Access> element type, which erasure would otherwise lose, so the elements come
     * back as Access and not as maps.
     */
    public static ArrayList<Access> jsonToAccessList(String jsonData){
        Gson gson = new GsonBuilder().create();

        Type listType = new TypeToken<ArrayList<Access>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Despite the singular name, this returns a list, so the input must be a JSON array of audit
     * records.
     */
    public static ArrayList<Audit> jsonToAudit(String jsonData) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        Type listType = new TypeToken<ArrayList<Audit>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Uses plain Gson with no adapters. A TypeToken of a non-generic class gives the same Type as
     * Auth0BadRequestError.class.
     */
    public static Auth0BadRequestError jsonToAuth0BadRequestError(String jsonData) {
        Gson gson = new GsonBuilder().create();

        Type type = new TypeToken<Auth0BadRequestError>(){}.getType();
        return gson.fromJson(jsonData, type);
    }

    public static Auth0PasswordStrengthError jsonToAuth0PasswordError(String jsonData) {
        Gson gson = new GsonBuilder().create();

        Type type = new TypeToken<Auth0PasswordStrengthError>(){}.getType();
        return gson.fromJson(jsonData, type);
    }

    /**
     * Adds SettingsTypeAdaptor for HashMap on top of the Calendar and Boolean adapters, so any
     * HashMap value is read from the key/value array form that the adaptor expects.
     */
    public static CaptureReturn jsonToCaptureReturn(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(HashMap.class, new SettingsTypeAdaptor())
                .create();
        return gson.fromJson(jsonData, CaptureReturn.class);
    }

    /**
     * Reads a single Credential object; jsonToCredentialList uses the same two adapters for a JSON
     * array of them.
     */
    public static Credential jsonToCredential(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();
        return gson.fromJson(jsonData, Credential.class);
    }

    public static ArrayList<Credential> jsonToCredentialList(String jsonData) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        Type listType = new TypeToken<ArrayList<Credential>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Same adapter set as jsonToCredential, applied to the device-side credential type.
     */
    public static DeviceCredential jsonToDeviceCredential(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();
        return gson.fromJson(jsonData, DeviceCredential.class);
    }

    public static ArrayList<DeviceCredential> jsonToDeviceCredentialList(String jsonData) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        Type listType = new TypeToken<ArrayList<DeviceCredential>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Returns a list and registers no adapters, so the input must be a JSON array.
     */
    public static ArrayList<DeviceNames> jsonToDeviceNames(String jsonData){
        Gson gson = new GsonBuilder().create();

        Type listType = new TypeToken<ArrayList<DeviceNames>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Uses default Gson rules only; no Calendar, Boolean or settings adapter applies to a
     * DeviceProfile.
     */
    public static DeviceProfile jsonToDeviceProfile(String jsonData){
        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<DeviceProfile>(){}.getType();
        return gson.fromJson(jsonData, type);
    }

    /**
     * Maps only to AuthError, with default Gson handling for every field.
     */
    public static AuthError jsonToError(String jsonData) {
        Gson gson = new GsonBuilder().create();

        Type type = new TypeToken<AuthError>(){}.getType();
        return gson.fromJson(jsonData, type);
    }

    public static EthernetConfig jsonToEthernetConfig(String jsonData) {
        Gson gson = new GsonBuilder().create();

        Type type = new TypeToken<EthernetConfig>(){}.getType();
        return gson.fromJson(jsonData, type);
    }

    /**
     * Both facility readers register the Calendar and Boolean adapters; this one expects a single
     * object, and jsonToFacilityList expects an array.
     */
    public static Facility jsonToFacility(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        Type type = new TypeToken<Facility>(){}.getType();
        return gson.fromJson(jsonData, type);
    }

    public static ArrayList<Facility> jsonToFacilityList(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        Type listType = new TypeToken<ArrayList<Facility>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    public static ArrayList<Firmware> jsonToFirmwareList(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        Type listType = new TypeToken<ArrayList<Firmware>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Reads an HmacReturn using default Gson rules and no adapters.
     */
    public static HmacReturn jsonToHmac(String jsonData){
        Gson gson = new GsonBuilder().create();

        Type type = new TypeToken<HmacReturn>(){}.getType();
        return gson.fromJson(jsonData, type);
    }

    /**
     * No Calendar adapter is registered here, so any date-like fields in Holiday use Gson's
     * default handling.
     */
    public static ArrayList<Holiday> jsonToHolidayList(String jsonData){
        Gson gson = new GsonBuilder().create();

        Type listType = new TypeToken<ArrayList<Holiday>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Registers Gson's own DateTypeAdapter for java.util.Date instead of the Calendar adapter the
     * other readers use, so Date values in an Invite go through Gson's date parsing.
     */
    public static Invite jsonToInvite(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();
        return gson.fromJson(jsonData, Invite.class);
    }

    /**
     * Uses the same Date and Boolean adapters as jsonToInvite, for a JSON array of invites.
     */
    public static ArrayList<Invite> jsonToInviteList(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        Type listType = new TypeToken<ArrayList<Invite>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Registers four adapters: Calendar, Boolean, HashMap through SettingsTypeAdaptor, and
     * DeviceType through DeviceTypeAdaptor. jsonToLockList uses the same set.
     */
    public static AlWebDevice jsonToLock(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(HashMap.class, new SettingsTypeAdaptor())
                .registerTypeAdapter(DeviceType.class, new DeviceTypeAdaptor())
                .create();
        return gson.fromJson(jsonData, AlWebDevice.class);
    }

    /**
     * The input must be non-empty JSON holding an array. For an empty string Gson returns null,
     * and the loop below then throws NullPointerException.
     */
    public static ArrayList<AlWebDevice> jsonToLockList(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(HashMap.class, new SettingsTypeAdaptor())
                .registerTypeAdapter(DeviceType.class, new DeviceTypeAdaptor())
                .create();

        Type listType = new TypeToken<ArrayList<AlWebDevice>>(){}.getType();
        ArrayList<AlWebDevice> alWebDeviceList = gson.fromJson(jsonData, listType);
        // Each AlWebDevice is handled through its ListItem supertype. The link named "self" is
        // stored as the item's location, and setId is passed the item's own getId result.
        for (ListItem listItem : alWebDeviceList) {
            listItem.setLocation(listItem.getLinkURL("self"));
            listItem.setId(listItem.getId());
        }
        return alWebDeviceList;
    }
    
    /**
     * Reads a wrapper object, not an array. Only the HashMap settings adaptor is registered, so
     * Calendar and Boolean values use Gson's defaults. The same self-link copy as in
     * jsonToLockList then runs over getDevices(), which must not be null.
     */
    public static LockCloneList jsonToLockListSNum(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(HashMap.class, new SettingsTypeAdaptor())
                .create();
        
        LockCloneList list = gson.fromJson(jsonData, LockCloneList.class);
        for (ListItem listItem : list.getDevices()) {
            listItem.setLocation(listItem.getLinkURL("self"));
            listItem.setId(listItem.getId());
        }
        return list;
    }

    /**
     * Reads one Operator object; jsonToOperatorList applies the same two adapters to an array.
     */
    public static Operator jsonToOperator(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();
        return gson.fromJson(jsonData, Operator.class);
    }

    public static ArrayList<Operator> jsonToOperatorList(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        Type listType = new TypeToken<ArrayList<Operator>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Reads PageInfo with default Gson rules and no adapters.
     */
    public static PageInfo jsonToPageInfo(String jsonData){
        Gson gson = new GsonBuilder().create();

        return gson.fromJson(jsonData, PageInfo.class);
    }

    /**
     * Registers the Calendar and Boolean adapters for a single Profile object.
     */
    public static Profile jsonToProfile(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();
        return gson.fromJson(jsonData, Profile.class);
    }

    /**
     * Registers no adapters, so every Schedule field in the array uses Gson's defaults.
     */
    public static ArrayList<Schedule> jsonToScheduleList(String jsonData) {
        Gson gson = new GsonBuilder().create();

        Type listType = new TypeToken<ArrayList<Schedule>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Uses the same adapters as jsonToCaptureReturn. SiteDefaultSettings is one of the types
     * toJson writes back with SettingsTypeAdaptor, so a map read here is written out again in the
     * same key/value array form.
     */
    public static SiteDefaultSettings jsonToSiteDefaultSettings(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(HashMap.class, new SettingsTypeAdaptor())
                .create();
        return gson.fromJson(jsonData, SiteDefaultSettings.class);
    }

    /**
     * Uses the same three adapters as jsonToSiteDefaultSettings, for the reader-settings type.
     */
    public static SiteReaderSettings jsonToSiteReaderSettings(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(HashMap.class, new SettingsTypeAdaptor())
                .create();
        return gson.fromJson(jsonData, SiteReaderSettings.class);
    }

    /**
     * Uses a default Gson with no registered adapters, so every field of TokenResult follows
     * Gson's built-in rules.
     */
    public static TokenResult jsonToTokenResult(String jsonString) {
        Gson gson = new Gson();
        return  gson.fromJson(jsonString, TokenResult.class);
    }

    /**
     * jsonToUser and jsonToUserList both register the Calendar and Boolean adapters; the list form
     * needs a JSON array.
     */
    public static User jsonToUser(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();
        return gson.fromJson(jsonData, User.class);
    }

    public static ArrayList<User> jsonToUserList(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        Type listType = new TypeToken<ArrayList<User>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Registers the Calendar and Boolean adapters for an array of user schedules.
     */
    public static ArrayList<UserSchedule> jsonToUserScheduleList(String jsonData){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        Type listType = new TypeToken<ArrayList<UserSchedule>>(){}.getType();
        return gson.fromJson(jsonData, listType);
    }

    /**
     * Returns null, not "[]", when the list is null, is empty, or does not start with a
     * GsonMappedObject. Only the first element is asked for excluded field names, and a single
     * ExcludeFieldStrategy built from that set filters every element. HTML escaping is off, so
     * characters such as < and = stay literal in the output.
     */
    public static String listToJson(ArrayList<?> dataList) {
        String jsonData = null;

        if (dataList != null && !dataList.isEmpty() && dataList.get(0) instanceof GsonMappedObject) {
            GsonMappedObject jsonObject = (GsonMappedObject) dataList.get(0);

            Gson gson = new GsonBuilder()
                    .setExclusionStrategies(new ExcludeFieldStrategy(jsonObject.getExcludedFieldNames()))
                    .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                    .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                    .registerTypeAdapter(HashMap.class, new SettingsTypeAdaptor())
                    .disableHtmlEscaping()
                    .create();
            jsonData = gson.toJson(dataList);
        }

        return jsonData;
    }

    /**
     * Always returns a string; for null data Gson writes "null". The settings adaptor is added
     * only when the data is an AlWebDevice, a SiteDefaultSettings, a SiteDefaults, or an ArrayList
     * whose first element is one of these. Any other object has its HashMap values written by
     * Gson's default map handling.
     */
    public static String toJson(Object data) {
        GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .disableHtmlEscaping();

        if(data instanceof AlWebDevice
                || data instanceof SiteDefaultSettings
                || data instanceof SiteDefaults) {
            gsonBuilder.registerTypeAdapter(HashMap.class, new SettingsTypeAdaptor());
        } else if (data instanceof ArrayList) {
            ArrayList<?> dataList = (ArrayList<?>)data;
            // Only the first element is checked. An empty list gets no settings adaptor and is
            // written as "[]". A list that starts with an AlWebDevice gets the adaptor for every
            // element, whatever the later elements are.
            if(!dataList.isEmpty() && (dataList.get(0) instanceof SiteDefaultSettings
                        || dataList.get(0) instanceof SiteDefaults
                        || dataList.get(0) instanceof AlWebDevice)) {

                gsonBuilder.registerTypeAdapter(HashMap.class, new SettingsTypeAdaptor());
            }
        }

        Gson gson = gsonBuilder.create();

        return gson.toJson(data);
    }

}
