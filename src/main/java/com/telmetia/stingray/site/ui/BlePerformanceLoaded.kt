package com.telmetia.stingray.site.ui

import com.telmetia.orcalib.lookup.data.LookupModel

/**
 * Action to take when the BLE performance action is loaded... This takes the action result data
 * and applies that to the ui as a list of possible values to pick from.
 */
class BlePerformanceLoaded(private val fragment: SiteDefaultDeviceSettingsFragment) : (List<LookupModel>) -> Unit {

    override fun invoke(value: List<LookupModel>) {
        // This replaces any earlier list, then the spinner values are refreshed to show it.
        fragment.blePerformance = value
        fragment.updateBlePerformanceSpinnerValues()
    }
}
