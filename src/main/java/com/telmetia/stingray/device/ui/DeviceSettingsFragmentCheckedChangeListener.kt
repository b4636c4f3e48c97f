/*
 * Passes a toggle's checked state to the fragment's BLE performance and range layout. Changes made
 * before both credential spinners exist are ignored.
 */
package com.telmetia.stingray.device.ui

import android.widget.CompoundButton

class DeviceSettingsFragmentCheckedChangeListener(private val fragment: DeviceSettingsFragment) :
	CompoundButton.OnCheckedChangeListener {
	override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
		if (fragment.spinnerCredentialRange != null && fragment.spinnerCredentialPerformance != null) {
			fragment.setBlePerformanceAndBleRangeLayout(isChecked)
		}
	}
}
