/*
 * Passes each Boolean to the fragment's updateButtonUI as the button's enabled state.
 */
package com.telmetia.stingray.firmware.ui

class UpdateButtonObserver(private val fragment: FirmwareUpdateFragment2) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        fragment.updateButtonUI(enabled)
    }
}
