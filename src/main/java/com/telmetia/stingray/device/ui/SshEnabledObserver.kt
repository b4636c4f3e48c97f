/*
 * Forwards each SettingViewModel to the fragment's updateTextView, with sshEnabled as the target
 * view.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class SshEnabledObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<*>, Unit> {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateTextView(fragment.sshEnabled, model)
    }
}
