/*
 * Shows the status text and removes the loading panel from the layout with GONE. It then passes
 * the observed flag to updateButtonUI.
 */
package com.telmetia.stingray.firmware.ui

import android.view.View

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2ShowUpdateButtonState(private val fragment: FirmwareUpdateFragment2) : (Boolean) -> Unit {
    override operator fun invoke(show: Boolean) {
        fragment.binding.statusMessage.visibility = View.VISIBLE
        fragment.binding.loadingPanel.visibility = View.GONE
        fragment.updateButtonUI(show)
    }
}
