/*
 * A callback object that passes each setting state it receives to the fragment's updateViewStatus,
 * aimed at the checkUid15693 view.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class Uid15693CheckUpdater(private val fragment: NewLockReaderSettingsFragment) : (SettingViewModel<*>) -> Unit {
    override fun invoke(item: SettingViewModel<*>) {
        fragment.updateViewStatus(
            fragment.checkUid15693,
            item
        )
    }
}
