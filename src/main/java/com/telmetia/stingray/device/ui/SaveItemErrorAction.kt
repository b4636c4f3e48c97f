/*
 * Error callback that passes the received Throwable unchanged to the fragment's showError.
 */
package com.telmetia.stingray.device.ui

class SaveItemErrorAction(private val fragment: NewLockReaderSettingsFragment) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        fragment.showError(e)
    }
}
