package com.telmetia.stingray.user.domain

import android.content.Context

import com.telmetia.orcalib.user.data.Profile
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.site.domain.SitesController.ProfileListener
import com.telmetia.stingray.site.domain.SitesController.TokenListener

/**
 * This class handles all the sites and profile related api.
 */
class SitesManager(private val context: Context, private val sitesController: SitesController) {

    /**
     * This function gets the current profile from singleton.
     */
    fun getCurrentProfile(): Profile? {
        return EngageApplication.profile
    }

    /**
     * This function gets the profile through the sites controller.
     */
    fun getProfile(profileListener: ProfileListener) {
        sitesController.getProfile(context, profileListener)
    }

    /**
     * This function updates the profile details of the user.
     */
    fun update(updatedProfile: Profile, profileListener: ProfileListener) {
        sitesController.updateProfile(context, profileListener, updatedProfile)
    }

    /**
     * To check if the fingerprint is supported.
     */
    fun isFingerprintSupported(): Boolean {
        return AlFingerprintUtility.isFingerprintSupported(context)
    }

    /**
     * To update the user's last biometric enrollment status.
     */
    fun updateLastBiometricEnrollmentStatus() {
        AlFingerprintUtility.updateLastBiometricEnrollmentStatus(context)
    }

    /**
     * To check if the current user is registered for fingerprint
     */
    fun isCurrentUserRegisteredForFingerprint(): Boolean {
        return AlFingerprintUtility.isCurrentUserRegisteredForFingerprint()
    }

    /**
     * To check if the biometric enrollment has changed
     */
    fun isBiometricEnrollmentChanged(): Boolean {
        return AlFingerprintUtility.isBiometricEnrollmentChanged(context)
    }

    /**
     * To check if the biometric is enrolled with the device
     */
    fun isBiometricEnrolled(): Boolean {
        return AlFingerprintUtility.isBiometricEnrolled(context)
    }

    /**
     * To get the auth token through the sites controller.
     */
    fun getToken(listener: TokenListener) {
        sitesController.getToken(context, listener)
    }
}
