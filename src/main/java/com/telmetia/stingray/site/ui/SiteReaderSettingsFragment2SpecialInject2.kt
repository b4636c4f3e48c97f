/*
 * Resolves AlSiteSettingsUtility from Koin only when invoked, through the held ComponentCallbacks.
 * It forwards the qualifier and the parameters factory, either of which may be null.
 */
package com.telmetia.stingray.site.ui

import android.content.ComponentCallbacks

import com.telmetia.stingray.site.utility.AlSiteSettingsUtility

import kotlin.jvm.internal.Lambda

import org.koin.android.ext.android.get
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SiteReaderSettingsFragment2SpecialInject2(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> DefinitionParameters)?
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return callbacks.get<AlSiteSettingsUtility>(qualifier, parameters)
    }

}
