/*
 * Holds one site's configuration, filled either by Gson from JSON (the SerializedName annotations
 * map differently spelled keys onto properties) or by the secondary constructors, and carried
 * between Android components as a Parcelable. The name and timestamp values are inherited from
 * ListItem. writeToParcel and the Parcel constructor form a pair that must write and read the same
 * fields in the same order. CREATOR is how Android rebuilds an instance, by delegating to the
 * Parcel constructor.
 */
package com.telmetia.orcalib.site.data

import android.os.Parcel
import android.os.Parcelable

import com.telmetia.orcalib.user.data.ListItem
import com.google.gson.annotations.SerializedName

data class Facility @JvmOverloads constructor(
    var description: String? = null,
    var companyName: String? = null,
    @SerializedName("timeZone")
    var timezone: String? = null,
    var useDaylightSavingTime: Boolean? = null,
    var locks: String? = null,
    var defaultHostAddress: String? = null,
    @SerializedName("ndE_WifiAlertEn")
    var ndeWifiAlertEn: Boolean? = null,
    private var marketSegment: String? = null,
    var marlinNoTourIsEnabled: String? = null,
    var marlinNoTourHasBeenEnabled: Boolean? = null,
    var cteNoTourIsEnabled: String? = null,
    var cteNoTourHasBeenEnabled: Boolean? = null,
    var referenceLink: String? = null,
    var siteName: String? = null,
    @SerializedName("enableMasterCred")
    var isMasterCredentialEnabled: Boolean? = null,
    var isMobileCredentialEnabled: Boolean? = null,
    var isEngageManaged: Boolean? = null,
    var certificateAuthorityHost: String? = null,
    var websocketIPServerURL: String? = null

) : ListItem() {

    // Exposes the market segment, falling back to an empty string when unset
    var siteType: String?
        get() = marketSegment ?: ""
        set(siteType) { marketSegment = siteType }


    /**
     * Builds a copy by assigning fields one at a time, including the inherited name and timestamp.
     * It reads marketSegment directly because private members are visible inside the same class.
     */
    constructor(f: Facility) : this() {
        name = f.name
        description = f.description
        companyName = f.companyName
        timezone = f.timezone
        useDaylightSavingTime = f.useDaylightSavingTime
        locks = f.locks
        defaultHostAddress = f.defaultHostAddress
        ndeWifiAlertEn = f.ndeWifiAlertEn
        marketSegment = f.marketSegment
        marlinNoTourIsEnabled = f.marlinNoTourIsEnabled
        marlinNoTourHasBeenEnabled = f.marlinNoTourHasBeenEnabled
        cteNoTourIsEnabled = f.cteNoTourIsEnabled
        cteNoTourHasBeenEnabled = f.cteNoTourHasBeenEnabled
        referenceLink = f.referenceLink
        siteName = f.siteName
        isMasterCredentialEnabled = f.isMasterCredentialEnabled
        isEngageManaged = f.isEngageManaged
        certificateAuthorityHost = f.certificateAuthorityHost
        websocketIPServerURL = f.websocketIPServerURL
        timestamp = f.timestamp
        isMobileCredentialEnabled = f.isMobileCredentialEnabled
    }

    /**
     * Sets only the name, time settings and server addresses. Every other property keeps the null
     * it got from this().
     */
    constructor(
        name: String?,
        timezone: String?,
        useDaylightSavingTime: Boolean?,
        defaultHostAddress: String?,
        certificateAuthorityHost: String?,
        websocketIPServerURL: String?
     ) : this(){
         this.name = name
         this.timezone = timezone
         this.useDaylightSavingTime = useDaylightSavingTime
         this.defaultHostAddress = defaultHostAddress
         this.certificateAuthorityHost = certificateAuthorityHost
         this.websocketIPServerURL = websocketIPServerURL
     }

    /**
     * Produces a comma-separated list of label and value pairs, with no trailing separator after
     * the last one. String templates render null properties as the text "null".
     */
    override fun toString(): String {
        val b = StringBuilder()
        b.append("name, ")
        b.append("$name, ")

        b.append("description: ")
        b.append("$description, ")

        b.append("sitetype: ")
        // Reads marketSegment rather than siteType, so an unset segment prints "null" instead of
        // the empty string that the siteType getter would return.
        b.append("$marketSegment, ")

        b.append("timezone: ")
        b.append("$timezone, ")

        b.append("usedaylightsavingtime: ")
        b.append("$useDaylightSavingTime, ")

        b.append("timestamp: ")
        b.append("$timestamp, ")

        b.append("isMobileCredentialEnabled: ")
        b.append("$isMobileCredentialEnabled, ")

        b.append("defaultHostAddress: ")
        b.append("$defaultHostAddress, ")
        b.append("referenceLink: ")
        b.append("$referenceLink, ")
        b.append("siteName: ")
        b.append("$siteName, ")

        b.append("enableMasterCred: ")
        b.append("$isMasterCredentialEnabled, ")

        b.append("isEngageManaged: $isEngageManaged, ")

        b.append("certificateAuthorityHost: ")
        b.append("$certificateAuthorityHost, ")

        b.append("websocketIPServerURL: ")
        b.append("$websocketIPServerURL")

        return b.toString()
    }

    /**
     * Returns 0 because only strings and bytes are written and no file descriptors are involved.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor reads back positionally.
     * Adding, removing or reordering a write here without the matching read shifts every later
     * value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(marketSegment)
        dest.writeString(timezone)
        // Nullable Booleans are packed into one byte. Both null and false write 0 and true writes
        // 1, so a null useDaylightSavingTime reads back as false.
        dest.writeByte((if (useDaylightSavingTime == true) 1 else 0).toByte())
        dest.writeString(timestamp)
        dest.writeString(defaultHostAddress)
        dest.writeString(marlinNoTourIsEnabled)
        dest.writeByte((if (marlinNoTourHasBeenEnabled == true) 1 else 0).toByte())
        dest.writeString(cteNoTourIsEnabled)
        dest.writeByte((if (cteNoTourHasBeenEnabled == true) 1 else 0).toByte())
        dest.writeString(referenceLink)
        dest.writeString(siteName)
        dest.writeByte((if (isMasterCredentialEnabled == true) 1 else 0).toByte())
        dest.writeByte((if (isEngageManaged == true) 1 else 0).toByte())
        dest.writeString(certificateAuthorityHost)
        dest.writeString(websocketIPServerURL)
    }

    /**
     * Reads in exactly the same order as writeToParcel; for example, the fifth value read must be
     * the useDaylightSavingTime byte.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        description = parcel.readString()
        marketSegment = parcel.readString()
        timezone = parcel.readString()
        // Any nonzero byte becomes true. Because null was written as 0, the field is never null
        // after being read back.
        useDaylightSavingTime = parcel.readByte().toInt() != 0
        timestamp  = parcel.readString()
        defaultHostAddress = parcel.readString()
        marlinNoTourIsEnabled = parcel.readString()
        marlinNoTourHasBeenEnabled = parcel.readByte().toInt() != 0
        cteNoTourIsEnabled = parcel.readString()
        cteNoTourHasBeenEnabled = parcel.readByte().toInt() != 0
        referenceLink = parcel.readString()
        siteName = parcel.readString()
        isMasterCredentialEnabled = parcel.readByte().toInt() != 0
        isEngageManaged = parcel.readByte().toInt() != 0
        certificateAuthorityHost = parcel.readString()
        websocketIPServerURL = parcel.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Facility> = object : Parcelable.Creator<Facility> {
            override fun createFromParcel(parcel: Parcel): Facility? {
                return Facility(parcel)
            }

            // Returns an array of the requested size filled with nulls, which the parcel machinery
            // then populates element by element.
            override fun newArray(size: Int): Array<Facility?> {
                return arrayOfNulls(size)
            }
        }
    }
}
