/*
 * Function that takes a nullable-Boolean SettingViewModel and hands it, with the fragment's
 * blockConstructionModeLayout, to the fragment's updateViewStatus.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class BlockConstructionModeLayoutUpdater(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<Boolean?>, Unit> {

    /**
     * The layout property is read from the fragment on every call, not captured at construction.
     */
    override fun invoke(viewModel: SettingViewModel<Boolean?>) {
        fragment.updateViewStatus(fragment.blockConstructionModeLayout, viewModel)
    }

}
