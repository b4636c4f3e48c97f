/*
 * Holds a signed-in user's details: names, user name, a default host address, the EULA flag, and
 * the active account with the other accounts. Role checks compare the active account's role with
 * the three role-name constants. The parcel appends these fields after the ListItem prefix, and
 * Profile(Parcel) reads them in the same order writeToParcel writes them.
 */
package com.telmetia.orcalib.user.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Profile extends ListItem implements Cloneable {

    private String firstName;
    private String lastName;
    private String userName;
    private String defaultHostAddress;

    private Account activeAccount;
    private ArrayList<Account> activateAccountLinks;
    private Boolean eulaAccepted;

    public static final String OPERATOR = "Operator";
    public static final String SITEADMIN = "SiteAdmin";
    public static final String MANAGER = "Manager";

    public Profile() {
    }

    public @Override
    Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ArrayList<Account> getAccount() {
        return activateAccountLinks;
    }

    public Account getActiveAccount() {
        return activeAccount;
    }

    public String getDefaultHostAddress() {
        return defaultHostAddress;
    }

    public Boolean getEulaAccepted() {
        return eulaAccepted;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Compares the active account's role with MANAGER, ignoring case. The active account must be
     * set and its role name must be non-null.
     */
    public boolean isManager() {
        return activeAccount.getRoleName().equalsIgnoreCase(MANAGER);
    }

    /**
     * Same check as isManager, against OPERATOR.
     */
    public boolean isOperator() {
        return activeAccount.getRoleName().equalsIgnoreCase(OPERATOR);
    }

    public void setActivateAccountLinks(ArrayList<Account> activateAccountLinks) {
        this.activateAccountLinks = activateAccountLinks;
    }

    public void setActiveAccount(Account activeAccount) {
        this.activeAccount = activeAccount;
    }

    public void setDefaultHostAddress(String defaultHostAddress) {
        this.defaultHostAddress = defaultHostAddress;
    }

    public void setEulaAccepted(Boolean eulaAccepted) {
        this.eulaAccepted = eulaAccepted;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(userName);
        // A null flag is written as 0, so after a round trip it reads back as false, never null.
        out.writeByte((byte) ((eulaAccepted == null || !eulaAccepted) ? 0 : 1));
        out.writeParcelable(activeAccount, flags);
        // Pairs with readArrayList in the constructor, which is given Account's class loader to
        // rebuild the elements.
        out.writeList(activateAccountLinks);
        out.writeString(defaultHostAddress);
    }

    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    public Profile(Parcel in) {
        // The ListItem fields come first, as written by super.writeToParcel.
        super(in);
        firstName = in.readString();
        lastName = in.readString();
        userName = in.readString();
        eulaAccepted = in.readByte() == 0 ? false : true;
        activeAccount = in.readParcelable(Account.class.getClassLoader());
        activateAccountLinks = in.readArrayList(Account.class.getClassLoader());
        defaultHostAddress = in.readString();



    }
}
