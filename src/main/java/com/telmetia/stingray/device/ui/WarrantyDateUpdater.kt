package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

/**
 * Shows each SettingViewModel<*> received in the fragment's warrantyActivationDate view; holding it
 * keeps the fragment reachable.
 */
class WarrantyDateUpdater(
        private val fragment: NewLockAdvancedSettingsFragment) : (SettingViewModel<*>) -> Unit {

    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateTextView(fragment.warrantyActivationDate, model)
    }
}
