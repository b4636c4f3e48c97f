/*
 * Pushes each emitted setting model into the keep-alive edit text through the fragment's
 * updateEditText.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class KeepAliveSettingHandler(private val fragment: DeviceIpConfigurationFragment) : (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        // Binding is read on every call, never held by this handler.
        val binding = fragment.binding
        fragment.updateEditText(binding.keepAliveDeviceEditText, model)
}
}
