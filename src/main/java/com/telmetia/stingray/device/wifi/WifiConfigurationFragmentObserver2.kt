/*
 * Reacts to one of two view-model values, chosen by classId, and acts only while the fragment is
 * resumed: id 0 resets the network form to blank, editable fields with the first security option,
 * and any other id writes the received string into the password field.
 */
package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer

@Suppress("UNCHECKED_CAST")
class WifiConfigurationFragmentObserver2(
        private val fragment: WifiConfigurationFragment,
        private val classId: Int
) : Observer<Any> {
    override fun onChanged(o: Any) {
        when (classId) {
            0 -> {
                val isOfflineMode = o as Boolean
                if (fragment.isCurrentStateResumed()) {
                    fragment.editSSID!!.text = ""
                    fragment.editSSID!!.isEnabled = true
                    fragment.editUser!!.text = ""
                    fragment.editPassword!!.text = ""
                    fragment.spinnerWifiSecurity!!.isEnabled = true
                    // The true flag animates the spinner change.
                    fragment.spinnerWifiSecurity!!.setSelection(0, true)
                }
            }
            else -> {
                val pass = o as String
                if (fragment.isCurrentStateResumed()) {
                    fragment.editPassword!!.text = pass
                }
            }
        }
    }
}
