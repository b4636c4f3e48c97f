/*
 * Function that passes a String SettingViewModel, along with the fragment's fwCredRdrBl view, to
 * the fragment's updateTextView.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CredentialReaderBootloaderUpdater(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<String>, Unit> {

    override fun invoke(viewModel: SettingViewModel<String>) {
        fragment.updateTextView(fragment.fwCredRdrBl, viewModel)
    }

}
