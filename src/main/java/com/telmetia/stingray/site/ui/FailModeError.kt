package com.telmetia.stingray.site.ui

/**
 * Action to take when loading the fail mode list action has hit an error.  This just
 * passes the error on to the fragment which in turn can put up an error dialog if needed.
 */
class FailModeError(private val fragment: SiteDefaultDeviceSettingsFragment) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        // Only the error is shown here; the stored fail mode list stays unchanged.
        fragment.showError(throwable)
    }
}
