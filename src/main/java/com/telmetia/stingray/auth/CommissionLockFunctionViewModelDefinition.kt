/*
 * Koin definition for CommissionLockFunctionViewModel. It resolves the commission controller and
 * the resource provider from the scope and ignores the definition parameters.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.lock_function.CommissionLockFunctionViewModel
import com.telmetia.stingray.common.utility.ResourceProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionLockFunctionViewModelDefinition :
    (Scope, DefinitionParameters) -> CommissionLockFunctionViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CommissionLockFunctionViewModel {
        // Argument order follows the constructor, and each get fails if its type has no binding.
        return CommissionLockFunctionViewModel(
            scope.get<CommissionController>(),
            scope.get<ResourceProvider>()
        )
    }
}
