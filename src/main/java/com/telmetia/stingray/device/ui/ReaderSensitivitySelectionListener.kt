/*
 * Spinner listener that sends the key of the chosen LookupModel to
 * setReaderSensitivitySelectedData on the fragment's view model. Clearing the selection does
 * nothing.
 */
package com.telmetia.stingray.device.ui

import android.view.View
import android.widget.AdapterView

import com.telmetia.orcalib.lookup.data.LookupModel

class ReaderSensitivitySelectionListener(private val fragment: NewLockAdvancedSettingsFragment) :
    AdapterView.OnItemSelectedListener {

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, childView: View?, position: Int, id: Long) {
        // The cast requires the adapter to hold LookupModel items. A null parent or any other item
        // type throws here.
        val model = parent?.getItemAtPosition(position) as LookupModel
        fragment.advanceSettingsViewModel!!.setReaderSensitivitySelectedData(model.key)
    }
}
