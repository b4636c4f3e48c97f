package com.telmetia.stingray.site.ui

/**
 * Action to take when loading the BLE performance list action has hit an error.  This just
 * passes the error on to the fragment which in turn can put up an error dialog if needed.
 */
class BlePerformanceError(private val fragment: SiteDefaultDeviceSettingsFragment) : (Throwable) -> Unit {
    override fun invoke(actionResult: Throwable) {
        // Only the error is shown here; the stored performance list stays unchanged.
        fragment.showError(actionResult)
    }
}
