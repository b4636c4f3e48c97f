/*
 * Maps known error message strings to errors shown on the fragment. The permission case wraps
 * localized text in a BleException. The other two cases pass a pair of localized strings to
 * showError.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.core.exception.BleException
import com.telmetia.stingray.R

class UiUpdatesErrorMessageObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<String?, Unit> {
    override fun invoke(s: String?) {
        // A null message, or any string that does not exactly match one of the three literals
        // below, shows nothing.
        if (s != null) {
            when (s) {
                "Permission denied" -> fragment.showError(
                    BleException(
                        fragment.resources.getString(
                            R.string.permission_denied
                        )
                    )
                )
                "Null lock paramters" -> fragment.showError(
                    fragment.getString(R.string.ui_bleErrorLockConfig),
                    fragment.getString(R.string.ui_bleErrorName)
                )
                "Authorization denied" -> fragment.showError(
                    fragment.getString(R.string.generic_error),
                    fragment.getString(R.string.ui_lockActionNotAllowed)
                )
            }
        }
    }
}
