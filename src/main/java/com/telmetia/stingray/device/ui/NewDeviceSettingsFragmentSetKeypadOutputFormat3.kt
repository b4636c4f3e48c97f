/*
 * Updates the owner's spinnerKeypadOutputFormat status from a setting, then passes any held value
 * to provideKeypadOutputfFormatSelection.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class NewDeviceSettingsFragmentSetKeypadOutputFormat3(private val owner: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(p1: SettingViewModel<*>) {
        owner.updateViewStatus(owner.spinnerKeypadOutputFormat,p1)
        // The status update above always runs; when value is empty, no selection call is made.
        p1.value.ifPresent { owner.provideKeypadOutputfFormatSelection(it) }
    }
}
