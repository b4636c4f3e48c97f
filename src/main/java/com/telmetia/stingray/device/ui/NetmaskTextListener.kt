package com.telmetia.stingray.device.ui

/**
 * Forwards changes of the netmask text to the fragment.
 */
internal class NetmaskTextListener(private val fragment: DeviceIpConfigurationFragment) : (CharSequence) -> Unit {
    /**
     * Empty text is forwarded too; nothing is trimmed or checked here.
     */
    override fun invoke(charSequence: CharSequence) {
        fragment.onNetmaskTextChanged(charSequence)
    }
}
