package com.telmetia.stingray.site.ui

import com.telmetia.orcalib.lookup.data.LookupModel

/**
 * Action to take when the BLE range action is loaded... This takes the action result data
 * and applies that to the ui as a list of possible values to pick from, then notifies any
 * active data observers.
 */
class BleRangeLoaded(private val fragment: SiteDefaultDeviceSettingsFragment) : (List<LookupModel>) -> Unit {

    override fun invoke(actionResult: List<LookupModel>) {
        // The list is stored and the spinner refreshed before observers are told the data is
        // ready.
        fragment.bleCredRange = actionResult
        fragment.updateBleRangeSpinnerValues()
        // With no active observer, nothing is posted. postValue may be called off the main thread.
        if (fragment.dataObserver.hasActiveObservers()) {
            fragment.dataObserver.postValue(true)
        }
    }
}
