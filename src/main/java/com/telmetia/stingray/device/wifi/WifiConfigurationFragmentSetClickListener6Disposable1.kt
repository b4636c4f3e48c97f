/*
 * Takes a Disposable and ignores it, putting the fragment into its progress state through
 * setProgress.
 */
package com.telmetia.stingray.device.wifi

import io.reactivex.disposables.Disposable

internal class WifiConfigurationFragmentSetClickListener6Disposable1(private val fragment: WifiConfigurationFragment) : (Disposable) -> Unit {
    override fun invoke(it: Disposable) {
        fragment.setProgress()
    }
}
