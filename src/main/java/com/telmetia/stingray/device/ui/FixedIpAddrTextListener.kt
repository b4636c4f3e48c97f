/*
 * Forwards each changed character sequence as-is to the fragment's onFixedIpAddrTextChanged.
 */
package com.telmetia.stingray.device.ui

internal class FixedIpAddrTextListener(private val fragment: DeviceIpConfigurationFragment) : (CharSequence) -> Unit {
    override fun invoke(charSequence: CharSequence) {
        fragment.onFixedIpAddrTextChanged(charSequence)
    }
}
