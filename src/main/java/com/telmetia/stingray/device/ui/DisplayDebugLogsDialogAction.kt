/*
 * Wraps the fragment as a one-argument function that forwards each SSID and visibility pair
 * unchanged to its debug-logs dialog.
 */
package com.telmetia.stingray.device.ui

import androidx.core.util.Pair

internal class DisplayDebugLogsDialogAction(
    private val fragment: NewDeviceSettingsFragment
) : Function1<Pair<String, Boolean>, Unit> {
    override fun invoke(ssidAndLogsVisibilityPair: Pair<String, Boolean>) {
        fragment.displayDebugLogsDialog(ssidAndLogsVisibilityPair)
    }
}
