/*
 * Function that forwards a Boolean SettingViewModel's value to the fragment's
 * updateRsiLayoutVisibility.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class RsiLayoutUpdater(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<Boolean>, Unit> {

    override fun invoke(viewModel: SettingViewModel<Boolean>) {
        // ifPresent calls the fragment only when a value is held, and otherwise does nothing.
        viewModel.value.ifPresent(fragment::updateRsiLayoutVisibility)
    }

}
