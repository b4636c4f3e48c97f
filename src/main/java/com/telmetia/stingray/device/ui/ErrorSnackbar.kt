/*
 * Turns any Throwable into user feedback: it first dismisses the fragment's progress indicator,
 * then shows the error's localized message in a long snackbar attached to the parent of the
 * fragment's view.
 */
package com.telmetia.stingray.device.ui

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.common.utility.SnackbarUtility

internal class ErrorSnackbar(
    private val fragment: NewDeviceSettingsFragment
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        fragment.dismissProgress()
        SnackbarUtility.showMessage(
            fragment.context,
            fragment.requireView().parent as View,
            -1,
            error.localizedMessage,
            Snackbar.LENGTH_LONG
        )
    }
}
