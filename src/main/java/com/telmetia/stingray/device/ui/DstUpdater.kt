/*
 * Function that passes a String SettingViewModel, with the fragment's dst view, to the fragment's
 * updateTextView.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class DstUpdater(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<String>, Unit> {

    override fun invoke(viewModel: SettingViewModel<String>) {
        fragment.updateTextView(fragment.dst, viewModel)
    }

}
