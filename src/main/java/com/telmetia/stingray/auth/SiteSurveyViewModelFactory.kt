/*
 * Builds a SiteSurveyViewModel for Koin, resolving both constructor dependencies from the scope
 * and ignoring any definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.device.sitesurvey.SiteSurveyViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val SiteSurveyViewModelFactory: (Scope, DefinitionParameters) -> SiteSurveyViewModel = { scope, _ ->
    SiteSurveyViewModel(scope.get(), scope.get())
}
