/*
 * Models one firmware release as strings: description, version, extended version, release date, a
 * public flag and a device type, plus the name field from ListItem. Equality is based on the six
 * fields declared here. The class can be cloned and passed through an Android Parcel. The parcel
 * constructor reads back, in the same order, the six strings that writeToParcel appends after the
 * ListItem data. toString builds a one-line, comma-separated summary.
 */
package com.telmetia.orcalib.firmware.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmetia.orcalib.user.data.ListItem;

public class Firmware extends ListItem implements Cloneable {
    private String description;
    private String version;
    private String releaseDate;
    private String extendedVersion;
    private String isPublic;
    private String deviceType;

    //region constructors
    public Firmware(String name, String description, String version, String extendedVersion, String releaseDate, String isPublic) {
        this.name = name;
        this.description = description;
        this.version = version;
        this.extendedVersion = extendedVersion;
        this.releaseDate = releaseDate;
        this.isPublic = isPublic;
    }
    //endregion

    //region Cloneable
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to the superclass clone, which the JVM permits because this class implements
        // Cloneable.
        return super.clone();
    }
    //endregion

    //region Super overrides
    public boolean equals(Object object) {
        // Two firmware objects are equal when description, version, extendedVersion, releaseDate,
        // isPublic and deviceType all match. Name and inherited fields are not compared.
        if (object == this)
            return true;
        if (!(object instanceof Firmware))
            return false;
        Firmware firmware = (Firmware) object;
        // TextUtils.equals treats two nulls as equal, so fields left unset on both objects still
        // count as matching. The negated OR turns any single difference into false.
        return !(
                !TextUtils.equals(description, firmware.description) ||
                        !TextUtils.equals(version, firmware.version) ||
                        !TextUtils.equals(extendedVersion, firmware.extendedVersion) ||
                        !TextUtils.equals(releaseDate, firmware.releaseDate) ||
                        !TextUtils.equals(isPublic, firmware.isPublic) ||
                        !TextUtils.equals(deviceType, firmware.deviceType));
    }

    @Override
    public int hashCode() {
        // Starts from 17 and mixes in each field's hash with the usual multiply-by-31 step, only
        // when that field's guard holds.
        int hash = 17;

        if (description != null && "".equals(description)) {
            hash = 31 * hash + description.hashCode();
        }

        if (version != null && "".equals(version)) {
            hash = 31 * hash + version.hashCode();
        }

        if (extendedVersion != null && "".equals(extendedVersion)) {
            hash = 31 * hash + extendedVersion.hashCode();
        }

        if (releaseDate != null && "".equals(releaseDate)) {
            hash = 31 * hash + releaseDate.hashCode();
        }

        if (isPublic != null && "".equals(isPublic)) {
            hash = 31 * hash + isPublic.hashCode();
        }

        if (deviceType != null && "".equals(deviceType)) {
            hash = 31 * hash + deviceType.hashCode();
        }

        return hash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Every part ends in a comma, so the result carries a trailing comma. The device type is
        // not included.
        sb.append("location, ").append(getLocation()).append(",");
        sb.append("name: ").append(name).append(",");
        sb.append("description: ").append(description).append(",");
        sb.append("version: ").append(version).append(",");
        sb.append("extendedVersion: ").append(extendedVersion).append(",");
        sb.append("releaseDate: ").append(releaseDate).append(",");
        sb.append("isPublic: ").append(isPublic).append(",");
        return sb.toString();
    }
    //endregion

    //region parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a Firmware object to an outgoing parcel.
     *
     * @param parcel parcel to write.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // ListItem's data goes first. Then come six strings in the order the parcel constructor
        // reads them: name, description, version, extendedVersion, releaseDate, isPublic. Changing
        // either side means changing the other.
        super.writeToParcel(parcel, flags);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(version);
        parcel.writeString(extendedVersion);
        parcel.writeString(releaseDate);
        parcel.writeString(isPublic);
    }

    public Firmware(Parcel inscription) {
        // The parcel goes to ListItem's parcel constructor first, mirroring the super call at the
        // start of writeToParcel, before the six strings are read.
        super(inscription);
        name = inscription.readString();
        description = inscription.readString();
        version = inscription.readString();
        extendedVersion = inscription.readString();
        releaseDate = inscription.readString();
        isPublic = inscription.readString();
    }

    /**
     * Rebuilds Firmware objects through the parcel constructor.
     */
    public static final Parcelable.Creator<Firmware> CREATOR
            = new Parcelable.Creator<Firmware>() {
        public Firmware createFromParcel(Parcel in) {
            return new Firmware(in);
        }

        public Firmware[] newArray(int size) {
            return new Firmware[size];
        }
    };
    //endregion

    //region getters/setters
    public String getDescription() {
        return description;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getExtendedVersion() {
        return extendedVersion;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public String getName() {
        return name;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getVersion() {
        return version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setExtendedVersion(String extendedVersion) {
        this.extendedVersion = extendedVersion;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    //endregion
}
