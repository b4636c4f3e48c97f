/*
 * Drives the fingerprint signup step. It turns an enable request into exactly one LiveData event,
 * or none, and relays wizard navigation through a stored refresh handler. setUp must run before
 * fingerPrintEnabled, because the version flags it reads default to false. The handler, set by
 * setWizardRefreshHandler or supplied as a fallback to navigateBack, is shared by refreshWizard
 * and navigateBack.
 */
package com.telmetia.stingray.auth.ui.signup.fingerprint

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.stingray.auth.ui.FingerprintDialogFragment
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler

class CreateAccountRegisterFingerPrintViewModel(
        application: Application,
        val repository: CreateAccountRegisterFingerPrintRepository
) : AndroidViewModel(application) {

    /**
     * Both titles are read through the repository on every access and are not cached.
     */
    val backButtonText: String get() = repository.getBackButtonTitle()
    val doneButtonText: String get() = repository.getDoneButtonTitle()

    private val _fpEnabledOnOtherDeviceLvData = MutableLiveData<String>()
    fun getFpEnabledOnOtherDeviceLvData(): LiveData<String> = _fpEnabledOnOtherDeviceLvData

    private val _enableFPLvData = MutableLiveData<Boolean>()
    val enableFPLvData: LiveData<Boolean> = _enableFPLvData

    /**
     * Carries the listener to attach to the prompt, or null when the prompt should run without
     * one.
     */
    private val _displayPromptLvData = MutableLiveData<FingerprintDialogFragment.OnFingerprintValidationListener?>()
    val displayPromptLvData: LiveData<FingerprintDialogFragment.OnFingerprintValidationListener?> = _displayPromptLvData

    private val _fpValidatedLvData = MutableLiveData<Boolean>()
    val fpValidatedLvData: LiveData<Boolean> = _fpValidatedLvData

    fun getNavigateNextLvData(): LiveData<Boolean> = _navigateNextLvData
    private val _navigateNextLvData = MutableLiveData<Boolean>()

    /**
     * Both stay false until setUp runs; with both false, neither prompt branch of
     * fingerPrintEnabled can fire.
     */
    private var isAndroidVersionGreaterThanP: Boolean = false
    private var isAndroidVersionGreaterThanM: Boolean = false

    /**
     * One listener instance is reused for every prompt; it forwards each validation result into
     * fpValidatedLvData.
     */
    private val fpValidationListener = object : FingerprintDialogFragment.OnFingerprintValidationListener {
        override fun onFingerprintValidated(validated: Boolean) {
            _fpValidatedLvData.postValue(validated)
        }
    }

    fun setUp(isAndroidVersionGreaterThanP: Boolean, isAndroidVersionGreaterThanM: Boolean) {
        this.isAndroidVersionGreaterThanP = isAndroidVersionGreaterThanP
        this.isAndroidVersionGreaterThanM = isAndroidVersionGreaterThanM
    }

    private var wizardRefreshHandler: WizardRefreshHandler? = null

    fun setWizardRefreshHandler(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
    }

    /**
     * A handler already stored takes precedence; the argument is kept only when none is set.
     * onWorkDoneGoBack is then called with null.
     */
    fun navigateBack(wizardRefreshHandler: WizardRefreshHandler?) {
        if (this.wizardRefreshHandler == null) {
            this.wizardRefreshHandler = wizardRefreshHandler
        }
        this.wizardRefreshHandler?.onWorkDoneGoBack(null)
    }

    fun navigateNext() {
        _navigateNextLvData.postValue(true)
    }

    fun refreshWizard() {
        wizardRefreshHandler?.refresh()
    }

    /**
     * Checks the branches in order, and at most one posts. If the stored user id and email are
     * both non-empty, the email is posted whatever the enrollment. Otherwise, when not enrolled,
     * enableFPLvData gets true. When enrolled, the prompt gets the listener if the P flag is set,
     * or null if only the M flag is set. When enrolled with both flags false, nothing is posted.
     */
    fun fingerPrintEnabled() {
        if (!TextUtils.isEmpty(AlFingerprintUtility.getUserIdFingerprint())
                && !TextUtils.isEmpty(AlFingerprintUtility.getUserFingerprintEmail())) {
            _fpEnabledOnOtherDeviceLvData.postValue(AlFingerprintUtility.getUserFingerprintEmail())
        } else if (!AlFingerprintUtility.isBiometricEnrolled(getApplication())) {
            _enableFPLvData.postValue(true)
        } else if (isAndroidVersionGreaterThanP) {
            _displayPromptLvData.postValue(fpValidationListener)
        } else if (isAndroidVersionGreaterThanM) {
            _displayPromptLvData.postValue(null)
        }
    }
}
