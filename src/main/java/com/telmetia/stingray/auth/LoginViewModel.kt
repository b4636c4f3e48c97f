/*
 * A login screen view model that runs a password login or a fingerprint login based on a stored
 * refresh token, and reports every result to the UI through LiveData streams instead of return
 * values. Its state sits in a few mutable fields: the chosen method (0 unset, 1 fingerprint, 2
 * password), a pending choice held while the EULA is shown, the fingerprint state with its lockout
 * flag, and whether a fingerprint login is running. setUp has to run first, because it stores the
 * build-version flags that gate fingerprint listening and view switching. The fingerprint
 * callbacks update the state that getAuthModeBasedOnAuthState later reads. Network logins go
 * through the repository on the io scheduler and are tracked in one CompositeDisposable that
 * onCleared clears.
 */
package com.telmetia.stingray.auth

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.stingray.auth.data.AlFingerprintAuthenticationState
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.common.utility.Installation
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.webtransport.exception.WebException

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implementing KoinComponent lets the class get the validation utility and the account settings
 * with inject(), including inside the login success callbacks.
 */
class LoginViewModel(
    application: Application,
    val repository: LoginRepository
) : AndroidViewModel(application), KoinComponent {

    // 0: not chosen yet, 1: fingerprint, 2: password
    private var authenticationMethod: Int = 0
    /**
     * Uses the same codes as authenticationMethod, with 0 meaning no pending choice; the
     * setEulaMethod setters fill it, and eulaAccepted and onEulaDeclined apply it and reset it to
     * 0; while it is nonzero, registerFingerPrintListener posts nothing.
     */
    private var eulaAuthMethod = 0
    /**
     * Assigned only in fingerPrintAuthenticationError, so a lockout stays recorded until a later
     * error arrives with the M flag set.
     */
    private var isLockedOut = false
    private val validationUtility: ValidationUtility by inject()
    /**
     * Both flags are false until setUp stores them; while the M flag is false, fingerprint
     * listening, the fingerprint view switch and the lockout update are all skipped.
     */
    private var isBuildVersionGreaterThanM: Boolean = false
    private var isBuildVersionGreaterThanP: Boolean = false
    /**
     * Starts as READY and is put back to READY by setUp, by setUpOnLoginFailure and by
     * getAuthModeBasedOnAuthState after a lockout.
     */
    private var authenticationState: AlFingerprintAuthenticationState =
        AlFingerprintAuthenticationState.STATE_READY
    /**
     * Set to true only after a fingerprint login has been started; setUp and setUpOnLoginFailure
     * clear it, and while it is true, registerFingerPrintListener does nothing.
     */
    private var loginInProgress: Boolean = false
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * The first value says whether the fingerprint view is shown, and the second is an email to
     * prefill; setUpInputView posts it empty and displayPasswordView fills it.
     */
    private val _authenticationViewLVData: MutableLiveData<Pair<Boolean, String>> =
        MutableLiveData()
    val authenticationViewLVData: LiveData<Pair<Boolean, String>>
        get() = _authenticationViewLVData

    /**
     * The first value is ERROR_CODE, SUCCESS_CODE or FAILURE_CODE, and the second a message, which
     * is empty on success and on lockout.
     */
    private val _fpAuthStatusVData: MutableLiveData<Pair<String, String>> = MutableLiveData()
    val fpAuthStatusVData: LiveData<Pair<String, String>>
        get() = _fpAuthStatusVData

    private val _userEmailLVData: MutableLiveData<String> = MutableLiveData()
    val userEmailLVData: LiveData<String>
        get() = _userEmailLVData

    private val _showErrorDialogLVData: MutableLiveData<String> = MutableLiveData()
    val showErrorDialogLVData: LiveData<String>
        get() = _showErrorDialogLVData

    private val _loginFailureLVData: MutableLiveData<Boolean> = MutableLiveData()
    val loginFailureLVData: LiveData<Boolean>
        get() = _loginFailureLVData

    private val _resetPasswordUILVData: MutableLiveData<Boolean> = MutableLiveData()
    val resetPasswordUILVData: LiveData<Boolean>
        get() = _resetPasswordUILVData

    private val  _loginViewSetupLVData: MutableLiveData<Boolean> = MutableLiveData()
    val loginViewSetupLVData: LiveData<Boolean>
        get() = _loginViewSetupLVData


    private val _viewSwitcherLVData: MutableLiveData<Boolean> = MutableLiveData()
    val viewSwitcherLVData: LiveData<Boolean>
        get() = _viewSwitcherLVData

    private val _invalidInputCredentialsLVData: MutableLiveData<String> = MutableLiveData()
    val invalidInputCredentialsLVData: LiveData<String>
        get() = _invalidInputCredentialsLVData

    /**
     * Pairs a result code (INVALID_USERNAME, FP_LOGIN_ERROR, ACCOUNT_BLOCKED or FAILURE_CODE) with
     * the throwable that caused it.
     */
    private val _loginErrorLVData: MutableLiveData<Pair<String, Throwable>> = MutableLiveData()
    val loginErrorLVData: LiveData<Pair<String, Throwable>>
        get() = _loginErrorLVData

    private val _updateViewLVData: MutableLiveData<String> = MutableLiveData()
    val updateViewLVData: LiveData<String>
        get() = _updateViewLVData

    /**
     * Carries SUCCESS_CODE after a login and the codes for the privacy statement, sign-up and
     * change-password actions.
     */
    private val _loginUpdateLVData: MutableLiveData<String> = MutableLiveData()
    val loginUpdateLVData: LiveData<String>
        get() = _loginUpdateLVData

    private val _fpUtilityUILVData: MutableLiveData<Boolean> = MutableLiveData()
    val fpUtilityUILVData: LiveData<Boolean>
        get() = _fpUtilityUILVData

    /**
     * Carries the commands LISTEN_TO_FP, STOP_LISTENING_TO_FP and DISPLAY_PROMPT for the observer
     * that drives the fingerprint utility.
     */
    private val _fpUtilityFunctionLVData: MutableLiveData<String> = MutableLiveData()
    val fpUtilityFunctionLVData: LiveData<String>
        get() = _fpUtilityFunctionLVData

    /**
     * FAILED and READY map to FINGERPRINT so the user can retry; ERROR maps to CREDENTIALS only
     * when locked out, and then also resets the state to READY. For example, after error code 7
     * with the M flag set, the first call returns "credentials" and the next one returns "FP",
     * because isLockedOut stays true but the state is no longer ERROR.
     */
    fun getAuthModeBasedOnAuthState(): String {
        when (authenticationState) {
            AlFingerprintAuthenticationState.STATE_FAILED, AlFingerprintAuthenticationState.STATE_READY -> {
                return FINGERPRINT
            }
            AlFingerprintAuthenticationState.STATE_ERROR -> {
                if (isLockedOut) {
                    authenticationState = AlFingerprintAuthenticationState.STATE_READY
                    return CREDENTIALS
                }
            }
            AlFingerprintAuthenticationState.STATE_AUTHENTICATED -> return "STATE_AUTHENTICATED"
            else -> {

            }
        }
        // Reached for an ERROR that is not a lockout and for any other state.
        return ""
    }

    // Deletes the debug logs directory and shows an error dialog if that fails
    fun deleteDebugLogsDir(absolutePath: String) {
        val isDeleted = repository.deleteDebugLogsDirectory(absolutePath)
        if (!isDeleted) {
            _showErrorDialogLVData.postValue(DEBUG_LOGS_DELETE_ERROR)
        }
    }

    // Method to deregister fingerprint listener and reset UI
    fun deregisterFingerPrintListenerWithUIUpdate() {
        // Acts only when the M flag is set and fingerprint is the method; the stop command is
        // posted before the view mode, and reading the mode may reset a locked-out state.
        if (isBuildVersionGreaterThanM && authenticationMethod == 1) {
            deregisterFingerPrintListener()
            _updateViewLVData.postValue(getAuthModeBasedOnAuthState())
        }
    }

    // Method to set up view on login failure
    fun setUpOnLoginFailure() {
        // loginInProgress is cleared before re-registering, because registerFingerPrintListener
        // refuses to post while a login is marked as running.
        authenticationState = AlFingerprintAuthenticationState.STATE_READY
        loginInProgress = false
        if (authenticationMethod == 1) {
            registerFingerPrintListener()
        }
    }

    // method to register fingerprint listener
    fun registerFingerPrintListener() {
        // All four checks must pass: the M flag set, no EULA choice pending, fingerprint chosen
        // and no fingerprint login running.
        if (isBuildVersionGreaterThanM && eulaAuthMethod == 0 && authenticationMethod == 1 && !loginInProgress) {
            _fpUtilityFunctionLVData.postValue(LISTEN_TO_FP)
        }
    }

    // method to deregister fingerprint listener
    fun deregisterFingerPrintListener() {
        // Posts without any checks, unlike registerFingerPrintListener.
        _fpUtilityFunctionLVData.postValue(STOP_LISTENING_TO_FP)
    }

    /**
     * The failure signal is posted even when no choice is pending. A pending password choice
     * switches the view and asks for the reset-password UI; a pending fingerprint choice switches
     * the view only when the M flag is set. The pending choice is cleared afterwards.
     */
    fun onEulaDeclined() {
        _loginFailureLVData.postValue(true)
        if (eulaAuthMethod != 0) {
            authenticationMethod = eulaAuthMethod
            if (authenticationMethod == 2) {
                _viewSwitcherLVData.postValue(true)
                _resetPasswordUILVData.postValue(true)
            } else {
                if (isBuildVersionGreaterThanM) {
                    _viewSwitcherLVData.postValue(false)
                }
            }
            eulaAuthMethod = 0
        }
    }

    // Restores the authentication method chosen before the EULA was shown
    fun eulaAccepted() {
        // Works like onEulaDeclined, but posts no login failure and no reset-password signal.
        if (eulaAuthMethod != 0) {
            authenticationMethod = eulaAuthMethod
            if (authenticationMethod == 2) {
                _viewSwitcherLVData.postValue(true)
            } else {
                if (isBuildVersionGreaterThanM) {
                    _viewSwitcherLVData.postValue(false)
                }
            }
            eulaAuthMethod = 0
        }
    }

    // method to handle privacy statement clicked action
    fun privacyStatementClicked() {
        _loginUpdateLVData.postValue(TERMS_AND_CONDITION)
    }

    // method to handle signUp clicked action
    fun signUpClicked() {
        _loginUpdateLVData.postValue(SIGNUP_CODE)
    }

    // method to handle changePassword clicked action
    fun changePasswordClicked() {
        _loginUpdateLVData.postValue(CHANGE_PASSWORD_CODE)
    }

    /**
     * True only for code 2; both 0 and 1 give false.
     */
    fun isAuthMethodPassword(): Boolean {
        return authenticationMethod == 2
    }

    fun setAuthMethodFingerPrint() {
        authenticationMethod = 1
    }

    /**
     * Code 2 takes the credentials path; any other value, including 0, takes the fingerprint path,
     * where userEmail is only saved to settings on success. On the credentials path the email is
     * checked before the password, so only the first invalid input is reported.
     */
    fun login(userEmail: String, password: String) {
        if (authenticationMethod == 2) {
            if (!isValidEmail(userEmail)) {
                _invalidInputCredentialsLVData.postValue(INVALID_USERNAME)
            } else if (!isValidPassoword(password)) {
                _invalidInputCredentialsLVData.postValue(INVALID_PASSWORD)
            } else {
                // Lookups are downloaded before the credentials login is chained with andThen. No
                // observeOn is applied, so the callbacks may run off the main thread, and every
                // update uses postValue.
                compositeDisposable.add(
                    repository.downloadLookUps()
                        .andThen(
                            repository.loginUsingCredentials(
                                userEmail,
                                password,
                                Installation.getUniqueId(getApplication())
                            )
                        )
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            // Tells the view to enter its in-progress state when the chain is
                            // subscribed.
                            _loginViewSetupLVData.postValue(true)
                        }
                        .subscribe(
                            {
                                // Settings are injected when the success callback runs, and the
                                // logged-in email is saved as the account email.
                                val settings: AlAccountSettings by inject()
                                settings.setUserEmail(userEmail)
                                _loginUpdateLVData.postValue(SUCCESS_CODE)
                                // The fingerprint refresh token is replaced with the current one
                                // only when the logged-in user is the fingerprint-enrolled user.
                                if (userEmail == AlFingerprintUtility.getUserFingerprintEmail()) {
                                    AlFingerprintUtility.setUserRefreshToken(
                                        ApiUtility.refreshToken
                                    )
                                }
                            },
                            {
                                // The cases are tested from top to bottom: UNAUTHORIZED or
                                // FORBIDDEN, then a bad request while the method is fingerprint,
                                // then TOO_MANY_ATTEMPTS, and anything else becomes FAILURE_CODE.
                                // authenticationMethod is read when the error arrives, not when
                                // the login started.
                                if (it is WebException) {
                                    when {
                                        it.errorCode == WebException.WebExceptionType.UNAUTHORIZED ||
                                                it.errorCode == WebException.WebExceptionType.FORBIDDEN -> {
                                            _loginErrorLVData.postValue(Pair(INVALID_USERNAME, it))
                                        }
                                        authenticationMethod == 1 && it.errorCode == WebException.WebExceptionType.SERVER_BAD_REQUEST -> {
                                            _loginErrorLVData.postValue(Pair(FP_LOGIN_ERROR, it))
                                            with(AlFingerprintUtility) {
                                                removeUserIdFingerprint()
                                                removeUserFingerprintEmail()
                                            }
                                            // With the fingerprint user id and email removed,
                                            // setUpInputView will no longer offer fingerprint
                                            // login.
                                            AlAccountSettings.removeUserEmail()
                                        }
                                        it.errorCode == WebException.WebExceptionType.TOO_MANY_ATTEMPTS -> {
                                            _loginErrorLVData.postValue(Pair(ACCOUNT_BLOCKED, it))
                                        }
                                        else -> {
                                            _loginErrorLVData.postValue(Pair(FAILURE_CODE, it))
                                        }
                                    }
                                } else {
                                    _loginErrorLVData.postValue(Pair(FAILURE_CODE, it))
                                }
                            }
                        )
                )
            }
        } else {
            // Without a stored refresh token, no request is made and FP_LOGIN_ERROR is shown as a
            // dialog.
            val refreshToken = AlFingerprintUtility.getUserRefreshToken()
            if (validationUtility.isTextNotEmpty(refreshToken)) {
                val uniqueId = Installation.getUniqueId(getApplication())
                compositeDisposable.add(
                    repository.downloadLookUps()
                        .andThen(
                            repository.loginUsingFingerprint(
                                refreshToken!!,
                                uniqueId
                            )
                        )
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            {
                                // The email saved here is the one passed in, and the stored
                                // refresh token is not updated on this path.
                                val settings: AlAccountSettings by inject()
                                settings.setUserEmail(userEmail)
                                _loginUpdateLVData.postValue(SUCCESS_CODE)
                            }, {
                                // Maps errors the same way as the credentials path, including
                                // clearing the fingerprint enrollment on a bad request.
                                if (it is WebException) {
                                    when {
                                        it.errorCode == WebException.WebExceptionType.UNAUTHORIZED ||
                                                it.errorCode == WebException.WebExceptionType.FORBIDDEN -> {
                                            _loginErrorLVData.postValue(Pair(INVALID_USERNAME, it))
                                        }
                                        authenticationMethod == 1 && it.errorCode == WebException.WebExceptionType.SERVER_BAD_REQUEST -> {
                                            _loginErrorLVData.postValue(Pair(FP_LOGIN_ERROR, it))
                                            with(AlFingerprintUtility) {
                                                removeUserIdFingerprint()
                                                removeUserFingerprintEmail()
                                            }
                                            AlAccountSettings.removeUserEmail()
                                        }
                                        it.errorCode == WebException.WebExceptionType.TOO_MANY_ATTEMPTS -> {
                                            _loginErrorLVData.postValue(
                                                Pair(
                                                    ACCOUNT_BLOCKED,
                                                    it
                                                )
                                            )
                                        }
                                        else -> {
                                            _loginErrorLVData.postValue(Pair(FAILURE_CODE, it))
                                        }
                                    }
                                } else {
                                    _loginErrorLVData.postValue(Pair(FAILURE_CODE, it))
                                }
                            }
                        )
                )
                // Set after the subscription is added; it is cleared again only by
                // setUpOnLoginFailure or setUp.
                loginInProgress = true
            } else {
                _showErrorDialogLVData.postValue(FP_LOGIN_ERROR)
            }
        }
    }

    fun isValidEmail(email: String): Boolean {
        return validationUtility.isEmailValid(email)
    }

    /**
     * Any non-empty password passes; no other rule is checked here.
     */
    fun isValidPassoword(password: String): Boolean {
        return validationUtility.isTextNotEmpty(password)
    }

    fun setAuthMethodPassword() {
        authenticationMethod = 2
    }

    /**
     * The pending choice takes effect only when eulaAccepted or onEulaDeclined runs.
     */
    fun setEulaMethodFingerprint() {
        eulaAuthMethod = 1
    }

    fun setEulaMethodPassword() {
        eulaAuthMethod = 2
    }

    fun setUiVisibilty(visible : Boolean){

    }

    /**
     * The lockout flag is recomputed only when the M flag is set, and otherwise keeps its earlier
     * value. Error code 7 posts ("error", "") and makes the next getAuthModeBasedOnAuthState
     * return CREDENTIALS; code 5 posts ("error", errString) and the next call returns "".
     */
    fun fingerPrintAuthenticationError(errorCode: Int, errString: String) {
        AlLog.d("FP Authentication error $errorCode")
        authenticationState = AlFingerprintAuthenticationState.STATE_ERROR

        if (isBuildVersionGreaterThanM) {
            isLockedOut = errorCode == LoginViewModel.FINGERPRINT_ERROR_LOCKOUT
        }
        _fpAuthStatusVData.postValue(Pair(ERROR_CODE, if (isLockedOut) "" else errString))

    }

    /**
     * After this, getAuthModeBasedOnAuthState returns "STATE_AUTHENTICATED".
     */
    fun fingerPrintAuthenticated() {
        AlLog.d("FP authenticated")
        authenticationState = AlFingerprintAuthenticationState.STATE_AUTHENTICATED
        _fpAuthStatusVData.postValue(Pair(SUCCESS_CODE, ""))

    }

    /**
     * The errorCode is only logged; the FAILED state still maps to FINGERPRINT, so the fingerprint
     * view stays in use.
     */
    fun fingerPrintAuthenticationFailed(errorCode: Int, errString: String) {
        AlLog.d("Fp Authentication failed $errorCode")
        authenticationState = AlFingerprintAuthenticationState.STATE_FAILED
        _fpAuthStatusVData.postValue(Pair(FAILURE_CODE, errString))
    }

    /**
     * The flags are stored before setUpInputView, because that method reads them to pick the view.
     */
    fun setUp(isBuildVersionGreaterThanM: Boolean,isBuildVersionGreaterThanP: Boolean, userId: String? = null) {
        this.isBuildVersionGreaterThanM = isBuildVersionGreaterThanM
        this.isBuildVersionGreaterThanP = isBuildVersionGreaterThanP
        authenticationState = AlFingerprintAuthenticationState.STATE_READY
        setUpInputView()
        // A given address comes first, then the fingerprint-enrolled email, then the saved account
        // email. If all are absent, the non-null assertion throws.
        val userEmail = userId ?: if (getUserFPEmail().isEmpty()) AlAccountSettings.getUserEmail() else getUserFPEmail()
        _userEmailLVData.postValue(userEmail!!)
        loginInProgress = false
    }

    /**
     * The UI signal is posted first every time. Fingerprint is offered only if the device supports
     * it, a biometric is enrolled, and the stored user id, email and refresh token are all
     * non-empty. With the P flag, the method is reset to 0 and the system prompt is requested;
     * with only the M flag, the fingerprint view is shown; with neither flag, nothing more is
     * posted.
     */
    fun setUpInputView() {
        _fpUtilityUILVData.postValue(true)
        val fingerprintUtility = AlFingerprintUtility
        if (fingerprintUtility.isFingerprintSupported(getApplication()) &&
            fingerprintUtility.isBiometricEnrolled(getApplication()) &&
            validationUtility.isTextNotEmpty(fingerprintUtility.getUserIdFingerprint()) &&
            validationUtility.isTextNotEmpty(fingerprintUtility.getUserFingerprintEmail()) &&
            validationUtility.isTextNotEmpty(fingerprintUtility.getUserRefreshToken())
        ) {
            if(isBuildVersionGreaterThanP) {
                authenticationMethod = 0
                _fpUtilityFunctionLVData.postValue(DISPLAY_PROMPT)
            } else if (isBuildVersionGreaterThanM) {
                _authenticationViewLVData.postValue(Pair(true, ""))
            }
        } else {
            _authenticationViewLVData.postValue(Pair(false, ""))
        }
    }

    fun getUserFPEmail(): String {
        // The non-null assertion throws when no fingerprint email is stored.
        return AlFingerprintUtility.getUserFingerprintEmail()!!
    }

    fun displayPasswordView() {
        // Prefills the fingerprint-enrolled email when one is stored, and the saved account email
        // otherwise.
        _authenticationViewLVData.postValue(
            Pair(
                false,
                if (validationUtility.isTextNotEmpty(AlFingerprintUtility.getUserFingerprintEmail())) AlFingerprintUtility.getUserFingerprintEmail().toString()
                else AlAccountSettings.getUserEmail().toString()
            )
        )
    }

    /**
     * Removes the enrolled user id and email but keeps the refresh token; because of the missing
     * id and email, setUpInputView then falls back to the password view.
     */
    fun handleKeyInvalidatedException() {
        with(AlFingerprintUtility) {
            removeUserIdFingerprint()
            removeUserFingerprintEmail()
        }
        _showErrorDialogLVData.postValue(FP_INVALID_KEY)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes any login still in flight, so its callbacks stop posting to the
        // cleared LiveData.
        compositeDisposable.clear()
    }

    /**
     * Observers compare the posted values against these strings, and FINGERPRINT_ERROR_LOCKOUT
     * against the errorCode given to fingerPrintAuthenticationError.
     */
    companion object {
        const val FINGERPRINT_ERROR_LOCKOUT = 7
        const val FINGERPRINT = "FP"
        const val CREDENTIALS = "credentials"
        const val TERMS_AND_CONDITION = "Terms and Condition"
        const val ACCOUNT_BLOCKED = "account blocked"
        const val FAILURE_CODE = "failed"
        const val SIGNUP_CODE = "sign up"
        const val CHANGE_PASSWORD_CODE = "change password"
        const val FP_LOGIN_ERROR = "fp login error"
        const val FP_INVALID_KEY = "fp invalid key"
        const val INVALID_USERNAME = "invalid username"
        const val INVALID_PASSWORD = "invalid password"
        const val SUCCESS_CODE = "success"
        const val LISTEN_TO_FP = "listen to fp"
        const val STOP_LISTENING_TO_FP = "stop listening to fp"
        const val ERROR_CODE = "error"
        const val DEBUG_LOGS_DELETE_ERROR = "debug logs error"
        const val DISPLAY_PROMPT = "display prompt"
    }
}
