/*
 * Provides fingerprint sign-in support: it keeps the registered user's id, email, refresh token
 * and last enrollment flag in secure settings, checks hardware, permission and enrollment, and
 * runs authentication on one of two paths. startListening uses FingerprintManager with a
 * keystore-backed signature, built lazily on first use. displayBiometricPrompt shows the
 * BiometricPrompt dialog. Both paths send results to the single listener given to
 * setBiometricListener, which must be set first. They share cancellationSignal and selfCancelled:
 * stopListening raises the flag so the cancellation error it causes is not forwarded, and each
 * start clears it.
 */
package com.telmetia.stingray.auth.utility

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricPrompt
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.text.TextUtils

import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat

import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.exceptions.KeyInvalidatedException

import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.RSAKeyGenParameterSpec

class AlFingerprintUtility: FingerprintManager.AuthenticationCallback() {
    /**
     * Signal for the running authentication; null when none is active, which makes stopListening
     * do nothing.
     */
    private var cancellationSignal: CancellationSignal? = null
    /**
     * lateinit, so any result arriving before setBiometricListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var biometricAuthCallback: IAlFingerprintAuthCallback
    private var selfCancelled = false
    /**
     * Computed on first access in startListening; if initSignature throws, Kotlin's lazy keeps no
     * value and the next access calls it again.
     */
    private val cryptoObject: FingerprintManager.CryptoObject by lazy {
        initSignature()
    }

