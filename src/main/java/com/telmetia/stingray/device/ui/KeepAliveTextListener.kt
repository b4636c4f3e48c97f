/*
 * Forwards each changed character sequence as-is to the fragment's onKeepAliveTextChanged.
 */
package com.telmetia.stingray.device.ui

internal class KeepAliveTextListener(private val fragment: DeviceIpConfigurationFragment) : (CharSequence) -> Unit {
    override fun invoke(charSequence: CharSequence) {
        fragment.onKeepAliveTextChanged(charSequence)
    }
}
