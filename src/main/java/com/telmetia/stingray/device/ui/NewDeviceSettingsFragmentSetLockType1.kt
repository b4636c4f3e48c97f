/*
 * On each lock type selection, reads the chosen lookup item and asks the settings view model to
 * set the lock-type-specific toggles for the current web device. A cleared selection is ignored.
 */
package com.telmetia.stingray.device.ui

import android.view.View
import android.widget.AdapterView
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.device.domain.DeviceSettingsController

@Suppress("NAME_SHADOWING")
private class NewDeviceSettingsFragmentSetLockType1(private val `$fragment`: NewDeviceSettingsFragment) : AdapterView.OnItemSelectedListener {
  override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
    // The item is read from the spinner, not from position. The cast fails if the adapter holds
    // anything other than LookupModel.
    val lockTypeModel: LookupModel = `$fragment`.spinnerLockType!!.getSelectedItem() as LookupModel
    `$fragment`.deviceSettingsViewModel!!.setLockTypeSpecificToggles(lockTypeModel.value!!, DeviceSettingsController.getInstance().currWebDevice)
  }

  override fun onNothingSelected(adapterView: AdapterView<*>?) {}
}
