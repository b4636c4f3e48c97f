/*
 * Forwards each received setting view model to the owner fragment's updateTextView, aimed at its
 * textKeypadFacilityCode field.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class NewDeviceSettingsFragmentSetKeypadFacilityCode5(private val owner: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(p1: SettingViewModel<*>) {
        owner.updateTextView(owner.textKeypadFacilityCode,p1)
    }
}
