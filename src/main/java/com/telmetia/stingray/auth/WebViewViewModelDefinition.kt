/*
 * Builds the web view view model from a Koin scope: the log resolves by type, the dispatcher
 * provider by its string qualifier, and passed parameters are ignored.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.needhelp.WebViewViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object WebViewViewModelDefinition : Function2<Scope, DefinitionParameters, WebViewViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): WebViewViewModel {
        return WebViewViewModel(
            alLog = scope.get(),
            dispatchers = scope.get(named("common.utility.dispatcher.provider"))
        )
    }
}
