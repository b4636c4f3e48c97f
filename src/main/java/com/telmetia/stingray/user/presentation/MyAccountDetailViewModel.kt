/*
 * Connects an account detail screen to SitesManager. It sends profile, token and fingerprint-lock
 * state to the view as one-shot ActionLiveData events and MutableLiveData values. The view calls
 * onViewReady, which sets loadingProfile and passes this object as the listener for the profile
 * request. The profile callback then publishes the result, reconfigures fingerprint state and
 * clears the flag. updateProfile and onRefreshToken also pass this object, so their results come
 * back through onProfileUpdated and onGetToken. Every callback forwards its exception to
 * onShowError, and name checks run through two separate validators.
 */
package com.telmetia.stingray.user.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.orcalib.auth.data.TokenResult
import com.telmetia.orcalib.user.data.Profile
import com.telmetia.stingray.R
import com.telmetia.stingray.analytics.AccountAnalytics
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.user.domain.SitesManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MyAccountDetailViewModel(private val validator: Validator<String>,
                               private val sitesManager: SitesManager,
                               private val analytics: AccountAnalytics,
                               private val appVersion: String) :
    ViewModel(), SitesController.ProfileListener, SitesController.TokenListener, KoinComponent {

    /**
     * Only onGetProfile sets this back to false, so it stays true until that callback arrives.
     */
    var loadingProfile: Boolean = false
        private set
    /**
     * These two events fire when the injected validator rejects a name. firstName and lastName
     * below fire when validationUtility.isNameValid rejects one.
     */
    private val _onShowErrorFirstName = ActionLiveData<Unit>()
    val onShowErrorFirstName: LiveData<Unit> = _onShowErrorFirstName

    private val _onShowErrorLastName = ActionLiveData<Unit>()
    val onShowErrorLastName: LiveData<Unit> = _onShowErrorLastName

    // Used for fields containing invalid characters
    private val _firstName = ActionLiveData<Unit>()
    val firstName: LiveData<Unit> = _firstName

    private val _lastName = ActionLiveData<Unit>()
    val lastName: LiveData<Unit> = _lastName

    private val _onPermissionsChanged = ActionLiveData<Unit>()
    val onPermissionsChanged: LiveData<Unit> = _onPermissionsChanged

    private val _setProgress = ActionLiveData<Unit>()
    val setProgress: LiveData<Unit> = _setProgress

    // Error dialog /////////////////////////////////////////////////////////
    private val _onShowError = ActionLiveData<Exception>()
    val onShowError: LiveData<Exception> = _onShowError

    // Update profile ///////////////////////////////////////////////////////
    private val _onProfileUpdated = ActionLiveData<Unit>()
    val onProfileUpdated: LiveData<Unit> = _onProfileUpdated

    // Rerequest token //////////////////////////////////////////////////////
    private val _onGetToken = ActionLiveData<Unit>()
    val onGetToken: LiveData<Unit> = _onGetToken

    // Get profile //////////////////////////////////////////////////////////
    private val _onGetProfile = ActionLiveData<Profile>()
    val onGetProfile: LiveData<Profile> = _onGetProfile

    // Fingerprint support //////////////////////////////////////////////////
    private val _onFingerprintSupported = MutableLiveData<Int>()
    val onFingerprintSupported: LiveData<Int> = _onFingerprintSupported

    // Is fingerprint supported /////////////////////////////////////////////
    private val _isFingerprintSupported = MutableLiveData<Boolean>()
    val isFingerprintSupported: LiveData<Boolean> = _isFingerprintSupported

    private val validationUtility: ValidationUtility by inject()

    /**
     * A null profile only signals onPermissionsChanged. Otherwise nothing is posted unless
     * isBiometricEnrollmentChanged reports a change. In that case the new status is recorded
     * before the view is reconfigured.
     */
    fun checkPermissions(profile: Profile?) {
        if (profile == null) {
            _onPermissionsChanged.postValue(Unit)
            return
        }

        if (sitesManager.isBiometricEnrollmentChanged()) {
            sitesManager.updateLastBiometricEnrollmentStatus()
            if (sitesManager.isFingerprintSupported()) {
                configureView()
            } else {
                _isFingerprintSupported.postValue(false)
            }
        }
    }

    /**
     * This posts true before the enrollment check and may post false right after. LiveData only
     * delivers the last of several pending posts, so a device that supports fingerprints with none
     * enrolled ends up showing false.
     */
    fun configureView() {
        _isFingerprintSupported.postValue(true)
        if (sitesManager.isBiometricEnrolled()) {
            if (sitesManager.isCurrentUserRegisteredForFingerprint()) {
                _onFingerprintSupported.postValue(R.string.ui_lockSwitchOnText)
            } else {
                _onFingerprintSupported.postValue(R.string.ui_lockSwitchOffText)
            }
        } else {
            _isFingerprintSupported.postValue(false)
        }
    }

    fun onAccountDelete() {
        analytics.logDeleteAccountAnalytics()
    }

    fun onChangePassword() {
        analytics.logChangePasswordAnalytics()
    }

    /**
     * On error this falls back to getCurrentProfile, which may be null, and still publishes and
     * reconfigures. setValue must run on the main thread, unlike the postValue calls elsewhere.
     */
    override fun onGetProfile(profile: Profile?, e: Exception?) {
        var newProfile: Profile? = profile

        if (e != null) {
            newProfile = sitesManager.getCurrentProfile()
            _onShowError.setValue(e)
        }

        _onGetProfile.postValue(newProfile)

        configureView()

        loadingProfile = false
    }

    /**
     * The TokenResult is ignored, and success is only signalled as Unit.
     */
    override fun onGetToken(result: TokenResult?, e: Exception?) {
        if (e != null) {
            _onShowError.postValue(e)
            return
        }

        // Only on success
        _onGetToken.postValue(Unit)
    }

    fun onLogout() {
        analytics.logLogoutAnalytics()
    }

    /**
     * If there is no error and the profile is null, nothing is posted and the view gets no update.
     */
    override fun onProfileUpdated(profile: Profile?, e: Exception?) {
        if (e != null) {
            _onShowError.postValue(e)
            return
        }

        if (profile != null) {
            _onGetProfile.postValue(profile)
            _onProfileUpdated.postValue(Unit)
        }
    }

    fun onRefreshToken() {
        analytics.logRefreshTokenAnalytics()
        sitesManager.getToken(this)
    }

    fun onViewReady() {
        loadingProfile = true

        // Fetch the latest profile before the view is configured
        sitesManager.getProfile(this)
        analytics.setAppVersion(appVersion)
    }

    /**
     * If getCurrentProfile returns null, nothing happens and no progress event fires. Otherwise
     * the names are set on the returned object before it is sent to update.
     */
    fun updateProfile(profileFirstName: String, profileLastName: String) {
        sitesManager.getCurrentProfile()?.let {
            it.setFirstName(profileFirstName)
            it.setLastName(profileLastName)
            _setProgress.postValue(Unit)
            sitesManager.update(it, this)
        }
    }

    /**
     * All four checks run, so every failing field gets its own event. For example, a valid first
     * name and a last name both checks reject fire two events and return false.
     */
    fun validate(firstName: String, lastName: String): Boolean {
        var isValid = true

        if (!validator.isValid(firstName)) {
            _onShowErrorFirstName.postValue(Unit)
            isValid = false
        }

        if (!validator.isValid(lastName)) {
            _onShowErrorLastName.postValue(Unit)
            isValid = false
        }

        if (!validationUtility.isNameValid(firstName)) {
            _firstName.postValue(Unit)
            isValid = false
        }

        if (!validationUtility.isNameValid(lastName)) {
            _lastName.postValue(Unit)
            isValid = false
        }

        return isValid
    }
}
