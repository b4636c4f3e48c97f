package com.telmetia.stingray.site.ui

import com.telmetia.orcalib.lookup.data.LookupModel

/**
 * Action to take when the reader output format action is loaded... This takes the action result data
 * and applies that to the ui as a list of possible values to pick from.
 */
class ReaderOutputFormatLoaded(private val fragment: SiteDefaultDeviceSettingsFragment) : (List<LookupModel>) -> Unit {

    override fun invoke(actionResult: List<LookupModel>) {
        // This replaces any earlier list, then the values are refreshed so the ui shows it.
        fragment.readerOutputFormatLookup = actionResult
        fragment.updateReaderOutputFormatValues()
    }
}
