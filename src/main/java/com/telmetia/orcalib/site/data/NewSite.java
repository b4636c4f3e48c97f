package com.telmetia.orcalib.site.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains data about a new site.
 */
public class NewSite implements Parcelable {
    /**
     * Boolean, Is Engage Managed
     */
    private Boolean isEngageManaged;
    /**
     * String, Market Segment
     */
    private String marketSegment;
    /**
     * String, Site name
     */
    private String name;
    /**
     * String, Site Software Key
     */
    private String siteSoftwareKey;
    /**
     * String, Time Zone
     */
    private String timeZone;
    /**
     * Boolean, Use Daylight Savings Time
     */
    private Boolean useDaylightSavingTime;

    /** Gets whether or not the site is an Engage managed site */
    public Boolean getEngageManaged() {
        return isEngageManaged;
    }

    /** Gets the market segment */
    public String getMarketSegment() {
        return marketSegment;
    }

    /** Gets the name of the site */
    public String getName() {
        return name;
    }

    public String getSiteSoftwareKey() {
        return siteSoftwareKey;
    }

    /** Gets the site's time zone */
    public String getTimeZone() {
        return timeZone;
    }

    /** Gets a boolean indicating whether the site uses daylight savings time */
    public Boolean getUseDaylightSavingTime() {
        return useDaylightSavingTime;
    }

    /** Sets whether or not the site is an Engage managed site */
    public void setEngageManaged(Boolean engageManaged) {
        this.isEngageManaged = engageManaged;
    }

    /** Sets the market segment of the site */
    public void setMarketSegment(String marketSegment) {
        this.marketSegment = marketSegment;
    }

    /** Sets the name of the site */
    public void setName(String name) {
        this.name = name;
    }

    public void setSiteSoftwareKey(String siteSoftwareKey) {
        this.siteSoftwareKey = siteSoftwareKey;
    }

    /** Sets the site's time zone */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /** Sets a boolean indicating whether the site uses daylight savings time */
    public void setUseDaylightSavingTime(Boolean useDaylightSavingTime) {
        this.useDaylightSavingTime = useDaylightSavingTime;
    }

    /**
     * Empty constructor for building a site through the setters; every field starts out null.
     */
    public NewSite(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four strings in a fixed order: name, software key, market segment, time zone, then
     * the engage-managed and daylight-saving flags. The
     * Parcel constructor must read them back in exactly this order, so change both places
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(siteSoftwareKey);
        dest.writeString(marketSegment);
        dest.writeString(timeZone);
        dest.writeValue(isEngageManaged);
        dest.writeValue(useDaylightSavingTime);
    }
    /**
     * Reads in the same order writeToParcel wrote. A mismatch would shift every later value into
     * the wrong field.
     */
    public NewSite(Parcel in){
        name = in.readString();
        siteSoftwareKey = in.readString();
        marketSegment = in.readString();
        timeZone = in.readString();
        isEngageManaged = (Boolean) in.readValue(Boolean.class.getClassLoader());
        useDaylightSavingTime = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
    /**
     * Android rebuilds NewSite objects and arrays from a parcel through this. The field must stay
     * public, static and named CREATOR.
     */
    public static final Creator<NewSite> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel in) {
            return new NewSite(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new NewSite[size];
        }
    };


}
