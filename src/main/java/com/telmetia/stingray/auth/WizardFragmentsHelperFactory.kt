/*
 * Koin definition that builds a WizardFragmentsHelper with one dependency taken from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.utility.WizardFragmentsHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WizardFragmentsHelperFactory :
    Function2<Scope, DefinitionParameters, WizardFragmentsHelper> {
    /**
     * The single argument is matched by its constructor parameter type; injection parameters are
     * not read.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        WizardFragmentsHelper(scope.get())
}
