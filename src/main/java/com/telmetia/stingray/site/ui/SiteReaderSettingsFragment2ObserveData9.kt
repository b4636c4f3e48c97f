/*
 * Lambda form of the error handler, which passes any Throwable straight to the fragment's
 * showError.
 */
package com.telmetia.stingray.site.ui

import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData9(val fragment: SiteReaderSettingsFragment2) : Lambda<Unit>(1), (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        fragment.showError(throwable)
    }

}
