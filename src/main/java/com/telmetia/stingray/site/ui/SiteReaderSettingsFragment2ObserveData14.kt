/*
 * Handles a Unit event by marking the static alert as dismissed for the fragment's facility, then
 * sliding the alert card out.
 */
package com.telmetia.stingray.site.ui

import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData14(val fragment: SiteReaderSettingsFragment2) : Lambda<Unit>(1), (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        fragment.alSiteSettingsUtility.setSiteReaderSettingsStaticAlertDismissed(fragment.facilityId, true)
        fragment.triggerSlideOutAnimation(fragment.containerAlertCard)
    }

}
