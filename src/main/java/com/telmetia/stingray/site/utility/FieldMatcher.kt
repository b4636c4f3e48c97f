package com.telmetia.stingray.site.utility

import com.telmetia.orcalib.site.data.Facility

class FieldMatcher {

    /**
     * Check for any changes in the fields before supplying data to enable or disable the TopAppBar save menu item
     *
     * @param facility Facility data object
     * @param timezone Timezone String
     * @param siteType Site type string
     * @param showDst DayLight Saving Time boolean
     * @param editSiteName Site name string
     * @return True if any field sources does not match with Facility origin
     */
    fun hasFacilityInfoChanged(
        facility: Facility,
        timezone: String?,
        siteType: String?,
        showDst: Boolean,
        editSiteName: String): Boolean {
        // Timezone and site type are compared ignoring case, but the site name must match exactly.
        // A null argument counts as a change unless the stored value is also null.
        return !facility.timezone.equals(timezone, true) ||
                facility.useDaylightSavingTime != showDst ||
                !facility.siteType.equals(siteType, true) ||
                facility.siteName != editSiteName
    }
}
