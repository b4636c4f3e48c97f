/*
 * Holds one user's names, email, activation and expiration times and flags on top of
 * AccessListItem, and carries the user between Android components as a Parcelable. The setters
 * keep the strings non-null. Dates are stored as zone-less text and converted to ZonedDateTime on
 * every get. writeToParcel and the Parcel constructor must walk the fields in the same order,
 * after the base class's own data.
 */
package com.telmetia.orcalib.user.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmetia.logging.AlLog;

import java.util.Comparator;
import java.util.Locale;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.zone.ZoneRulesException;

public class User extends AccessListItem {
    /**
     * Orders by last name, then by first name when last names tie, using case-sensitive
     * String.compareTo, so "Smith, Ann" precedes "Smith, Bob" and "Zed" precedes "adams". The
     * setters turn null names into "", so names set through them are never null here.
     */
    public static final Comparator<User> USER_NAME_COMPARATOR = (u1, u2) -> {
        int lastNameRetVal = u1.getLastName().compareTo(u2.getLastName());

        return lastNameRetVal == 0 ? u1.getFirstName().compareTo(u2.getFirstName()) : lastNameRetVal;
    };

    /**
     * Android looks up this static field to rebuild User objects; createFromParcel goes through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    private String firstName = "";

    private String lastName = "";

    private String emailAddress = "";

    private String activationDate = "";

    private String expirationDate = "";

    /**
     * These are nullable wrappers: getAda, isFreeTrial and isPhysicalCredentialPresent read null
     * as false.
     */
    private Boolean ada;

    private Boolean isFreeTrial;

    private Boolean isMobileMaster;

    private Boolean hasPhysicalCredential;

    /**
     * super(in) must run first because the base class's data comes before this class's fields in
     * the parcel.
     */
    public User(Parcel in) {
        super(in);
        isFreeTrial = false;
        isMobileMaster = false;
        ada = false;
        hasPhysicalCredential = false;
        readFromParcel(in);
    }

    /** For Gson: the field defaults (no alerts yet) stand when the JSON leaves them out. */
    public User() {
        this("", "");
    }

