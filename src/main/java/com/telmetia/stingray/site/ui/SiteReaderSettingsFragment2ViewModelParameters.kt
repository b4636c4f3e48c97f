/*
 * Single shared factory that builds Koin definition parameters. Each invoke wraps a newly created
 * CompositeDisposable, so no container is shared between calls.
 */
package com.telmetia.stingray.site.ui

import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

object SiteReaderSettingsFragment2ViewModelParameters : Lambda<DefinitionParameters>(0), () -> DefinitionParameters {
    override fun invoke(): DefinitionParameters {
        return parametersOf(CompositeDisposable())
    }

}
