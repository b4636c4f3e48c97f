/*
 * Shows an error dialog or re-checks the Wi-Fi form for WifiConfigurationFragment, and only while
 * the fragment reports it is resumed. classId, fixed at construction, picks the branch: 0 passes
 * the two strings of a Pair to DialogUtility.showError, and any other value sends a validation
 * result to viewModel.checkWifiComm.
 */
package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer

import com.telmetia.stingray.common.utility.DialogUtility

import kotlin.Pair

class WifiCommObserver(private val fragment: WifiConfigurationFragment, private val classId: Int) : Observer<Any?>{

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                // This cast checks only that value is a Pair. The String element types are erased,
                // so a mismatch fails only when an element is used as a String.
                var deviceActionResponse = value as Pair<String, String>
                fragment.apply {
                    if (this.isCurrentStateResumed()) {
                        DialogUtility.showError(this.context, deviceActionResponse.first, deviceActionResponse.second)
                    }
                }
            }

            else -> {
                value as Boolean
                fragment.apply {
                    if (this.isCurrentStateResumed()) {
                        var fields : Boolean? = null
                        // With Wi-Fi switched off nothing is validated and checkWifiComm gets
                        // true. Otherwise it gets what switchWifiValidate returns for the security
                        // position and the trimmed SSID, password and user.
                        if(switchWifi!!.isChecked) {
                             fields = viewModel.switchWifiValidate(spinnerWifiSecurity!!.selectedItemPosition, editSSID?.text.toString().trim { it <= ' ' }, editPassword?.text.toString().trim { it <= ' ' }, editUser?.text.toString().trim { it <= ' ' })
                            viewModel.checkWifiComm(fields)
                        }else{
                            viewModel.checkWifiComm(true)
                        }

                    }
                }
            }
        }
    }
}
