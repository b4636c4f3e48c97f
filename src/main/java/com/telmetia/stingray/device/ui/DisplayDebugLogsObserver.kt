package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

import io.reactivex.observers.DisposableObserver

import java.util.Objects

/**
 * This class handles the answer of the debug logs dialog.
 */
internal class DisplayDebugLogsObserver
/**
 * Constructor
 *
 * @param fragment The displayed fragment.
 */
(
    /** The displayed fragment */
    private val fragment: NewDeviceSettingsFragment
) : DisposableObserver<Boolean>() {
    override fun onNext(showDebugLogs: Boolean) {
        // release the WiFi lock
        fragment.deviceSettingsViewModel!!.releaseWifiLock()
        if (showDebugLogs) {
            fragment.deviceSettingsViewModel!!.initiateDebugLog()
        } else {
            // When the dialog is declined while disconnected, the fragment handles the disconnect
            // and the shown flag stays as it was.
            if (!fragment.isDeviceConnected()) {
                fragment.onDisconnected()
                return
            }

            fragment.deviceSettingsViewModel!!.setDebugLogsShown(false)
        }
    }

    override fun onError(e: Throwable) {
        // Falls back to the error's description when the error has no message, so such errors
        // are still logged.
        AlLog.e(Objects.toString(e.localizedMessage, e.toString()))
    }

    override fun onComplete() {}
}
