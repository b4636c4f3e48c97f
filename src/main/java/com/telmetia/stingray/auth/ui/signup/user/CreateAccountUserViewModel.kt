/*
 * Validates the sign-up user form (first name, last name, email, password and its confirmation)
 * and reports each field's result to the UI through LiveData, then drives wizard navigation
 * through a WizardRefreshHandler. Each private check takes the running validation status, posts
 * its field's result and returns false on failure or passes the status through unchanged, so the
 * public methods chain them and return the combined result. Results are sent with postValue, so
 * observers receive them later on the main thread, and a later post to the same field replaces an
 * earlier one. Button titles are read from the repository on every access.
 */
package com.telmetia.stingray.auth.ui.signup.user

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CreateAccountUserViewModel(application: Application, val repository: CreateAccountUserRepository) : AndroidViewModel(application), KoinComponent {

    /**
     * Codes posted on passwordValidationLvData; observers tell the password outcome apart by
     * comparing against these strings.
     */
    companion object {
        const val PWD_LEN_SHORT = "short"
        const val PWD_VALID = "valid"
        const val PWD_INVALID_FORMAT = "invalid format"
        const val PWD_EMPTY = "empty"
    }

    private val validationUtility: ValidationUtility by inject()
    /**
     * Stored by setWizardHandler, or adopted by the navigation methods when none is stored yet;
     * every wizard call is skipped while it is null, except in workDoneGoNext.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    /**
     * Each name, email and matcher Pair holds a validity flag and an error message, which is null
     * when the field is valid.
     */
    private val _firstNameLvData = MutableLiveData<Pair<Boolean, String?>>()
    val firstNameLvData: LiveData<Pair<Boolean, String?>>
        get() = _firstNameLvData
    private val _firstNameValidationLvData = MutableLiveData<Pair<Boolean, String?>>()
    val firstNameValidationLvData: LiveData<Pair<Boolean, String?>>
        get() = _firstNameValidationLvData

    private val _lastNameLvData = MutableLiveData<Pair<Boolean, String?>>()
    val lastNameLvData: LiveData<Pair<Boolean, String?>>
        get() = _lastNameLvData
    private val _lastNameValidationLvData = MutableLiveData<Pair<Boolean, String?>>()
    val lastNameValidationLvData: LiveData<Pair<Boolean, String?>>
        get() = _lastNameValidationLvData

    private val _emailLvDataLvData = MutableLiveData<Pair<Boolean, String?>>()
    val emailLvDataLvData: LiveData<Pair<Boolean, String?>>
        get() = _emailLvDataLvData

    private val _goToPrevScreenLvData = MutableLiveData<Boolean>()
    val goToPrevScreenLvData: LiveData<Boolean>
        get() = _goToPrevScreenLvData

    /**
     * Does nothing when no handler has been stored.
     */
    fun refreshWizard() {
        wizardRefreshHandler?.refresh()
    }

    fun setWizardHandler(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
    }

    private val _passwordValidationLvData = MutableLiveData<String>()
    val passwordValidationLvData: LiveData<String>
        get() = _passwordValidationLvData

    private val _passwordMatcherLvData = MutableLiveData<Pair<Boolean, String?>>()
    val passwordMatcherLvData: LiveData<Pair<Boolean, String?>>
        get() = _passwordMatcherLvData

    val nextButtonTitle: String
        get() = repository.getNextButtonTitle()
    val rightButtonTitle: String
        get() = repository.getRightButtonTitle()
    val leftButtonTitle: String
        get() = repository.getLeftButtonTitle()
    val doneButtonTitle: String
        get() = repository.getDoneButtonTitle()

    /**
     * Checks name formats only, without the required-text check, so an empty name fails through
     * isNameValid with the invalid-input message rather than the required message. A valid name
     * posts (true, null).
     */
    fun validateFieldFormats(firstName: String, lastName: String, context: Context): Boolean {
        var validationStatus = true
        // Post fields for raising validation
        validationStatus = isValidFirstName(validationStatus, firstName, context)
        validationStatus = isValidLastName(validationStatus, lastName, context)
        return validationStatus
    }

    /**
     * All checks run even after one fails, so every field shows its own error at once. The result
     * is true only when no check returned false.
     */
    fun validateInputs(email: String, firstName: String, lastName: String, passwordText: String, confirmPasswordText: String, context: Context): Boolean {

        // First reset error status
        _firstNameLvData.postValue(Pair(true, null))
        _lastNameLvData.postValue(Pair(true, null))
        _passwordMatcherLvData.postValue(Pair(true, null))

        var validationStatus = true

        validationStatus = isValidFirstName(validationStatus, firstName, context, true)
        validationStatus = isValidLastName(validationStatus, lastName, context, true)
        validationStatus = isValidEmail(validationStatus, email, context)
        validationStatus = isValidPassword(validationStatus, passwordText)
        validationStatus = isValidConfirmedPassword(validationStatus, confirmPasswordText, context)
        validationStatus = isValidConfirmedPassword(validationStatus, confirmPasswordText, context)
        validationStatus = isConfirmedPasswordMatched(validationStatus, passwordText, confirmPasswordText, context)

        return validationStatus
    }

    /**
     * Runs after the empty check, so an empty confirmation keeps the required message instead of a
     * mismatch message. Example: "abc" against "abd" posts the mismatch message and returns false.
     */
    private fun isConfirmedPasswordMatched(validationStatus: Boolean, password: String, confirmPassword: String, context: Context): Boolean {
        return if (validationUtility.isTextNotEmpty(confirmPassword) && !ValidationUtility.validMatchingText(password, confirmPassword)) {
            _passwordMatcherLvData.postValue(Pair(false, context.getString(R.string.dialog_error_signupMessageMismatchedPassword)))
            false
        } else {
            validationStatus
        }
    }

    private fun isValidConfirmedPassword(validationStatus: Boolean, confirmPassword: String, context: Context): Boolean {
        return if (!validationUtility.isTextNotEmpty(confirmPassword)) {
            _passwordMatcherLvData.postValue(Pair(false, context.getString(R.string.ui_requiredText)))
            false
        } else {
            validationStatus
        }
    }

    /**
     * The parameter is copied into a local var with the same name, so each branch can set it to
     * false; the annotation silences the shadowing warning.
     */
    @Suppress("NAME_SHADOWING")
    private fun isValidPassword(validationStatus: Boolean, password: String): Boolean {
        var validationStatus = validationStatus
        // Branches are tried in order and the first match wins. An empty password reports
        // PWD_EMPTY and skips the length check, and when validTextLength(password, 10) reports
        // false, the format is never checked. PWD_VALID is the only outcome that leaves the status
        // unchanged.
        when {
            !ValidationUtility.populatedTextBox(password) -> {
                _passwordValidationLvData.postValue(PWD_EMPTY)
                validationStatus = false
            }
            !ValidationUtility.validTextLength(password, 10) -> {
                _passwordValidationLvData.postValue(PWD_LEN_SHORT)
                validationStatus = false
            }
            ValidationUtility.validPasswordFormat(password) -> {
                _passwordValidationLvData.postValue(PWD_VALID)
            }
            else -> {
                _passwordValidationLvData.postValue(PWD_INVALID_FORMAT)
                validationStatus = false
            }
        }
        return validationStatus
    }

    private fun isValidEmail(validationStatus: Boolean, email: String, context: Context): Boolean {
        var validationStatus = validationStatus
        when {
            !validationUtility.isTextNotEmpty(email) -> {
                _emailLvDataLvData.postValue(Pair(false, context.getString(R.string.ui_requiredText)))
                validationStatus = false
            }
            validationUtility.isEmailValid(email) -> {
                _emailLvDataLvData.postValue(Pair(true, null))
            }
            else -> {
                _emailLvDataLvData.postValue(Pair(false, context.getString(R.string.dialog_error_InvalidEmail)))
                validationStatus = false
            }
        }
        return validationStatus
    }

    /**
     * A name passes only when it is not empty and is also accepted by the utility's name check.
     */
    fun isNameValid(name: String): Boolean {
        return validationUtility.isTextNotEmpty(name) && validationUtility.isNameValid(name)
    }

    private fun isValidLastName(validationStatus: Boolean, lastName: String, context: Context, requiredTextValidation: Boolean = false): Boolean {
        var validationStatus = validationStatus
        // Example with requiredTextValidation true: "" posts the required message and returns
        // false. A name the format check rejects posts invalid_input but keeps the incoming
        // status. A valid name posts nothing and keeps the status. With the flag false, "" fails
        // in the second branch instead.
        when {
            requiredTextValidation && !validationUtility.isTextNotEmpty(lastName) -> {
                _lastNameLvData.postValue(Pair(false, context.getString(R.string.ui_requiredText)))
                validationStatus = false
            }
            !isNameValid(lastName) -> {
                _lastNameLvData.postValue(Pair(false, context.getString(R.string.invalid_input)))
                // With the required-text check, a format error is only shown and does not fail validation
                if (!requiredTextValidation) {
                    validationStatus = false
                }
            }
            !requiredTextValidation -> {
                _lastNameLvData.postValue(Pair(true, null))
            }
        }
        return validationStatus
    }

    private fun isValidFirstName(validationStatus: Boolean, firstName: String, context: Context, requiredTextValidation: Boolean = false): Boolean {
        var validationStatus = validationStatus
        // Same branch order and outcomes as isValidLastName, applied to the first-name LiveData.
        when {
            requiredTextValidation && !validationUtility.isTextNotEmpty(firstName) -> {
                _firstNameLvData.postValue(Pair(false, context.getString(R.string.ui_requiredText)))
                validationStatus = false
            }
            !isNameValid(firstName) -> {
                _firstNameLvData.postValue(Pair(false, context.getString(R.string.invalid_input)))
                // With the required-text check, a format error is only shown and does not fail validation
                if (!requiredTextValidation) {
                    validationStatus = false
                }
            }
            !requiredTextValidation -> {
                _firstNameLvData.postValue(Pair(true, null))
            }
        }
        return validationStatus
    }

    /**
     * Only posts true; the observer performs the actual back navigation.
     */
    fun workDoneGoBack() {
        _goToPrevScreenLvData.postValue(true)
    }

    /**
     * A handler that is already stored takes precedence over the argument. There must be a
     * handler, either stored or passed, because the !! throws when both are null.
     */
    fun workDoneGoNext(wizardRefreshHandler: WizardRefreshHandler?) {
        if (this.wizardRefreshHandler == null) {
            this.wizardRefreshHandler = wizardRefreshHandler
        }
        this.wizardRefreshHandler!!.onWorkDoneGoNext(null)
    }

    /**
     * Same adoption rule as workDoneGoNext, but when there is no handler at all the call is simply
     * skipped.
     */
    fun navigateToNext(wizardRefreshHandler: WizardRefreshHandler?) {
        if (this.wizardRefreshHandler == null) {
            this.wizardRefreshHandler = wizardRefreshHandler
        }
        this.wizardRefreshHandler?.onWorkDoneGoNext(null)
    }
}
