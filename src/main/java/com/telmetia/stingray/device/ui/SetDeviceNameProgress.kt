/*
 * Passes the device name straight to the fragment as its progress text, without formatting.
 */
package com.telmetia.stingray.device.ui

internal class SetDeviceNameProgress(
    private val fragment: NewDeviceSettingsFragment
) : Function1<String, Unit> {
    override fun invoke(deviceName: String) {
        fragment.setProgress(deviceName)
    }
}
