/*
 * Holds one site of the user's profile and passes it between Android components as a Parcelable.
 * FacilityService uses facilityLink to fetch the facility and, with a suffix appended, its default
 * and reader settings. It posts to activationLink to switch the active site.
 */
package com.telmetia.orcalib.user.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One site (account) of the user's profile. The facility link addresses the site's facility record,
 * the activation link makes this account the active one.
 */
public class Account extends ListItem {
    private String urn;
    private String facilityLink;
    private String activationLink;
    private boolean engageManaged;
    private boolean isActiveAccount;

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    public Account() {
    }

    /**
     * Reads the fields after the superclass ones in exactly the order writeToParcel writes them:
     * roleName, urn, the two links, then the two flags. A change in one method needs the same
     * change in the other.
     */
    public Account(Parcel in) {
        super(in);
        roleName = in.readString();
        urn = in.readString();
        facilityLink = in.readString();
        activationLink = in.readString();
        // Each flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        engageManaged = in.readByte() != 0;
        isActiveAccount = in.readByte() != 0;
    }

    /** The role name in words, as the screens show it: "SiteAdmin" -> "Site Admin". */
    public String translation(String role) {
        // A space goes between each lowercase letter and the uppercase letter after it, so
        // "UserID" becomes "User ID" while "ABC" stays unchanged; null gives an empty string.
        return role == null ? "" : role.replaceAll("([a-z])([A-Z])", "$1 $2");
    }

    public String getUrn() {
        return urn;
    }

    public void setUrn(String urn) {
        this.urn = urn;
    }

    public String getFacilityLink() {
        return facilityLink;
    }

    public void setFacilityLink(String facilityLink) {
        this.facilityLink = facilityLink;
    }

    public String getActivationLink() {
        return activationLink;
    }

    public void setActivationLink(String activationLink) {
        this.activationLink = activationLink;
    }

    public boolean getEngageManaged() {
        return engageManaged;
    }

    public void setEngageManaged(boolean engageManaged) {
        this.engageManaged = engageManaged;
    }

    public boolean isActiveAccount() {
        return isActiveAccount;
    }

    public void setActiveAccount(boolean activeAccount) {
        isActiveAccount = activeAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(roleName);
        out.writeString(urn);
        out.writeString(facilityLink);
        out.writeString(activationLink);
        out.writeByte((byte) (engageManaged ? 1 : 0));
        out.writeByte((byte) (isActiveAccount ? 1 : 0));
    }
}
