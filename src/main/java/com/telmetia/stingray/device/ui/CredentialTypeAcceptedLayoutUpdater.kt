/*
 * Function that passes a nullable-Boolean SettingViewModel, with the fragment's
 * credentialTypeAccepted view, to the fragment's updateViewStatus.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CredentialTypeAcceptedLayoutUpdater(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<Boolean?>, Unit> {

    override fun invoke(viewModel: SettingViewModel<Boolean?>) {
        fragment.updateViewStatus(fragment.credentialTypeAccepted, viewModel)
    }

}
