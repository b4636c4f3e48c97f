/*
 * Turns account-screen UI callbacks into one-shot events: each handler posts to a private
 * ActionLiveData that the view observes through a read-only LiveData. Only the password change is
 * asynchronous, calling MyAccountWebRepository and reporting start, success or failure as separate
 * events. Its subscription lives in compositeDisposable until onDestroy disposes it.
 */
package com.telmetia.stingray.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.logging.AlLog
import com.telmetia.stingray.common.ActionLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MyAccountWebViewModel(
        private val myAccountWebRepository: MyAccountWebRepository,
        log: AlLog = AlLog,
        private val compositeDisposable: CompositeDisposable = CompositeDisposable()
): ViewModel() {

    /**
     * Each public property reads the private ActionLiveData declared after it, so observers can
     * watch but only this view model can post.
     */
    val addAccountDetails: LiveData<Unit>
        get() = _addAccountDetails
    private val _addAccountDetails = ActionLiveData<Unit>()

    val addChangePasswordScreen: LiveData<Unit>
        get() = _addChangePasswordScreen
    private val _addChangePasswordScreen = ActionLiveData<Unit>()

    val showEnrollBiometricsDialog: LiveData<Unit>
        get() = _showEnrollBiometricsDialog
    private val _showEnrollBiometricsDialog = ActionLiveData<Unit>()

    val showFingerprintErrorDialog: LiveData<Unit>
        get() = _showFingerprintErrorDialog
    private val _showFingerprintErrorDialog = ActionLiveData<Unit>()

    val openFingerprintScreen: LiveData<Unit> get() = _openFingerprintScreen
    private val _openFingerprintScreen = ActionLiveData<Unit>()

    val showProgress: LiveData<Unit>
        get() = _showProgress
    private val _showProgress = ActionLiveData<Unit>()

    val changePasswordSuccess: LiveData<Unit>
            get() = _changePasswordSuccess
    private val _changePasswordSuccess = ActionLiveData<Unit>()

    val openDeleteAccountScreen: LiveData<Unit>
        get() = _openDeleteAccountScreen
    private val _openDeleteAccountScreen = ActionLiveData<Unit>()

    val changePasswordFailure: LiveData<Throwable>
        get() = _changePasswordFailure
    private val _changePasswordFailure = ActionLiveData<Throwable>()

    val eraseDataAndLogout: LiveData<Unit>
        get() = _eraseDataAndLogout
    private val _eraseDataAndLogout = ActionLiveData<Unit>()

    fun onViewReady() {
        _addAccountDetails.postValue(Unit)
        AlLog.trackScreen("My Account - View")
    }

    fun onDestroy() {
        // Cancels a password change still in flight; a CompositeDisposable disposed here also
        // disposes any disposable added later, so a change started afterwards is cancelled at
        // once.
        compositeDisposable.dispose()
    }

    fun onPasswordChangeClick(isValidEmail: Boolean, email: String) {
        // An invalid email is ignored silently: no progress, success or failure event is posted,
        // so the caller handles validation feedback.
        if (isValidEmail) {
            val disposable: Disposable =
                    myAccountWebRepository.changePassword(email)
                            .doOnSubscribe {
                                // Fires when subscription starts, so the progress event precedes
                                // the success or failure event; postValue allows posting from any
                                // thread.
                                _showProgress.postValue(Unit)
                            }

                            // change the password
                            .subscribe(({
                                _changePasswordSuccess.postValue(Unit)
                            }), {
                                _changePasswordFailure.postValue(it)
                            })
            compositeDisposable.add(disposable)
        }
    }

    fun onChangePassword() {
        _addChangePasswordScreen.postValue(Unit)
    }

    fun onFingerprintAuthenticationSelected(isEnrolled: Boolean, hasError: Boolean) {
        // Enrollment is checked before the error flag: isEnrolled=false with hasError=true shows
        // the enroll dialog, true/true the error dialog, true/false the fingerprint screen.
        if (!isEnrolled) {
            _showEnrollBiometricsDialog.postValue(Unit)
        } else if (hasError) {
            _showFingerprintErrorDialog.postValue(Unit)
        } else {
            _openFingerprintScreen.postValue(Unit)
        }
    }

    fun onAccountDelete() {
        _openDeleteAccountScreen.postValue(Unit)
    }

    fun onAccountDeleted() {
        _eraseDataAndLogout.postValue(Unit)
    }
}
