/*
 * Holds the state of a site settings screen: the name, time zone and site type lists with an Int
 * selection for each, the daylight-saving switch, and flags for visibility, enabling and profile
 * access.
 */
package com.telmetia.stingray.site.data

import com.telmetia.orcalib.lookup.data.LookupModel

data class SiteSettings(
    val siteName: String?,
    val isEnabledSiteName: Boolean,
    val timeZones: List<LookupModel>?,
    val selectedTimeZone: Int,
    val siteTypes: List<LookupModel>?,
    val selectionSiteTypes: Int,
    val selectionResId: Int?,
    val isCheckedDaylightSavingSwitch: Boolean,
    val isVisibleHostConfiguration: Boolean,
    val isEnabledSiteTypePicker: Boolean,
    val hasProfileAccess: Boolean
)
