/*
 * Holds a site's list of SiteDefaults and carries it across Android parcels. writeToParcel writes
 * the inherited ListItem state and then the list, and the private Parcel constructor, reached
 * through CREATOR, reads both back in that same order.
 */
package com.telmetia.orcalib.site.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.orcalib.user.data.ListItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the list of default settings for the doors of a site.
 */
public class SiteDefaultSettings extends ListItem implements Serializable{

    @Override
    public void AddExcludeFieldNames() {
        // The base version runs first so its names stay in the list; five more are then appended.
        super.AddExcludeFieldNames();
        this.excludedFieldNames.add("originallySelected");
        this.excludedFieldNames.add("location");
        this.excludedFieldNames.add("pendingIndicator");
        this.excludedFieldNames.add("active");
        this.excludedFieldNames.add("alerts");
    }

    /**
     * Null on an instance built with the no-argument constructor until setDefaults is called.
     */
    private ArrayList<SiteDefaults> defaults;

    /**
     * This list contains all the current default settings for door in a Site.
     */
    public ArrayList<SiteDefaults> getDefaults()
    {
        return this.defaults;
    }
    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setDefaults(ArrayList<SiteDefaults> defaults) {
        this.defaults = defaults;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The list goes through Java serialization as one value, so every element must stay
        // Serializable.
        out.writeSerializable(defaults);
    }
    public static final Parcelable.Creator<SiteDefaultSettings> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel in) {
            return new SiteDefaultSettings(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new SiteDefaultSettings[size];
        }
    };

    public SiteDefaultSettings(){
        super();
    }

    private SiteDefaultSettings(Parcel in){
        // Base state is read first to match the order writeToParcel used.
        super(in);
        defaults = (ArrayList<SiteDefaults>)in.readSerializable();
    }

}
