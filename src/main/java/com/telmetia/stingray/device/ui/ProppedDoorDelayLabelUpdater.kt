/*
 * Callback that hands each Long setting model, with the fragment's textProppedDoorLabel view, to
 * the fragment's updateViewStatus.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class ProppedDoorDelayLabelUpdater(
    private val fragment: NewDeviceSettingsFragment
) : (SettingViewModel<Long>) -> Unit {
    override fun invoke(model: SettingViewModel<Long>) {
        fragment.updateViewStatus(fragment.textProppedDoorLabel, model)
    }
}
