/*
 * Forwards each received setting view model to the owner fragment's updateViewStatus, aimed at its
 * layoutCapabilitiesNone field.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class NewDeviceSettingsFragmentSetGeneralViews33(private val owner: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(p1: SettingViewModel<*>) {
        owner.updateViewStatus(owner.layoutCapabilitiesNone,p1)
    }
}
