/*
 * A settings screen where the signed-in user turns fingerprint sign-in on or off. When the view is
 * created, a switch is set to whether the current user is already registered. On save, the
 * validate and updateObject overrides decide whether anything changed and then either ask for a
 * biometric check or clear the stored user id, email and refresh token. A successful check comes
 * back through onFingerprintValidated, which stores the current user id, email and refresh token
 * and shows a confirmation.
 */
package com.telmetia.stingray.auth.ui

import android.content.Context
import android.content.Intent
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.stingray.ConfirmClickListener
import com.telmetia.stingray.DismissClickListener
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.utility.AlBiometricPrompt
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.common.ui.BaseDetailFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.MyaccountFingerprintFragmentBinding
import com.telmetia.webtransport.exception.WebException
import com.google.android.material.snackbar.Snackbar

/**
 * Manages user's fingerprint credentials
 *
 */

class MyAccountFingerprintFragment : BaseDetailFragment(), FingerprintDialogFragment.OnFingerprintValidationListener {
    /**
     * Assigned in onCreateView. Being lateinit, any access before that, such as from the snackbar
     * helpers, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MyaccountFingerprintFragmentBinding
    /**
     * Filled from the profile's user name in onViewCreated and stays null when there is no
     * profile. validate unwraps it with !! when a registered email exists and the switch is on.
     */
    private var loggedInUser: String? = null