    companion object {
        /**
         * Keystore entry shared by initSignature and createKeyPair; deleting it makes the next
         * initSignature generate a fresh pair.
         */
        private const val KEY_ALIAS = "engage_fingerprint_alias"
        private const val KEY_USER_ID_FINGERPRINT = "userFingerprintId"
        private const val KEY_USER_FINGERPRINT_EMAIL = "userFingerprintEmail"
        private const val KEY_USER_REFRESH_TOKEN = "userRefreshToken"
        private const val KEY_LAST_BIOMETRIC_ENROLLMENT_STATUS = "lastBiometricEnrollmentStatus"

        /**
         * A getter, so every access asks EngageApplication for the settings rather than caching
         * them.
         */
        private val secureSettings
            get() = EngageApplication.getSecureSettings()

        @JvmStatic
        fun getUserIdFingerprint(): String? {
            // The !! makes a null result throw, so a missing or unreadable entry is removed and
            // reported as an empty string, not null.
            return try {
                secureSettings.retrieve(KEY_USER_ID_FINGERPRINT, String::class.java)!!
            } catch (e: Exception) {
                secureSettings.remove(KEY_USER_ID_FINGERPRINT)
                ""
            }
        }

        @JvmStatic
        fun getUserRefreshToken(): String? {
            // Same pattern: a missing or unreadable token is removed and returned as "".
            return try {
                secureSettings.retrieve(KEY_USER_REFRESH_TOKEN, String::class.java)!!
            } catch (e: Exception) {
                secureSettings.remove(KEY_USER_REFRESH_TOKEN)
                ""
            }
        }

        @JvmStatic
        fun setUserIdFingerprint(userId: String?) {
            secureSettings.store(KEY_USER_ID_FINGERPRINT, userId, "")
        }

        @JvmStatic
        fun setUserRefreshToken(refreshToken: String?) {
            secureSettings.store(KEY_USER_REFRESH_TOKEN, refreshToken, "")
        }

        @JvmStatic
        fun getUserFingerprintEmail(): String? {
            return try {
                // Same pattern: callers get "" rather than null when no email is stored.
                secureSettings.retrieve(KEY_USER_FINGERPRINT_EMAIL, String::class.java)!!
            } catch (e: Exception) {
                secureSettings.remove(KEY_USER_FINGERPRINT_EMAIL)
                ""
            }
        }

        @JvmStatic
        fun setUserFingerprintEmail(userEmail: String?) {
            secureSettings.store(KEY_USER_FINGERPRINT_EMAIL, userEmail, "")
        }

        @JvmStatic
        fun updateLastBiometricEnrollmentStatus(context: Context) {
            // Snapshot that isBiometricEnrollmentChanged later compares against the live state.
            val isEnrolled = AlFingerprintUtility.isBiometricEnrolled(context)
            secureSettings.store(KEY_LAST_BIOMETRIC_ENROLLMENT_STATUS, isEnrolled, false)
        }

        @JvmStatic
        fun removeUserIdFingerprint() {
            secureSettings.remove(KEY_USER_ID_FINGERPRINT)
        }

        @JvmStatic
        fun removeUserRefreshToken() {
            secureSettings.remove(KEY_USER_REFRESH_TOKEN)
        }

        @JvmStatic
        fun removeUserFingerprintEmail() {
            secureSettings.remove(KEY_USER_FINGERPRINT_EMAIL)
        }

        @JvmStatic
        fun isBiometricHardwareSupported(context: Context): Boolean {
            val fingerprintManager = FingerprintManagerCompat.from(context)
            return fingerprintManager.isHardwareDetected
        }

        @JvmStatic
        fun isBiometricPermissionGranted(context: Context): Boolean {
            // Checks only USE_FINGERPRINT; displayBiometricPrompt needs USE_BIOMETRIC instead.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) ==
                    PackageManager.PERMISSION_GRANTED
        }

        @JvmStatic
        fun isFingerprintSupported(context: Context): Boolean {
            // Enrollment is not part of this check; startListening tests it separately.
            return isBiometricHardwareSupported(context) && isBiometricPermissionGranted(context)
        }

        @JvmStatic
        fun isBiometricEnrolled(context: Context): Boolean {
            val fingerprintManager = FingerprintManagerCompat.from(context)
            return fingerprintManager.hasEnrolledFingerprints()
        }

        @JvmStatic
        fun isBiometricEnrollmentChanged(context: Context): Boolean {
            val currentEnrollmentStatus = isBiometricEnrolled(context)
            // Defaults to false. If nothing was stored, a device with enrollments reports a
            // change: true != false gives true.
            var lastEnrollmentStatus = false
            try {
                lastEnrollmentStatus =
                    secureSettings.retrieve(
                        KEY_LAST_BIOMETRIC_ENROLLMENT_STATUS,
                        Boolean::class.java)!!
            } catch (e: Exception) {
                secureSettings.remove(KEY_LAST_BIOMETRIC_ENROLLMENT_STATUS)
            }

            // Only enrolled versus not enrolled is compared. Replacing one fingerprint while
            // others remain leaves both true and yields false.
            return currentEnrollmentStatus != lastEnrollmentStatus
        }

        @JvmStatic
        fun isCurrentUserRegisteredForFingerprint(): Boolean {
            val fingerPrintEmail = getUserFingerprintEmail()
            val currentUser = EngageApplication.profile?.userName

            // Case-insensitive match. With no profile, currentUser is null and equals returns
            // false.
            return fingerPrintEmail != null && fingerPrintEmail.equals(currentUser, true)
        }

        @JvmStatic
        fun isFingerprintRegisteredWithAnotherAccount(): Boolean {
            val currentUserEmail = EngageApplication.profile?.userName
            val fingerPrintEmail = getUserFingerprintEmail()
            val fingerPrintId = getUserIdFingerprint()

            // Both stored values must be non-empty. With a null profile, equals(null) is false, so
            // any stored registration counts as another account.
            return !TextUtils.isEmpty(fingerPrintEmail)
                    && !TextUtils.isEmpty(fingerPrintId)
                    && !(fingerPrintEmail?.equals(currentUserEmail, true) ?: false)
        }

        /**
         * Generates an RSA key pair in the Android keystore that requires user authentication.
         */
        @JvmStatic
        fun createKeyPair(): PrivateKey {
            // The AndroidKeyStore provider saves the generated pair under KEY_ALIAS as part of
            // generateKeyPair.
            val keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            keyPairGenerator.initialize(
                KeyGenParameterSpec.Builder(
                    KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT or
                            KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY)
                    .setUserAuthenticationRequired(true)
                    .setDigests("SHA-256", "SHA-512")
                    .setAlgorithmParameterSpec(RSAKeyGenParameterSpec(1024, RSAKeyGenParameterSpec.F4))
                    .setSignaturePaddings("PKCS1")
                    .build())
            return keyPairGenerator.generateKeyPair().private
        }
    }

