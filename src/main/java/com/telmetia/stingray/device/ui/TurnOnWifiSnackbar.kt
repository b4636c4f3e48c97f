/*
 * When invoked with true, shows the turn-on-Wi-Fi message in a long snackbar; false does nothing.
 */
package com.telmetia.stingray.device.ui

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.SnackbarUtility

internal class TurnOnWifiSnackbar(
    private val fragment: NewDeviceSettingsFragment
) : Function1<Boolean, Unit> {
    override fun invoke(show: Boolean) {
        if (show) {
            // Anchored to the parent of the fragment's view; requireView throws
            // IllegalStateException if the fragment has no view.
            SnackbarUtility.showMessage(
                fragment.context,
                fragment.requireView().parent as View,
                -1,
                fragment.resources.getString(R.string.ui_turnOnWiFi),
                Snackbar.LENGTH_LONG
            )
        }
    }
}
