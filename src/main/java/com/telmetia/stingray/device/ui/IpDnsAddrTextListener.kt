/*
 * Forwards each changed character sequence as-is to the fragment's onIpDnsAddrTextChanged.
 */
package com.telmetia.stingray.device.ui

internal class IpDnsAddrTextListener(private val fragment: DeviceIpConfigurationFragment) : (CharSequence) -> Unit {
    override fun invoke(charSequence: CharSequence) {
        fragment.onIpDnsAddrTextChanged(charSequence)
    }
}
