package com.telmetia.stingray.device.ui

import android.widget.CompoundButton

/**
 * [CompoundButton.OnCheckedChangeListener] that forwards the state of the IP-behind-firewall
 * switch to the view model.
 */
internal class FirewallSwitchListener(private val fragment: DeviceIpConfigurationFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Every checked change, including ones set from code, reaches the view model unfiltered.
        fragment.lockHostSettingsBaseViewModel.onIpBehindFirewallSwitchCheckedChange(isChecked)
    }
}
