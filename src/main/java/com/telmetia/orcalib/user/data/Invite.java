/*
 * Models a pending invitation listed alongside operators. It keeps its own name, email, role, key,
 * created and expiration text, instead of reading names from a Profile as Operator does. The
 * expiration is stored as text and parsed on demand, either into a Date or into a month/day/year
 * string for display. Parcelling is self-contained: writeToParcel and Invite(Parcel) handle only
 * seven strings and skip the ListItem and Operator fields.
 */
package com.telmetia.orcalib.user.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Invite extends Operator implements Cloneable {

    private String firstName;
    private String lastName;
    private String email;
    private String role;
    private String expiration;
    private String created;

    private String key;
    private boolean isExpired;

    /** For Gson: the field defaults (no alerts yet) stand when the JSON leaves them out. */
    public Invite() {
    }

    /**
     * The empty parameter is not stored. The other values go to the fields directly or through
     * setters, which here only assign.
     */
    public Invite(String firstName, String lastName, String key, String role, String email, String empty, String created, String expiration) {
        this.setFirstName(firstName);
        this.setLastName(lastName);
        this.setEmail(email);
        this.role = role;
        this.setKey(key);
        this.expiration = expiration;
        this.created = created;

    }

    public String getCreated() {
        return created;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Parses the stored text as year-month-day, a literal T, then hour:minute:second in the
     * default time zone, and reformats it as MM/dd/yyyy. Text that cannot be parsed yields null
     * instead of an exception. DateFormat.parse(String) stops where the pattern ends, so trailing
     * text such as fractional seconds is ignored.
     */
    public String getExpiration() {

        Date date;
        DateFormat init = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            date = init.parse(expiration);
        } catch (ParseException e) {
            return null;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return formatter.format(c.getTime());
    }

    /**
     * Uses the same pattern as getExpiration but returns the Date itself; unparseable text gives
     * null.
     */
    public Date getExpirationDate() {

        Date date;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            date = dateFormat.parse(expiration);
        } catch (ParseException e) {
            return null;
        }
        return date;
    }

    /**
     * These name getters and setters override Operator's profile-backed ones, so an Invite never
     * needs a Profile for its names.
     */
    @Override
    public String getFirstName() {
        return firstName;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getLastName() {
        return lastName;
    }


    @Override
    public String getRoleName() {
        return role;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setExpiration(String value) {
        this.expiration = value;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIsExpired(boolean expired) {
        isExpired = expired;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public String toString() {
        StringBuilder r = new StringBuilder();
        r.append("first name, ");
        r.append(getFirstName())
                .append(",");
        r.append("last name: ");
        r.append(getLastName())
                .append(",");
        r.append("email: ");
        r.append(email)
                .append(",");
        r.append("key: ");
        r.append(key)
                .append(",");
        r.append("expiration : ");
        r.append(expiration);
        return r.toString();
    }

    @Override
    public void AddExcludeFieldNames() {
    }

    /*
     * Parcelable support
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is firstName, lastName, key, role, email, created, expiration.
        // Invite(Parcel) must read in exactly this order.
        out.writeString(getFirstName());
        out.writeString(getLastName());
        out.writeString(key);
        out.writeString(role);
        out.writeString(email);
        out.writeString(created);
        out.writeString(expiration);
    }

    public static final Parcelable.Creator<Invite> CREATOR = new Parcelable.Creator<Invite>() {
        public Invite createFromParcel(Parcel in) {
            return new Invite(in);
        }

        public Invite[] newArray(int size) {
            return new Invite[size];
        }
    };

    /**
     * Calls no parcel-reading parent constructor, matching writeToParcel, which writes no parent
     * fields.
     */
    public Invite(Parcel in) {

        setFirstName(in.readString());
        setLastName(in.readString());
        setKey(in.readString());
        setRole(in.readString());
        setEmail(in.readString());
        setCreated(in.readString());
        setExpiration(in.readString());
    }


}
