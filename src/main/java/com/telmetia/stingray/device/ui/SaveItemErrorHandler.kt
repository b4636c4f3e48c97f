/*
 * Turns an error from saving a device setting into feedback on the fragment. The checks run in a
 * fixed order: concurrency text in the message, then the duplicate-name message, then the
 * repository error type, then a generic error display. An error matching an earlier check never
 * reaches a later one.
 */
package com.telmetia.stingray.device.ui

import androidx.core.text.HtmlCompat

import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.exceptions.DeviceSettingsRepositoryError

import org.apache.commons.lang3.StringUtils

/**
 * This class handles any errors raised while saving a setting.
 */
class SaveItemErrorHandler
/**
 * Constructor
 *
 * @param fragment The parent fragment.
 */
(
    /** The displayed fragment  */
    private val fragment: NewDeviceSettingsFragment
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        // A null message skips both text checks. The match is a substring test against the
        // localized resource. Only that resource text is shown, not the original message.
        if (p1.localizedMessage != null && p1.localizedMessage.contains(fragment.getString(R.string.error_concurrency))) {
            fragment.showError(Exception(fragment.getString(R.string.error_concurrency)))
        } else if (p1.localizedMessage != null && p1.localizedMessage.contains("Device with matching name already exists")) {
            // The title and the literal text are joined with no separator added between them.
            val errMessage = fragment.getString(R.string.error_title) + "Device with matching name already exists"

            // revert the device name back to the lock name
            if (!StringUtils.isEmpty(fragment.lockName)) {
                // Restores the name of the current device held by the controller singleton. This
                // is skipped when lockName is null or empty.
                DeviceSettingsController.getInstance().getCurrWebDevice().name = fragment.lockName
            }
            // The message is parsed as HTML in legacy mode, so markup in the title resource
            // renders.
            SnackbarUtility.showMessage(fragment.context, fragment.view, -1,
                    HtmlCompat.fromHtml(errMessage, HtmlCompat.FROM_HTML_MODE_LEGACY),
                    -1)
        } else if (p1 is DeviceSettingsRepositoryError) {
            // Connection errors and database update errors both show the same no-internet message.
            if (p1.getErrorType() == DeviceSettingsRepositoryError.ErrorType.CONNECTION_ERROR ||
                    p1.getErrorType() == DeviceSettingsRepositoryError.ErrorType.UPDATE_DATABASE_ERROR) {
                fragment.showSnackbar(R.string.error_noInternet)
            } else if (p1.getErrorType() == DeviceSettingsRepositoryError.ErrorType.AUDIT_ERROR) {
                // Any repository error type not listed here shows nothing.
                fragment.showSnackbar(R.string.ui_device_door_file_required)
            }
        } else {
            // Any other error goes to showError unchanged.
            fragment.showError(p1)
        }
    }
}
