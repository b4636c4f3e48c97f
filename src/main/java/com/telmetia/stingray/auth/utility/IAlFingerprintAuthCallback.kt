/*
 * Receives success, error and failure or help results from fingerprint authentication.
 */
package com.telmetia.stingray.auth.utility

interface IAlFingerprintAuthCallback {
    fun onAuthenticated()
    fun onAuthenticationError(errorCode: Int, errString: CharSequence)
    fun onAuthenticationFailed(code: Int, message: CharSequence)
}
