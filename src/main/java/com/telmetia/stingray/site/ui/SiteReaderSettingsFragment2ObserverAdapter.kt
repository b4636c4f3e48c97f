/*
 * Adapts a (T) -> Unit function to the Observer interface. onChanged calls the stored function
 * with each new value, and getFunctionDelegate exposes that function so equals can compare it.
 */
package com.telmetia.stingray.site.ui

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/** Wraps a Kotlin function as a LiveData [Observer]; equality follows the wrapped function. */
class SiteReaderSettingsFragment2ObserverAdapter<T> : FunctionAdapter, Observer<T> {
    val function: (T) -> Unit

    constructor(function: (T) -> Unit) {
        this.function = function
    }

    /**
     * Only another Observer that is also a FunctionAdapter can be equal; null or any other object
     * gives false. hashCode stays consistent with this by using the same function.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null) {
            if (other is Observer<*>) {
                if (other is FunctionAdapter) {
                    return function == other.getFunctionDelegate()
                }
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(t: T) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
