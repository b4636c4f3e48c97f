/*
 * Forwards each changed character sequence as-is to the fragment's onAltDnsAddrTextChanged.
 */
package com.telmetia.stingray.device.ui

internal class AltDnsAddrTextListener(private val fragment: DeviceIpConfigurationFragment) : (CharSequence) -> Unit {
    override fun invoke(charSequence: CharSequence) {
        fragment.onAltDnsAddrTextChanged(charSequence)
    }
}
