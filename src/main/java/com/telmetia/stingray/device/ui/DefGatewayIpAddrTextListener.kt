/*
 * Forwards each changed character sequence as-is to the fragment's onDefGatewayIpAddrTextChanged.
 */
package com.telmetia.stingray.device.ui

internal class DefGatewayIpAddrTextListener(private val fragment: DeviceIpConfigurationFragment) : (CharSequence) -> Unit {
    override fun invoke(charSequence: CharSequence) {
        fragment.onDefGatewayIpAddrTextChanged(charSequence)
    }
}
