/*
 * A function object that fetches FirmwareUpdateViewModel through Koin's fragment getViewModel and
 * returns it as a plain ViewModel. The owner factory decides whose store holds the instance.
 */
package com.telmetia.stingray.firmware.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.telmetia.stingray.firmware.presentation.FirmwareUpdateViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class FirmwareUpdateViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> DefinitionParameters)?,
) : () -> ViewModel {
    /**
     * Each call asks Koin again, and an instance already in the owner's store is reused.
     */
    override fun invoke(): ViewModel {
        return fragment.getViewModel(
            qualifier,
            owner = owner,
            clazz = FirmwareUpdateViewModel::class,
            parameters = parameters,
        )
    }
}
