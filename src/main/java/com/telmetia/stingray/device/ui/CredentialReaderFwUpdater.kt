/*
 * Function that forwards a String SettingViewModel and the fragment's fwCredReader view to
 * updateTextView on the fragment.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CredentialReaderFwUpdater(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<String>, Unit> {

    override fun invoke(viewModel: SettingViewModel<String>) {
        fragment.updateTextView(fragment.fwCredReader, viewModel)
    }

}
