package com.telmetia.stingray.site.ui

import com.telmetia.orcalib.lookup.data.LookupModel

/**
 * Action to take when the keypad output format action is loaded... This takes the action result data
 * and applies that to the ui as a list of possible values to pick from.
 */
class KeypadOutputFormatLoaded(private val fragment: SiteDefaultDeviceSettingsFragment) : (List<LookupModel>) -> Unit {
    override fun invoke(actionResult: List<LookupModel>) {
        // The format change listener reads this list by spinner position, so spinner items must
        // keep its order.
        fragment.keypadOutputFormatLookup = actionResult
        fragment.updateKeypadOutputFormatValues()
    }
}
