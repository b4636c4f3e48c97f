/*
 * Validates the two password entries and reports the outcome through two LiveData streams, one
 * carrying a state string for the password field and one carrying a Boolean for whether the
 * entries match. It also holds a WizardRefreshHandler, set when the page is displayed or adopted
 * on first navigation, and forwards back, next and refresh requests to it. Button labels pass
 * straight through from the repository.
 */
package com.telmetia.stingray.auth.ui.signup.password

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler

/**
 * Account password creation view model.
 */
class CreateAccountPasswordViewModel(
    application: Application,
    val repository: CreateAccountPasswordRepository
)
    : AndroidViewModel(application) {

    // WizardPage
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    val backButtonTitle: String
        get() = repository.backButtonTitle

    val doneButtonTitle: String
        get() = repository.doneButtonTitle

    val nextButtonTitle: String
        get() = repository.nextButtonTitle

    // LiveData for account password
    private val _passwordValidationLvData = MutableLiveData<String>()
    /**
     * Observers receive one of the companion state strings; postValue delivers on the main thread,
     * so a read right after validatePassword may still see the previous value.
     */
    val passwordValidationLvData: LiveData<String>
        get() = _passwordValidationLvData

    private val _passwordMatcherLvData = MutableLiveData<Boolean>()
    val passwordMatcherLvData: LiveData<Boolean>
        get() {
            return _passwordMatcherLvData
        }

    fun navigateToNext(refreshHandler: WizardRefreshHandler?) {
        // A handler already set by setWizardRefreshHandler wins; the argument is kept only when
        // none is held, and with neither the call does nothing.
        if (null == wizardRefreshHandler) {
            wizardRefreshHandler = refreshHandler
        }
        wizardRefreshHandler?.onWorkDoneGoNext(null)
    }

    fun navigateToPrevious(refreshHandler: WizardRefreshHandler?) {
        if (null == wizardRefreshHandler) {
            wizardRefreshHandler = refreshHandler
        }
        wizardRefreshHandler?.onWorkDoneGoBack(null)
    }

    fun refreshWizard() {
        wizardRefreshHandler?.refresh()
    }

    fun setWizardRefreshHandler(refreshHandler: WizardRefreshHandler?) {
        wizardRefreshHandler = refreshHandler
    }

    /**
     * Checks run in the order empty, length, format, so only the first failing check is posted;
     * the match check runs regardless, so both fields can show an error at once.
     */
    fun validatePassword(passwordText: String, confirmPasswordText: String): Boolean {
        var isPasswordValid = false

        if (!ValidationUtility.populatedTextBox(passwordText)) {
            // 'worst' failure
            _passwordValidationLvData.postValue(PWD_EMPTY)
        } else if (!ValidationUtility.validTextLength(passwordText, 10)
        ) {
            // check password length
            _passwordValidationLvData.postValue(PWD_LEN_SHORT)
        } else if (!ValidationUtility.validPasswordFormat(passwordText)) {
            // check password format/pattern
            _passwordValidationLvData.postValue(PWD_INVALID_FORMAT)
        } else {
            isPasswordValid = true
            _passwordValidationLvData.postValue(PWD_VALID)
        }

        // validate entered passwords match
        if (!ValidationUtility.validMatchingText(passwordText, confirmPasswordText)) {
            // A mismatch fails validation even when the password itself passed every check.
            _passwordMatcherLvData.postValue(false)
            return false
        } else if (isPasswordValid) {
            // valid password and all entered passwords match
            _passwordMatcherLvData.postValue(true)
            return true
        }
        // Reached when the entries match but the password failed. The matcher is updated so that
        // no mismatch is shown for matching entries.
        _passwordMatcherLvData.postValue(true)
        return false
    }

    /**
     * The fragment compares against these strings for equality only; their text is never shown to
     * the user.
     */
    companion object {
        // PasswordValidationStates
        val PWD_EMPTY: String = "empty"
        val PWD_LEN_SHORT: String = "short"
        val PWD_INVALID_FORMAT: String = "invalid format"
        val PWD_VALID: String = "valid"
    }
}