    /**
     * BiometricPrompt and Context.mainExecutor need API 28, so callers must check the version.
     */
    @TargetApi(Build.VERSION_CODES.P)
    @RequiresPermission("android.permission.USE_BIOMETRIC")
    fun displayBiometricPrompt(
        context: Context,
        authenticatingForHeader: Boolean,
        onCancelPressed: () -> Unit) {

        // A new signal per prompt lets stopListening cancel this dialog.
        cancellationSignal = CancellationSignal()
        // Reset so errors from this new prompt reach the listener again.
        selfCancelled = false
        val subText: String = if (authenticatingForHeader) {
            // Puts the stored email into the string, or "" when none is stored.
            String.format(context.getString(R.string.ui_loginEngage), getUserFingerprintEmail())
        } else {
            context.getString(R.string.ui_authenticate_biometric_id)
        }

        BiometricPrompt.Builder(context)
            .setTitle(context.getString(R.string.app_name))
            .setSubtitle(subText)
            .setNegativeButton(context.getString(R.string.generic_cancel), context.mainExecutor,
                DialogInterface.OnClickListener { _, _ -> onCancelPressed.invoke() })
            .build()

            .authenticate(cancellationSignal!!, context.mainExecutor,
                object: BiometricPrompt.AuthenticationCallback() {

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                    // Don't send callback when fingerprint has been self cancelled
                    if (selfCancelled) {
                        return
                    }

                    // A null message is sent as an empty one.
                    biometricAuthCallback.onAuthenticationError(errorCode, errString ?: "")
                }

                /**
                 * Failure case.  Reported to the listener with code 0 and an empty message.
                 */
                override fun onAuthenticationFailed() {
                    biometricAuthCallback.onAuthenticationFailed(0, "")
                }

                override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
                    // Help hints are sent as failures carrying the system help code and text.
                    biometricAuthCallback.onAuthenticationFailed(helpCode, helpString ?: "")
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                    biometricAuthCallback.onAuthenticated()
                }
            })
    }

    /**
     * Opens the keystore, reuses the key or creates one, then prepares a signature for
     * authenticate.
     */
    fun initSignature(): FingerprintManager.CryptoObject {
        return try {

            val keystore = KeyStore.getInstance("AndroidKeyStore")
            // An AndroidKeyStore instance must be loaded, with null parameters, before it can be
            // queried.
            keystore.load(null)
            val key =
                keystore.getKey(KEY_ALIAS, null) as PrivateKey?
                    ?: createKeyPair()
            val signature = Signature.getInstance("SHA256withRSA")
            // An invalidated key, for example after new enrollments, is detected here as
            // KeyPermanentlyInvalidatedException.
            signature.initSign(key)
            FingerprintManager.CryptoObject(signature)

        } catch (e: KeyPermanentlyInvalidatedException) {

            // Invalidate the current alias
            try {
                // Removing the dead entry lets the next attempt create a new pair instead of
                // failing again.
                val keystore = KeyStore.getInstance("AndroidKeyStore")
                keystore.load(null)
                if (keystore.containsAlias(KEY_ALIAS)) {
                    keystore.deleteEntry(KEY_ALIAS)
                }
            } catch (ex: Exception) {
                AlLog.e(ex)
            }
            // Report the invalidated key to the caller
            throw KeyInvalidatedException(e.message)

        } catch (e: Exception) {
            AlLog.e(e)
            throw e
        }
    }

    /**
     * Same handling as the prompt path, for FingerprintManager results.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
        // Don't send callback when fingerprint has been self cancelled
        if (selfCancelled) {
            return
        }

        biometricAuthCallback.onAuthenticationError(errorCode, errString ?: "")
    }

    /**
     * Failure case.  Reported to the listener with code 0 and an empty message.
     */
    override fun onAuthenticationFailed() {
        biometricAuthCallback.onAuthenticationFailed(0, "")
    }

    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
        // Help is sent as a failure with the system help id.
        biometricAuthCallback.onAuthenticationFailed(helpMsgId, helpString ?: "")
    }

    /**
     * Success case.  Notifies the listener that authentication passed.
     */
    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        biometricAuthCallback.onAuthenticated()
    }

    fun setBiometricListener(callback: IAlFingerprintAuthCallback) {
        // Must be called before startListening or displayBiometricPrompt.
        biometricAuthCallback = callback
    }

    /**
     * Start listening for fingerprint, using listener set in
     * `setBiometricListener()` method.
     */
    fun startListening(context: Context) {
        try {
            // Does nothing when hardware, permission or enrollment is missing.
            if (isFingerprintSupported(context) && isBiometricEnrolled(context)) {
                val fingerprintManager = context
                    .getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
                cancellationSignal = CancellationSignal()
                selfCancelled = false
                // Flags 0; a null handler means callbacks arrive on the main looper.
                fingerprintManager.authenticate(
                    cryptoObject,
                    cancellationSignal,
                    0,
                    this,
                    null)
            }
        } catch (e: SecurityException) {
            // A permission refusal is only logged, and no listener method is called.
            AlLog.e(e)
        }
    }

    /**
     * Stop listening for fingerprint.
     */
    fun stopListening() {
        if (cancellationSignal != null) {
            // Set before cancel so the cancellation error is dropped whenever it arrives.
            selfCancelled = true
            cancellationSignal!!.cancel()
            // Cleared so repeated calls do nothing.
            cancellationSignal = null
        }
    }
}
