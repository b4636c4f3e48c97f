/*
 * Koin factory for CommissionTurnLeverViewModel that ignores both the scope and any definition
 * parameters, so each call returns a new instance built with no injected dependencies.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.commission.ui.turnlever.CommissionTurnLeverViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CommissionTurnLeverViewModelDefinition :
  (Scope, DefinitionParameters) -> CommissionTurnLeverViewModel {

  override fun invoke(
    scope: Scope,
    parameters: DefinitionParameters
  ): CommissionTurnLeverViewModel {
    return CommissionTurnLeverViewModel()
  }

}