    public User(String firstName, String lastName) {
        isFreeTrial = false;
        isMobileMaster = false;
        ada = false;
        hasPhysicalCredential = false;
        setFirstName(firstName);
        setLastName(lastName);
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, three flag bytes, the alerts
     * list, then the physical-credential byte. Reordering either side shifts every later value.
     * Any nonzero byte becomes true.
     */
    private void readFromParcel(Parcel source) {
        firstName = source.readString();
        lastName = source.readString();
        emailAddress = source.readString();
        activationDate = source.readString();
        expirationDate = source.readString();
        ada = source.readByte() != 0;
        isFreeTrial = source.readByte() != 0;
        isMobileMaster = source.readByte() != 0;
        alerts = source.createTypedArrayList(Alerts.CREATOR);
        hasPhysicalCredential = source.readByte() != 0;
    }

    @Override
    public void AddExcludeFieldNames() {
        super.AddExcludeFieldNames();
        // Extends the inherited excludedFieldNames with "access" after the base class has added
        // its own names.
        excludedFieldNames.add("access");
    }

    @Override
    public Access getAccess() {
        return access;
    }

    /**
     * Handle conversion from ISO formatted string to ZonedDateTime object.
     */
    public ZonedDateTime getActivationDate() {
        // The pattern has no zone or offset, so the stored text is a wall-clock time and the zone
        // is attached only at parse time.
        DateTimeFormatter parseFormatter = DateTimeFormatter.ofPattern("yyyy'-'MM'-'dd'T'HH':'mm':'ss", Locale.US);
        ZonedDateTime date = null;

        // Null or empty text returns null without attempting a parse.
        if (TextUtils.isEmpty(activationDate)) {
            return date;
        }

        // Strip quotes around the date string
        String activationDateCleaned = activationDate.replace("\"", "");

        try {
            // Reads the text as a local date-time in the device's default zone. Text with an
            // offset or fractional seconds doesn't fully match the pattern and ends in the generic
            // catch.
            date = ZonedDateTime.of(LocalDateTime.from(parseFormatter.parse(activationDateCleaned)), ZoneId.systemDefault());
        } catch (ZoneRulesException ex) {
            // System zone has no rules, fall back to US/Mountain
            date = ZonedDateTime.of(LocalDateTime.from(parseFormatter.parse(activationDateCleaned)), ZoneId.of("US/Mountain"));
        } catch (Exception ex) {
            // Parse failures are logged and null is returned, so callers get null here as well as
            // for empty text.
            AlLog.e(ex, "Calling date format exception");
        }

        return date;
    }

    public boolean getAda() {
        if (ada == null) {
            return false;
        }
        return ada;
    }

    public String getEmail() {
        return emailAddress;
    }

    /**
     * Handle conversion from ISO formatted string to ZonedDateTime object.
     */
    public ZonedDateTime getExpirationDate() {
        DateTimeFormatter parseFormatter = DateTimeFormatter.ofPattern("yyyy'-'MM'-'dd'T'HH':'mm':'ss", Locale.US);
        ZonedDateTime date = null;

        if (TextUtils.isEmpty(expirationDate)) {
            return date;
        }

        // Strip quotes around the date string
        String expirationDateCleaned = expirationDate.replace("\"", "");

        try {
            // Uses the same conversion as getActivationDate: quotes removed, parsed as local time
            // in the system zone, and null on empty text or an exception.
            date = ZonedDateTime.of(LocalDateTime.from(parseFormatter.parse(expirationDateCleaned)), ZoneId.systemDefault());
        } catch (Exception ex) {
            AlLog.e(ex, "Calling date format exception");
        }

        return date;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public String getName() {
        // The display form is "Last, First". An empty first name gives "Last, ", and both names
        // empty give ", ".
        return lastName + ", " + firstName;
    }

    public Boolean isFreeTrial() {
        // A null flag reads as false.
        return (isFreeTrial != null && isFreeTrial);
    }

    public Boolean isMobileMaster() {
        return isMobileMaster;
    }

    public Boolean isPhysicalCredentialPresent() {
        return (hasPhysicalCredential != null && hasPhysicalCredential);
    }

    @Override
    public void setAccess(Access access) {
        this.access = access;
    }

    /**
     * Handle conversion of ZonedDateTime to formatted date string.
     */
    public void setActivationDate(ZonedDateTime date) {
        // Formatting drops the zone and offset and keeps the clock fields as given. Reading back
        // attaches the system zone, so a value set in another zone returns with the same clock
        // time but a different instant.
        if (date == null) {
            this.activationDate = "";
        } else {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy'-'MM'-'dd'T'HH':'mm':'ss", Locale.US);
            this.activationDate = formatter.format(date);
        }
    }

    public void setAda(boolean ada) {
        this.ada = ada;
    }

    public void setEmail(String emailAddress) {
        // Null and empty input both store "", keeping the field non-null for toString and the
        // parcel.
        if (TextUtils.isEmpty(emailAddress)) {
            this.emailAddress = "";
        } else {
            this.emailAddress = emailAddress;
        }
    }

    /**
     * Handle conversion of ZonedDateTime to formatted date string.
     */
    public void setExpirationDate(ZonedDateTime expiration) {
        if (expiration == null) {
            this.expirationDate = "";
        } else {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy'-'MM'-'dd'T'HH':'mm':'ss", Locale.US);
            this.expirationDate = formatter.format(expiration);
        }
    }

    public void setFirstName(String firstName) {
        if (TextUtils.isEmpty(firstName)) {
            this.firstName = "";
        } else {
            this.firstName = firstName;
        }
    }

    public void setFreeTrial(Boolean isTrial) {
        isFreeTrial = isTrial;
    }

    public void setHasPhysicalCredential(Boolean hasPhysicalCredential) {
        this.hasPhysicalCredential = hasPhysicalCredential;
    }

    public void setLastName(String lastName) {
        if (TextUtils.isEmpty(lastName)) {
            this.lastName = "";
        } else {
            this.lastName = lastName;
        }
    }

    public void setMobileMaster(Boolean isMobileMaster) {
        this.isMobileMaster = isMobileMaster;
    }

    @Override
    public String toString() {
        StringBuilder dump = new StringBuilder();

        dump.append("links: " + links + ",");
        dump.append("timestamp: " + timestamp + ",");
        dump.append("firstName: " + firstName + ",");
        dump.append("lastName: " + lastName + ",");

        if (activationDate != null) {
            dump.append("activationDate: " + activationDate.toString() + ",");
        } else {
            dump.append("activationDate: null,");
        }

        if (expirationDate != null) {
            dump.append("expirationDate: " + expirationDate.toString() + ", ");
        } else {
            dump.append("expirationDate: null, ");
        }

        dump.append("ada: " + ada + ", ");
        dump.append("emailAddress: " + emailAddress + ", ");
        dump.append("selected: " + selected + ", ");
        dump.append("name: " + name + ", ");
        dump.append("alerts: " + alerts + ", ");
        dump.append("isFreeTrial: " + isFreeTrial);
        dump.append("isMobileMaster: " + isMobileMaster);
        dump.append("hasPhysicalCredential: " + hasPhysicalCredential);

        return dump.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(emailAddress);
        dest.writeString(activationDate);
        dest.writeString(expirationDate);

        // A null flag is written as 0, so it comes back as false after unparceling.
        if (ada != null) {
            dest.writeByte((byte) (ada ? 1 : 0));
        } else {
            dest.writeByte((byte) 0);
        }

        if (isFreeTrial != null) {
            dest.writeByte((byte) (isFreeTrial ? 1 : 0));
        } else {
            dest.writeByte((byte) 0);
        }

        if (isMobileMaster != null) {
            dest.writeByte((byte) (isMobileMaster ? 1 : 0));
        } else {
            dest.writeByte((byte) 0);
        }

        // The alerts list sits between the mobile-master and physical-credential bytes, and
        // readFromParcel relies on this position.
        dest.writeTypedList(alerts);

        if (hasPhysicalCredential != null) {
            dest.writeByte((byte) (hasPhysicalCredential ? 1 : 0));
        } else {
            dest.writeByte((byte) 0);
        }
    }
}
