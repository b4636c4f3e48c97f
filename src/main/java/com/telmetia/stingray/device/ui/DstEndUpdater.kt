/*
 * Function that passes a String SettingViewModel, together with the fragment's dstEnd view, to
 * updateTextView on the fragment.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class DstEndUpdater(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<String>, Unit> {

    override fun invoke(viewModel: SettingViewModel<String>) {
        fragment.updateTextView(fragment.dstEnd, viewModel)
    }

}
