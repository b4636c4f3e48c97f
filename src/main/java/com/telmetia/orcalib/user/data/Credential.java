/*
 * Holds one credential record as a list item (badge, function, type, name, a Base64 text value and
 * optional license details) and flattens it to an Android Parcel. The parcel layout is the
 * ListItem prefix written by super.writeToParcel, followed by this class's fields.
 * Credential(Parcel) reads the prefix through super(in) and the rest through readFromParcel in the
 * same order, so a field added on one side must be added on the other at the same position.
 */
package com.telmetia.orcalib.user.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class Credential extends ListItem {

    private String credentialFunction;
    private String badgeId;
    private String credentialName;
    private String credentialType;
    private String value;
    private LicenseActiveInformation licenseActiveInformation;
    private boolean isEncrypted = false;


    public String getValue() {
        return this.value;
    }

    /**
     * Stores the raw bytes as Base64 text without line breaks, so getValue returns the encoded
     * string, not the bytes. For example, bytes {1, 2, 3} become "AQID". The encryption flag is
     * recorded alongside.
     */
    public void setValue(byte[] value, boolean isEncrypted) {
        this.value = new String(Base64.encode(value, Base64.NO_WRAP));
        this.isEncrypted = isEncrypted;
    }

    public String getCredentialFunction() {
        // A missing function reads as an empty string, which is also what gets parcelled for it.
        if (credentialFunction == null)
            return "";

        return credentialFunction;
    }

    public void setCredentialFunction(String credentialFunction) {
        this.credentialFunction = credentialFunction;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String credentialId) {
        // The badge id doubles as the ListItem name, so anything that sorts or shows items by name
        // picks it up.
        badgeId = credentialId;
        setName(badgeId);
    }

    public String getCredentialName() {
        return credentialName;
    }

    public void setCredentialName(String credentialName) {
        this.credentialName = credentialName;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }


    public String getCredentialType() {
        return credentialType;
    }

    public void setCredentialType(String credentialType) {
        this.credentialType = credentialType;
    }

    @Override
    public String
    toString() {
        StringBuilder r = new StringBuilder();
        // Only the license information is printed; the other credential fields are left out.
        r.append("Credential{").append("licenseActiveInformation=").append(licenseActiveInformation).append('}');
        return r.toString();
    }

    public LicenseActiveInformation getLicenseActiveInformation() {
        return licenseActiveInformation;
    }

    public void setLicenseActiveInformation(LicenseActiveInformation licenseActiveInformation) {
        this.licenseActiveInformation = licenseActiveInformation;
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
        // The ListItem fields go first. The reading constructor consumes them through super(in)
        // before readFromParcel runs.
        super.writeToParcel(out, flags);

        out.writeString(getBadgeId());
        out.writeString(getCredentialFunction());
        out.writeString(getValue());
        out.writeString(getCredentialType());
        out.writeString(getCredentialName());
        out.writeTypedList(alerts);
        // Without license information, each of the three license strings is written as an empty
        // string, so the parcel has the same number of entries either way.
        out.writeString(getLicenseActiveInformation() != null ? getLicenseActiveInformation().getLicenseName() : "");
        out.writeString(getLicenseActiveInformation() != null ? getLicenseActiveInformation().getLicenseDuration() : "");
        out.writeString(getLicenseActiveInformation() != null ? getLicenseActiveInformation().getLicenseActiveStatus() : "");
    }

    private void readFromParcel(Parcel in) {
        badgeId = in.readString();
        credentialFunction = in.readString();
        value = in.readString();
        credentialType = in.readString();
        credentialName = in.readString();
        alerts = in.createTypedArrayList(Alerts.CREATOR);
        licenseActiveInformation.setLicenseName(in.readString());
        licenseActiveInformation.setLicenseDuration(in.readString());
        licenseActiveInformation.setLicenseActiveStatus(in.readString());
    }

    public Credential() {
    }

    public Credential(Parcel in) {
        // Order matters here because the parent's fields sit at the front of the parcel.
        super(in);
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Credential> CREATOR = new Parcelable.Creator<Credential>() {
        public Credential createFromParcel(Parcel in) {
            return new Credential(in);
        }

        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };
}
