package com.telmetia.stingray.site.ui

import android.widget.CompoundButton

/**
 * Listener provider when the BleRangeLayoutSwitch is changed.  This passes the state of that switch
 * on to the fragment's BLE performance and range layout handling.
 */
class BleRangeLayoutListener(private val fragment: SiteDefaultDeviceSettingsFragment) :
        CompoundButton.OnCheckedChangeListener {

    /** When the range layout switch is changed, update the BLE performance and range layout once both spinners exist. */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Until both spinners exist the change is dropped. Nothing here records isChecked, so it
        // is not applied later.
        if (fragment.spinnerCredentialRange == null || fragment.spinnerCredentialPerformance == null) {
            return
        }
        fragment.setBlePerformanceAndBleRangeLayout(isChecked)
    }
}
