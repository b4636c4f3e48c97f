/*
 * When invoked with true, shows a confirmation dialog asking the user to turn on Wi-Fi; false
 * shows nothing.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.DialogUtility

internal class TurnOnWifiDialog(private val fragment: NewDeviceSettingsFragment) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (show) {
            DialogUtility.showConfirmationDialog(
                fragment.context,
                fragment.getString(R.string.turn_on_wifi_title),
                fragment.getString(R.string.turn_on_wifi_msg),
                "Next",
                { dialog, _ ->
                    dialog.cancel()
                    // Reached only from the dialog's button handler, right after the dialog is
                    // cancelled, so the view model starts Wi-Fi settings with the dialog already
                    // closed.
                    fragment.viewModel().startWifiSettings()
                },
                false
            )
        }
    }
}
