/*
 * Holds one audit record as plain fields that Gson fills from JSON, either a whole array through
 * jsonToArrayList or a single object through jsonToAudit. The timestamp is kept only as the
 * auditDateTime string; getCalendarTimestamp and setCalendarTimestamp convert it to and from a
 * Calendar on each call, using the same second-precision pattern. The record can also pass between
 * Android components as a Parcelable, where writeToParcel and the Parcel constructor must handle
 * fields in exactly the same order. The name getters return empty text in place of a missing name.
 */
package com.telmetia.orcalib.audit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.orcalib.common.mapper.BooleanTypeAdapter;
import com.telmetia.orcalib.common.mapper.CalendarTypeAdapter;
import com.telmetia.orcalib.common.mapper.GsonMappedObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Audit extends GsonMappedObject implements Parcelable {
    private String auditData;
    private int auditEventId;
    private String auditEvent;
    private String rawData;

    public boolean isAlert() {
        return isAlert;
    }

    private boolean isAlert;
    private String deviceName;
    private String firstName;
    private String lastName;
    private String auditDateTime;
    private String category;
    private String eventDataCategory;

    /**
     * Returns what Gson builds from the text: a list of Audit objects, or null when the input is
     * empty; malformed JSON makes Gson throw instead of returning.
     */
    public static ArrayList<Audit> jsonToArrayList(String jsonStr) {
        ArrayList<Audit> result;
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .create();

        // Get the type of the object
        Type listType = new TypeToken<ArrayList<Audit>>(){}.getType();
        // The anonymous TypeToken subclass keeps the ArrayList<Audit> element type, which
        // ArrayList.class alone would lose to erasure, so Gson creates Audit objects rather than
        // generic maps.
        result = gson.fromJson(jsonStr, listType);
        return result;
    }

    /**
     * Parses one JSON object; fields absent from the JSON keep the no-argument constructor's
     * defaults of null, 0 and false.
     */
    public static Audit jsonToAudit(String jsonStr) {
        Audit result;
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        // Get the type of the object
        Type auditType = Audit.class;
        result = gson.fromJson(jsonStr, auditType);
        return result;
    }

    public String getAuditData() {
        return auditData;
    }

    public String getAuditDateTime() {
        return auditDateTime;
    }

    public String getAuditEvent() {
        return auditEvent;
    }

    public int getAuditEventId() {
        return auditEventId;
    }

    /**
     * Returns null when auditDateTime is null or cannot be parsed with the pattern, so callers
     * must check for null.
     */
    public Calendar getCalendarTimestamp() {
        // First, transform a String into a Date
        if(auditDateTime == null){
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss", Locale.US);
        Date date = null;
        try {
            // The single-argument parse reads from the start of the text and need not consume all
            // of it, so trailing characters such as fractional seconds or a zone suffix are
            // ignored; the digits are read in the device's default time zone.
            date = sdf.parse(auditDateTime);
        } catch (ParseException pe) {
            // Ignored; an unparseable value yields null below
        }
        if(date == null){
            return null;
        }

        // then, transform a Date into a Calendar
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal;
    }

    public String getCategory() {
        return category;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEventDataCategory() {
        return eventDataCategory;
    }

    /**
     * Adds a trailing space when present, so "Ana" becomes "Ana " and appending getLastName()
     * gives "Ana " plus the last name; a null name yields "" with no space.
     */
    public String getFirstName() {
        String result = "";
        if (firstName != null) {
            result = firstName + " ";
        }
        return result;
    }

    /**
     * A null last name yields "" so concatenation never shows the text "null".
     */
    public String getLastName() {
        String result = "";
        if (lastName != null) {
            result = lastName;
        }
        return result;
    }

    public String getRawData() {
        return rawData;
    }

    public void setAlert(boolean alert) {
        isAlert = alert;
    }

    public void setAuditData(String auditData) {
        this.auditData = auditData;
    }

    public void setAuditDateTime(String auditDateTime) {
        this.auditDateTime = auditDateTime;
    }

    public void setAuditEvent(String auditEvent) {
        this.auditEvent = auditEvent;
    }

    public void setAuditEventId(int auditEventId) {
        this.auditEventId = auditEventId;
    }

    /**
     * Formats in the formatter's default time zone rather than the calendar's own zone, and drops
     * milliseconds, so reading the value back through getCalendarTimestamp returns the same second
     * but not the original sub-second part.
     */
    public void setCalendarTimestamp(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss", Locale.US);
        if(calendar == null){
            auditDateTime = null;
        }
        else{
            auditDateTime = sdf.format(calendar.getTime());
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEventDataCategory(String eventDataCategory) {
        this.eventDataCategory = eventDataCategory;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * Prints the raw fields, so missing values appear as "null" and firstName has no added space;
     * entries are joined by a bare comma with none after the last one.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        final String NEWLINE = ",";
        result.append("auditEventType: "+auditEventId + NEWLINE);
        result.append("auditEvent: " + auditEvent + NEWLINE);
        result.append("auditData: " + auditData + NEWLINE);
        result.append("rawData: " + rawData + NEWLINE);
        result.append("isAlert: " + isAlert + NEWLINE);
        result.append("deviceName: " +deviceName + NEWLINE);
        result.append("firstName: " +firstName + NEWLINE);
        result.append("lastName: " + lastName + NEWLINE);
        result.append("auditDateTime: " + auditDateTime + NEWLINE);
        result.append("category: " + category+ NEWLINE);
        result.append("eventDataCategory: " + eventDataCategory);

        return result.toString();
    }

    /**
     * Covers methods from Parcelable implementation
     */
    public static final Parcelable.Creator<Audit> CREATOR = new Parcelable.Creator<Audit>() {
        // Android finds this static CREATOR field to rebuild an Audit from a Parcel through the
        // Parcel constructor below.
        public Audit createFromParcel(Parcel in) {
            return new Audit(in);
        }

        public Audit[] newArray(int size) {
            return new Audit[size];
        }
    };

    /**
     * Zero signals that the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in Audit(Parcel); isAlert is written with
     * writeValue, which boxes it as a Boolean with a type tag.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(auditEventId);
        out.writeString(auditEvent);
        out.writeString(auditData);
        out.writeString(rawData);
        out.writeValue(isAlert);
        out.writeString(deviceName);
        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(auditDateTime);
        out.writeString(category);
        out.writeString(eventDataCategory);
    }

    public Audit(Parcel in) {
        auditEventId = in.readInt();
        auditEvent = in.readString();
        auditData = in.readString();
        rawData = in.readString();
        // readValue returns the Boolean written above, which is cast and unboxed; if the read and
        // write orders ever differ, this cast fails or fields get swapped values.
        isAlert = (Boolean) in.readValue(Audit.class.getClassLoader());
        deviceName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        auditDateTime = in.readString();
        category = in.readString();
        eventDataCategory = in.readString();
    }

    /**
     * No-argument constructor used by Gson and by code that fills a record through the setters.
     */
    public Audit(){}

    /**
     * Left empty; Audit adds nothing in this hook.
     */
    @Override
    public void AddExcludeFieldNames() {}
}
