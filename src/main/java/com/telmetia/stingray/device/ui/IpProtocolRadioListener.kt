package com.telmetia.stingray.device.ui

import android.widget.RadioGroup
import androidx.annotation.IdRes
import com.telmetia.blecore.enums.IpHostProtocol
import com.telmetia.stingray.R

internal class IpProtocolRadioListener(private val fragment: DeviceIpConfigurationFragment) :
    RadioGroup.OnCheckedChangeListener {
    /**
     * This function maps the id of the selected radio button in a RadioGroup to
     * an IpHostProtocol and passes the selection to the lock host settings view model.
     * Unknown ids fall back to [IpHostProtocol.ZERO_CONFIG].
     *
     * @param radioGroup The group.
     * @param checkedId The ID of the selected radio button.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, @IdRes checkedId: Int) {
        // Any other id, such as -1 after the group is cleared, falls back to ZERO_CONFIG.
        val protocol = when(checkedId) {
            R.id.DHCPDevice -> IpHostProtocol.DHCP
            R.id.staticIPDevice -> IpHostProtocol.STATIC_IP
            R.id.zeroConfigDevice -> IpHostProtocol.ZERO_CONFIG
            else -> IpHostProtocol.ZERO_CONFIG
        }
        fragment.lockHostSettingsBaseViewModel.onIpSettingsSelected(protocol)
        // Both calls get the same protocol, so the IP and DHCP selections never disagree.
        fragment.lockHostSettingsBaseViewModel.onDhcpSettingsSelected(protocol)
    }
}
