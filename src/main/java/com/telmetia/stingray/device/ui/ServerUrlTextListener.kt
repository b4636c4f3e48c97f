/*
 * Forwards each changed character sequence as-is to the fragment's onServerUrlTextChanged.
 */
package com.telmetia.stingray.device.ui

internal class ServerUrlTextListener(private val fragment: DeviceIpConfigurationFragment) : (CharSequence) -> Unit {
    override fun invoke(charSequence: CharSequence) {
        fragment.onServerUrlTextChanged(charSequence)
    }
}
