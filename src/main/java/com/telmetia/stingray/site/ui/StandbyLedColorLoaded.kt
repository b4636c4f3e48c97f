package com.telmetia.stingray.site.ui

import com.telmetia.orcalib.lookup.data.LookupModel

/**
 * Action to take when the standby led color action is loaded... This takes the action result data
 * and applies that to the ui as a list of possible values to pick from.
 */
class StandbyLedColorLoaded(
        private val fragment: SiteDefaultDeviceSettingsFragment
) : (List<LookupModel>) -> Unit {

    override fun invoke(actionResult: List<LookupModel>) {
        // This replaces any earlier color list, then the spinner values are refreshed so the ui
        // shows it.
        fragment.standbyLedColorLookup = actionResult
        fragment.updateStandbyLedColorSpinnerValues()
    }
}
