/*
 * Function that takes a Boolean SettingViewModel and passes it, with
 * blockConstructionModeEnabledSwitch, to the fragment's setSwitchCheckedStatus.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class BlockConstructionModeSwitchUpdater(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<Boolean>, Unit> {

    /**
     * The switch is looked up on the fragment at call time.
     */
    override fun invoke(viewModel: SettingViewModel<Boolean>) {
        fragment.setSwitchCheckedStatus(fragment.blockConstructionModeEnabledSwitch, viewModel)
    }

}
