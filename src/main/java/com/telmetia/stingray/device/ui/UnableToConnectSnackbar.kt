/*
 * On true, clears the fragment's progress indicator and shows an unable-to-connect message in a
 * long snackbar; false leaves both untouched.
 */
package com.telmetia.stingray.device.ui

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.SnackbarUtility

internal class UnableToConnectSnackbar(
    private val fragment: NewDeviceSettingsFragment
) : Function1<Boolean, Unit> {
    override fun invoke(show: Boolean) {
        if (show) {
            // Progress is dismissed before the snackbar is shown, the same order ErrorSnackbar
            // uses.
            fragment.dismissProgress()
            SnackbarUtility.showMessage(
                fragment.context,
                fragment.requireView().parent as View,
                -1,
                fragment.getString(R.string.unable_to_connect),
                Snackbar.LENGTH_LONG,
            )
        }
    }
}
