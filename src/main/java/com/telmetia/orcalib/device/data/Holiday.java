/*
 * Holds one holiday entry for a schedule as raw strings: a schedule name, start and end timestamps
 * and an action code. getDescription parses the two timestamps, reformats them for display and
 * adds the readable action from getAction on a second line. The raw fields stay as received, and
 * only the getters shape what is shown. List and parcel behaviour comes from ListItem, with this
 * class adding its own parcel read order.
 */
package com.telmetia.orcalib.device.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.user.data.ListItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Holiday extends ListItem {
    private String scheduleName;
    private String end;
    private String start;

    private String action;

    public Holiday(String name, String start, String end, String action) {
        scheduleName = name;
        this.start = start;
        this.end = end;
        this.action = action;
    }

    @Override
    public void AddExcludeFieldNames() {
        super.AddExcludeFieldNames();
    }

    /**
     * Maps the action code case-insensitively: "passage" shows as "Unlocked", "secure" as "Locked"
     * and "restricted" as "Restricted Access". Any other value is returned unchanged, and a null
     * action yields an empty string.
     */
    public String getAction() {
        String displayAction = "";

        if (action != null) {
            if (action.toLowerCase().equals("passage")) {
                displayAction = "Unlocked";
            } else if(action.toLowerCase().equals("secure")) {
                displayAction = "Locked";
            } else if(action != null && action.toLowerCase().equals("restricted")) {
                displayAction = "Restricted Access";
            } else {
                displayAction = action;
            }
        }

        return displayAction;
    }

    public String getDescription() {
        String description = "";

        // Incoming timestamps must match year-month-day, a literal T, then hours:minutes:seconds,
        // or parse throws ParseException.
        SimpleDateFormat webInputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Both dates start as the current time. A null start or end, or a failed parse, therefore
        // shows "now" for that side of the range instead of failing; if start parses but end does
        // not, only the end shows "now".
        Date startDate = new Date();
        Date endDate = new Date();

        try {
            if(start != null && end != null) {
                startDate = webInputDateFormat.parse(start);
                endDate = webInputDateFormat.parse(end);
            }
        } catch (ParseException ex) {
            // The failure is only logged, and the method still builds a description from whatever
            // dates it has.
            AlLog.e(ex);
        }

        // Output uses month/day/year with a 12-hour clock and an AM/PM marker. The two ends are
        // joined by " - ", with the action on the next line.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy, h:mm a");
        if(startDate != null || endDate != null) {
            description = dateTimeFormat.format(startDate) + " - " + dateTimeFormat.format(endDate) + "\n" + getAction();
        }

        return description;
    }

    public String getEnd() {
        return end;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public String getStart() {
        return start;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public void setStart(String start) {
        this.start = start;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    /**
     * Rebuilds a holiday from a parcel, taking its field values from readFromParcel.
     */
    public Holiday(Parcel inscription) {
        super();
        readFromParcel(inscription);
    }

    /**
     * Reads four strings in the fixed order name, start, end, action. Any parcel fed in must
     * supply them in exactly this order, or the values land in the wrong fields.
     */
    private void readFromParcel(Parcel inscription) {
        scheduleName = inscription.readString();
        start = inscription.readString();
        end = inscription.readString();
        action = inscription.readString();
    }

    /**
     * Each holiday created from a parcel is an anonymous subclass whose describeContents also
     * returns 0.
     */
    public static final Parcelable.Creator<Holiday> CREATOR = new Parcelable.Creator<Holiday>() {
        @Override
        public Holiday createFromParcel(Parcel inscription) {
            return new Holiday(inscription) {
                @Override
                public int describeContents() {
                    return 0;
                }
            };
        }

        @Override
        public Holiday[] newArray(int size) {
            return new Holiday[size];
        }
    };
}
