/*
 * Reports each selected spinner position to the fragment's settings view model as the new keypad
 * output format, and ignores a cleared selection.
 */
package com.telmetia.stingray.device.ui

import android.view.View
import android.widget.AdapterView

@Suppress("NAME_SHADOWING")
private class NewDeviceSettingsFragmentSetListeners2(private val `$fragment`: NewDeviceSettingsFragment) : AdapterView.OnItemSelectedListener {
  override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
    // If deviceSettingsViewModel is still null when a selection arrives, the !! throws.
    `$fragment`.deviceSettingsViewModel!!.onKeypadOutputFormatChanged(position)
  }

  override fun onNothingSelected(adapterView: AdapterView<*>?) {}
}
