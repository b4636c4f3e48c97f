/*
 * Supplies a LoginViewModel lazily: each invoke resolves it from the Koin container reached
 * through the given Android component, using the stored qualifier and parameter factory.
 */
package com.telmetia.stingray.auth.ui

import android.content.ComponentCallbacks
import com.telmetia.stingray.auth.LoginViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class LoginViewModelProvider (
    private val thisInject: ComponentCallbacks,
    private val scopeDefinition: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<LoginViewModel> {

    // Resolves the LoginViewModel from Koin with the given qualifier and parameters.
    override fun invoke(): LoginViewModel {
        // The parameter factory, when given, is passed through to Koin for it to call when it
        // builds the instance.
        return thisInject.getKoin().get(LoginViewModel::class, scopeDefinition, this.parameters)
    }
}
