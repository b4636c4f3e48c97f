/*
 * Passes any Throwable it receives straight to the fragment's showError.
 */
package com.telmetia.stingray.device.wifi

internal class WifiConfigurationFragmentSetClickListener6Disposable3(private val fragment: WifiConfigurationFragment) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        fragment.showError(it)
    }
}
