/*
 * A LiveData observer split by classId. With 0 it writes a String into the SSID field. With any
 * other value it passes the emitted Boolean, along with a fresh host-settings validation result,
 * to checkWifiCommValidated. Both branches act only while the fragment is resumed.
 */
package com.telmetia.stingray.device.wifi

import android.view.View
import androidx.lifecycle.Observer

internal class WifiConfigurationFragmentLambda6(
    private val fragment: WifiConfigurationFragment,
    private val classId: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (classId) {
            0 -> {
                val ssid = value as String
                if (fragment.isCurrentStateResumed()) {
                    fragment.editSSID!!.setText(ssid)
                }
            }
            else -> {
                val checkWifi = value as Boolean
                if (fragment.isCurrentStateResumed()) {
                    // The emitted flag is passed through unchanged, and the validation result is
                    // computed from the form as it stands at this moment.
                    fragment.viewModel.checkWifiCommValidated(checkWifi, 
                        fragment.viewModel.validateHostSettings(
                            fragment.radioHost!!.checkedRadioButtonId,
                            fragment.radioSecurityEnabled!!.checkedRadioButtonId,
                            fragment.editServer!!.text.toString(), fragment.editServer!!.text.toString().trim { it <= ' ' },
                            fragment.hostConfigGroup!!.visibility == View.VISIBLE
                        ))
                }
            }
        }
    }
}
