/*
 * Forwards each changed character sequence as-is to the fragment's onCaServerUrlTextChanged.
 */
package com.telmetia.stingray.device.ui

internal class CaServerUrlTextListener(private val fragment: DeviceIpConfigurationFragment) : (CharSequence) -> Unit {
    override fun invoke(charSequence: CharSequence) {
        fragment.onCaServerUrlTextChanged(charSequence)
    }
}
