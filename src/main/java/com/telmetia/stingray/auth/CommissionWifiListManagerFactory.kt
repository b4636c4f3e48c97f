/*
 * Koin definition that builds a CommissionWifiListManager, resolving both constructor arguments
 * from the scope.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.selectwifi.CommissionWifiListManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionWifiListManagerFactory :
    Function2<Scope, DefinitionParameters, CommissionWifiListManager> {
    /**
     * Each scope.get() is matched by the type of the constructor parameter it fills; the injection
     * parameters are not read.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = CommissionWifiListManager(scope.get(), scope.get())
}
