/*
 * Describes a schedule by a name, a day string and a list of Events, and turns them into display
 * text. getDays capitalizes the day names, and getDescription combines the first one or two events
 * with those days. List and parcel behaviour comes from ListItem, with this class adding its own
 * parcel read order.
 */
package com.telmetia.orcalib.device.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.orcalib.user.data.ListItem;

import java.util.ArrayList;

import org.apache.commons.text.WordUtils;

public class Schedule extends ListItem {

    private ArrayList<Events> events;
    private String scheduleName;
    private String days;

    public Schedule(String name, String days) {
        scheduleName = name;
        this.days = days;
    }

    @Override
    public void AddExcludeFieldNames() {
        super.AddExcludeFieldNames();
    }

    /**
     * Words are split on '|' before capitalizing, so "mon|tue" becomes "Mon|Tue". A null value
     * gives an empty string.
     */
    public String getDays() {
        String displayDays = "";
        if (days != null) {
            displayDays = WordUtils.capitalize(days, '|');
        }
        return displayDays;
    }

    public String getDescription() {
        String description = "";

        // Two events give "function time - function time" above the days line, and one event gives
        // just its own function and time. A null list, an empty list or three or more events give
        // an empty description.
        if (events != null && events.size() == 2) {
            description = events.get(0).getFunction() + " " + events.get(0).getTime() + " - " + events.get(1).getFunction() + " " + events.get(1).getTime() + "\n" + getDays();
        } else if (events != null && events.size() == 1) {
            description = events.get(0).getFunction() + " " + events.get(0).getTime() + "\n" + getDays();
        }

        return description;
    }

    public ArrayList<Events> getEvents() {
        return events;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setEvents(ArrayList<Events> events) {
        this.events = events;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(days);
    }

    public Schedule(Parcel inscription) {
        super();
        readFromParcel(inscription);
    }

    /**
     * Reads the name, then the days, then the events list via the Events class loader, in that
     * fixed order.
     */
    private void readFromParcel(Parcel inscription) {
        scheduleName = inscription.readString();
        days = inscription.readString();
        events = inscription.readArrayList(Events.class.getClassLoader());
    }

    /**
     * Each schedule created from a parcel is an anonymous subclass whose describeContents also
     * returns 0.
     */
    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel inscription) {
            return new Schedule(inscription) {
                @Override
                public int describeContents() {
                    return 0;
                }
            };
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };
}
