/*
 * Pushes each emitted setting model into the CA server URL edit text through the fragment's
 * updateEditText.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class CaServerUrlSettingHandler(private val fragment: DeviceIpConfigurationFragment) : (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        // Binding is read on every call, never held by this handler.
        val binding = fragment.binding
        fragment.updateEditText(binding.caServerUrlDeviceEditText, model)
    }
}
