/*
 * Represents a user in a team list. Names and email come from an attached Profile, and the role
 * comes from the inherited roleName. Three comparators order operators by surname, by role
 * priority and by invite status. The parcel adds roleName and the profile after the ListItem
 * fields, and Operator(Parcel) reads them back in that order.
 */
package com.telmetia.orcalib.user.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class Operator extends ListItem {

    private Profile profile;

    public Operator() {
    }

    /**
     * Without a profile these getters return empty strings instead of null. The email is the
     * profile's user name.
     */
    public String getEmail() {
        return profile != null ? profile.getUserName() : "";
    }

    public String getFirstName() {
        return profile != null ? profile.getFirstName() : "";
    }

    public String getLastName() {
        return profile != null ? profile.getLastName() : "";
    }

    /**
     * Maps the role name, ignoring case, to a sort rank. Any other role also gets 0 and so ranks
     * with site admins. The role name must be non-null.
     */
    public int getPrioritySortIndex() {
        // 0=siteadmin,
        // 1=manager,
        // 2=operator

        int val = 0;

        switch (getRoleName().toLowerCase()) {
            case "siteadmin":
                val = 0;
                break;
            case "manager":
                val = 1;
                break;
            case "operator":
                val = 2;
                break;
        }

        return val;
    }

    public Profile getProfile() {
        return profile;
    }

    @Override
    public String getRoleName() {
        return super.getRoleName();
    }

    /**
     * Writes through to the profile, which must already be set, unlike the getters, which tolerate
     * a missing one.
     */
    public void setFirstName(String firstName) {
        profile.setFirstName(firstName);
    }

    public void setLastName(String lastName) {
        profile.setLastName(lastName);
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    @Override
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String toString() {
        StringBuilder r = new StringBuilder();
        r.append("timestamp: ");
        r.append(timestamp)
                .append(",");
        r.append("roleName: ");
        r.append(roleName)
                .append(",");
        r.append("location: ");
        r.append(getLocation())
                .append(",");
        return r.toString();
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
        super.writeToParcel(out, flags);
        // Written after the parent's fields; Operator(Parcel) reads roleName and then the profile,
        // in this order.
        out.writeString(roleName);

        out.writeParcelable(profile, flags);
    }

    public Operator(Parcel in) {
        super(in);
        roleName = in.readString();
        profile = in.readParcelable(Profile.class.getClassLoader());
    }

    public static final Parcelable.Creator<Operator> CREATOR = new Parcelable.Creator<Operator>() {
        public Operator createFromParcel(Parcel in) {
            return new Operator(in);
        }

        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };

    /**
     * Falls back from an empty surname to the first name, then to the email, so people without a
     * surname still sort among the others. For example, surname "" with first name "Ann" is keyed
     * as "Ann". Ties compare the raw first names, and all comparisons are case-sensitive.
     */
    public static final Comparator<Operator> OPERATOR_LASTNAME_COMPARATOR = (o1, o2) -> {
        String lastname1 = o1.getLastName();
        String lastname2 = o2.getLastName();

        String firstname1 = o1.getFirstName();
        String firstname2 = o2.getFirstName();

        if (lastname1 == null || lastname1.isEmpty()) {
            if (firstname1 != null && !firstname1.isEmpty())
                lastname1 = firstname1;
            else
                lastname1 = o1.getEmail();
        }

        if (lastname2 == null || lastname2.isEmpty()) {
            if (firstname2 != null && !firstname2.isEmpty())
                lastname2 = firstname2;
            else
                lastname2 = o2.getEmail();
        }

        int compare = lastname1.compareTo(lastname2);
        if (compare == 0)
            compare = firstname1.compareTo(firstname2);
        return compare;
    };

    public static final Comparator<Operator> OPERATOR_ROLENAME_COMPARATOR = (o1, o2) -> {

        int priority1 = o1.getPrioritySortIndex();
        int priority2 = o2.getPrioritySortIndex();

        // Ranks run from 0 to 2, so the subtraction cannot overflow, and the lower rank comes
        // first.
        return priority1 - priority2;
    };


    public static final Comparator<Operator> OPERATOR_INVITE_COMPARATOR = (o1, o2) -> {

        // Invites map to false and everything else to true. Comparing notInvite2 with notInvite1
        // puts non-invites before invites.
        Boolean notInvite1 = o1 instanceof Invite ? false : true;
        Boolean notInvite2 = o2 instanceof Invite ? false : true;

        return Boolean.compare(notInvite2, notInvite1);
    };


}
