/*
 * Applies one setting view model to two owner fields in order: updateTextView on wifiLabel, then
 * updateViewStatus on imageIndicator.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class NewDeviceSettingsFragmentSetGeneralViews5(private val owner: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(p1: SettingViewModel<*>) {
        owner.updateTextView(owner.wifiLabel, p1)
        owner.updateViewStatus(owner.imageIndicator, p1)
    }
}
