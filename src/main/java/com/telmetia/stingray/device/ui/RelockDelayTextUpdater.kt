/*
 * Callback that hands each Long setting model, with the fragment's textRelockDelay view, to the
 * fragment's updateTextView.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class RelockDelayTextUpdater(
    private val fragment: NewDeviceSettingsFragment
) : (SettingViewModel<Long>) -> Unit {
    override fun invoke(model: SettingViewModel<Long>) {
        fragment.updateTextView(fragment.textRelockDelay, model)
    }
}
