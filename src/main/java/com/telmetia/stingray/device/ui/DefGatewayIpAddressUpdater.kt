/*
 * Function that forwards a String SettingViewModel and the fragment's defGatewayIpAddress view to
 * the fragment's updateTextView.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class DefGatewayIpAddressUpdater(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<String>, Unit> {

    override fun invoke(viewModel: SettingViewModel<String>) {
        fragment.updateTextView(fragment.defGatewayIpAddress, viewModel)
    }

}
