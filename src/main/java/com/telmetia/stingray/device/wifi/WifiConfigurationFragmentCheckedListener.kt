/*
 * Switches the communication-mode views when the radio selection changes and records in the view
 * model whether the wifi layout is showing.
 */
package com.telmetia.stingray.device.wifi

import android.widget.RadioGroup
import com.telmetia.stingray.R

class WifiConfigurationFragmentCheckedListener(
        private val fragment: WifiConfigurationFragment
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.commModeUsb) {

            // The current-view check keeps a repeated check of the same button from stepping the
            // switcher a second time.
            if (fragment.commModeSwitcher!!.currentView === fragment.wifiLayout) {
                fragment.commModeSwitcher!!.showNext()
                fragment.viewModel.setWifiLayoutValue(false)
            }
        } else {
            if (fragment.commModeSwitcher!!.currentView === fragment.usbLayout) {
                fragment.commModeSwitcher!!.showPrevious()
                fragment.viewModel.setWifiLayoutValue(true)
            }
        }
    }
}
