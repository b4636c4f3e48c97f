package com.telmetia.stingray.auth.ui.signup.fingerprint

import androidx.core.util.Consumer
import com.telmetia.stingray.auth.ui.FingerprintDialogFragment

/**
 * Hands the biometric prompt's result on to the view model's validation listener.
 */
class CreateAccountRegisterFingerprintFragmentRegisterDisplayFPPromptObserver(
    private val listener: FingerprintDialogFragment.OnFingerprintValidationListener
) : Consumer<Boolean> {
    override fun accept(validated: Boolean) {
        listener.onFingerprintValidated(validated)
    }
}
