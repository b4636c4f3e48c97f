/*
 * Deferred lookup of SiteReaderSettingsViewModel through Koin's get on the given
 * ComponentCallbacks. The optional qualifier and parameter factory are passed through unchanged,
 * and nothing is resolved until invoke runs.
 */
package com.telmetia.stingray.site.ui

import android.content.ComponentCallbacks

import com.telmetia.stingray.site.presentation.SiteReaderSettingsViewModel

import kotlin.jvm.internal.Lambda

import org.koin.android.ext.android.get
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SiteReaderSettingsFragment2SpecialInject1(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> DefinitionParameters)?
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return callbacks.get<SiteReaderSettingsViewModel>(qualifier, parameters)
    }

}
