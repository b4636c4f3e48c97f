/*
 * Supplies a WifiConfigurationViewModel on demand by asking the Koin container, reached through
 * the given ComponentCallbacks, for that type with the optional qualifier and parameter factory.
 */
package com.telmetia.stingray.device.wifi

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

// Resolves the view model lazily from Koin for the fragment
internal class WifiConfigurationFragmentInjectDefault1(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: Function0<DefinitionParameters>?) : Function0<WifiConfigurationViewModel> {
    /**
     * Every call does a new container lookup, so whether the same instance comes back depends on
     * how the view model is defined in Koin.
     */
    override operator fun invoke(): WifiConfigurationViewModel = callbacks.getKoin().get(WifiConfigurationViewModel::class, qualifier = qualifier, parameters = parameters)
}