    /**
     * Shows the no-internet snackbar before reporting false, so a caller only needs to check the
     * result.
     */
    override fun isNetworkAvailable(): Boolean {
        if (!isNetworkAvailable(false)) {
            SnackbarUtility.showMessage(context, binding.fingerprintCoordinatorLayout, Snackbar.LENGTH_SHORT, R.string.error_noInternet, Snackbar.LENGTH_LONG)
            return false
        }
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // activity!! throws if the fragment is not attached to an activity. Pan mode moves the
        // window rather than resizing it when the keyboard opens.
        activity!!.window.setSoftInputMode(SOFT_INPUT_ADJUST_PAN)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.general_save_actions, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = MyaccountFingerprintFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    /**
     * Reached directly from the biometric prompt callback on API 28 and up, or through the
     * listener interface from FingerprintDialogFragment on older versions. On failure only the
     * switch is unchecked and no stored credential is changed.
     */
    override fun onFingerprintValidated(isValidationSuccessful: Boolean) {
        // The isAdded check keeps the binding from being touched once the fragment has been
        // detached.
        if (isAdded) {
            binding.enableFingerprintSwitch.isChecked = isValidationSuccessful
        }
        if (isValidationSuccessful) {
            AlFingerprintUtility.setUserIdFingerprint(ApiUtility.userId)
            AlFingerprintUtility.setUserFingerprintEmail(loggedInUser)
            AlFingerprintUtility.setUserRefreshToken(ApiUtility.refreshToken)
            // With a null context the enrollment status is skipped and only logged. The
            // confirmation dialog below is still requested with that null context.
            context?.let { AlFingerprintUtility.updateLastBiometricEnrollmentStatus(it) }
                    ?: AlLog.e("Null context")
            DialogUtility.showConfirmationDialog(context, getString(R.string.generic_notice), getString(R.string.ui_fingerprintRegisterSuccess), ConfirmClickListener(this, 1))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuItemSave) {
            save(context)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        /* If there is no profile, something happened (like the user was updated and logged out),
         * so display the dialog. */
        if (EngageApplication.profile == null) {
            displayDialogOnPermissionsChanged()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Without a profile the switch keeps its layout default and loggedInUser stays null.
        if (EngageApplication.profile != null) {
            loggedInUser = EngageApplication.profile!!.userName
            binding.enableFingerprintSwitch.isChecked = AlFingerprintUtility.isCurrentUserRegisteredForFingerprint()
        }
    }

    override fun showError(throwable: Throwable) {
        /* Check if invalid password */
        if (throwable is WebException && throwable.errorCode == WebException.WebExceptionType.UNAUTHORIZED) {
            // Progress is dismissed here because this branch does not go through the base class's
            // error handling.
            dismissProgress()
            SnackbarUtility.showMessage(context, binding.fingerprintCoordinatorLayout, Snackbar.LENGTH_SHORT, R.string.error_invalidPassword, Snackbar.LENGTH_LONG)
        } else {
            super.showError(throwable)
        }
    }

    override fun updateObject(context: Context) {
        if (binding.enableFingerprintSwitch.isChecked) {
            /* Check if fingerprint is enrolled */
            if (AlFingerprintUtility.isBiometricEnrolled(this.context!!)) {
                /* For Api version 28+, use implementation provided by Biometrics API*/
                if (VERSION.SDK_INT >= VERSION_CODES.P) {
                    // The method reference sends the prompt's result back into
                    // onFingerprintValidated.
                    AlBiometricPrompt(this).displayBiometricPrompt ( this::onFingerprintValidated )
                } else {
                    /* For lower Api levels, use our own fragment approach */
                    val fingerprintDialogFragment = FingerprintDialogFragment()
                    // The target fragment with request code 1 is how the dialog finds this
                    // fragment as its validation listener.
                    fingerprintDialogFragment.setTargetFragment(this, 1)
                    fingerprintDialogFragment.show(fragmentManager!!, "FingerprintDialog")
                }
            } /* Fingerprint not enrolled, direct user to allow to set up fingerprints */
            else {
                // The positive button only opens settings and leaves progress showing. Only the
                // cancel button dismisses it.
                DialogUtility.showPositiveNegativeDialog(activity, getString(R.string.ui_enableFingerprint), false, getString(R.string.ui_enableFingerprintGoToSettingsDialogText),
                        getString(R.string.ui_enableFingerprintGoToSettingsText), getString(R.string.generic_cancel), { _, _ ->
                    // Open the most specific settings screen available on this Android version.
                    val settingsIntent = when {
                        // For example, API 30 opens biometric enrollment, API 29 opens security
                        // settings, and anything older than Jelly Bean opens general settings.
                        VERSION.SDK_INT >= VERSION_CODES.R -> Intent(Settings.ACTION_BIOMETRIC_ENROLL)
                        VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN -> Intent(Settings.ACTION_SECURITY_SETTINGS)
                        else -> Intent(Settings.ACTION_SETTINGS)
                    }
                    startActivity(settingsIntent)
                }) { _, _ -> dismissProgress() }
            }
        } else {
            // Clears all three stored values whether or not any were set. validate has already
            // turned "off with nothing stored" into a no-change result.
            AlFingerprintUtility.removeUserIdFingerprint()
            AlFingerprintUtility.removeUserFingerprintEmail()
            AlFingerprintUtility.removeUserRefreshToken()
            DialogUtility.showConfirmationDialog(this.context, getString(R.string.generic_notice), getString(R.string.ui_fingerprintUnregisterSuccess), DismissClickListener(this, 1))
        }
    }

    override fun validate(context: Context): Boolean {
        var changesEvident = true
        val registeredFingerprintUserEmail = AlFingerprintUtility.getUserFingerprintEmail()
        if (registeredFingerprintUserEmail != null) {
            if (binding.enableFingerprintSwitch.isChecked) {
                /* Check if the user is currently registered for fingerprints */
                changesEvident = !registeredFingerprintUserEmail.equals(loggedInUser!!, ignoreCase = true)
            }
        } else if (!binding.enableFingerprintSwitch.isChecked) {
            changesEvident = false
        }
        if (!changesEvident) {
            DialogUtility.showInformationDialog(this.context, getString(R.string.generic_notice), getString(R.string.ui_noChangesDetected), null)
        }
        return changesEvident
    }

    /**
     * This screen listens for no broadcasts, so both hooks are empty.
     */
    override fun registerBroadcasts() {
    }

    override fun unRegisterBroadcasts() {
    }
}
