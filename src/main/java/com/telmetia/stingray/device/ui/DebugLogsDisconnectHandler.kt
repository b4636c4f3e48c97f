/*
 * Boolean callback that calls the fragment's onDisconnected only when passed true; false is
 * ignored.
 */
package com.telmetia.stingray.device.ui

class DebugLogsDisconnectHandler(
    private val fragment: NewDeviceSettingsFragment
) : (Boolean) -> Unit {
    override fun invoke(disconnected: Boolean) {
        if (disconnected) fragment.onDisconnected()
    }
}
