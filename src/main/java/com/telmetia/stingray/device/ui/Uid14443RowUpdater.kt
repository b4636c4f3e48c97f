/*
 * A callback object that passes each setting state it receives to the fragment's updateViewStatus,
 * aimed at the rowUid14443 view.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class Uid14443RowUpdater(private val fragment: NewLockReaderSettingsFragment) : (SettingViewModel<*>) -> Unit {
    override fun invoke(item: SettingViewModel<*>) {
        fragment.updateViewStatus(
            fragment.rowUid14443,
            item
        )
    }
}
