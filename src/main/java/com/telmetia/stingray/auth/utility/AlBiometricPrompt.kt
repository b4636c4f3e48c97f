/*
 * Lets a fragment ask for a fingerprint check and receive one Boolean result. Each overload stores
 * its callback in onValidation, registers this object as the utility's listener and then shows the
 * prompt. Authentication errors report false, success reports true.
 */
package com.telmetia.stingray.auth.utility

import androidx.core.util.Consumer
import androidx.fragment.app.Fragment

class AlBiometricPrompt(val fragment: Fragment) :
    IAlFingerprintAuthCallback {

    val fingerprintUtility = AlFingerprintUtility()

    /**
     * The no-op default means callbacks arriving before any overload sets a handler are dropped.
     */
    var onValidation: (Boolean) -> Unit = { }

    fun displayBiometricPrompt(consumer: Consumer<Boolean>) {
        onValidation = { consumer.accept(it) }
        displayBiometricPrompt()
    }

    fun displayBiometricPrompt(onValidation: (Boolean) -> Unit) {
        this.onValidation = onValidation
        displayBiometricPrompt()
    }

    fun displayBiometricPrompt() {
        fingerprintUtility.setBiometricListener(this)
        // requireActivity throws if the fragment is not attached to an activity.
        val activity = fragment.requireActivity()
        // When the utility invokes the trailing lambda, it reports false, just as an error does.
        fingerprintUtility.displayBiometricPrompt(activity, false) {
            onValidation(false)
        }
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        onValidation(false)
    }

    override fun onAuthenticated() {
        onValidation(true)
    }

    // A failed attempt leaves the prompt open, so no result is reported yet.
    override fun onAuthenticationFailed(errorCode: Int, errString: CharSequence) {
    }
}
