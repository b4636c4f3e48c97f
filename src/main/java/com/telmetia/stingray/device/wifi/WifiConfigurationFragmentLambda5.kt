/*
 * A LiveData observer that chooses its job by classId. With 0 it applies an Int visibility to the
 * SSID layout. With any other value it re-runs host-settings validation on the current form and
 * reports the result through usbCommModeValidated. Both branches act only while the fragment is
 * resumed.
 */
package com.telmetia.stingray.device.wifi

import android.view.View
import androidx.lifecycle.Observer

internal class WifiConfigurationFragmentLambda5(
    private val fragment: WifiConfigurationFragment,
    private val classId: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (classId) {
            0 -> {
                val visibility = value as Int
                if (fragment.isCurrentStateResumed()) {
                    fragment.layoutSSID!!.visibility = visibility
                }
            }
            else -> {
                // The emitted Boolean is not read; the emission only triggers the validation
                // below.
                val it = value as Boolean
                if (fragment.isCurrentStateResumed()) {
                    // Validation reads the host radio group, the security radio group, the raw and
                    // trimmed server text, and whether the host config group is visible.
                    fragment.viewModel.usbCommModeValidated(
                        fragment.viewModel.validateHostSettings(
                            fragment.radioHost!!.checkedRadioButtonId,
                            fragment.radioSecurityEnabled!!.checkedRadioButtonId,
                            fragment.editServer!!.text.toString(), fragment.editServer!!.text.toString().trim { it <= ' ' },
                        fragment.hostConfigGroup!!.visibility == View.VISIBLE
                    )
                    )
                }
            }
        }
    }
}
