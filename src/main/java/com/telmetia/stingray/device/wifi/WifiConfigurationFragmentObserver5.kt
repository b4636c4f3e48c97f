/*
 * Routes two view-model triggers, chosen by classId, to mode changes while the fragment is
 * resumed: id 0 applies the host config only when the wifi switch is on, and any other id switches
 * the view model to USB or wifi communication according to the USB button's state.
 */
package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer

@Suppress("UNCHECKED_CAST")
class WifiConfigurationFragmentObserver5(
        private val fragment: WifiConfigurationFragment,
        private val classId: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (classId) {
            0 -> {
                val changeMode = value as Boolean
                if (fragment.isCurrentStateResumed()) {
                    if (fragment.switchWifi!!.isChecked) {
                        fragment.viewModel.setHostConfig()
                    }
                }
            }
            else -> {
                val changeMode = value as Boolean
                if (fragment.isCurrentStateResumed()) {
                    if (fragment.commModeUsb!!.isChecked) fragment.viewModel.usbCommMode()
                    else fragment.viewModel.wifiCommMode()
                }
            }
        }
    }
}
