/*
 * Function reference that forwards a Throwable to showError on the receiver. The receiver must be
 * a SiteReaderSettingsFragment2, or the cast throws.
 */
package com.telmetia.stingray.site.ui

import kotlin.jvm.internal.FunctionReferenceImpl

class SiteReaderSettingsFragment2ObserveData2(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, SiteReaderSettingsFragment2::class.java, "showError", "showError(Ljava/lang/Throwable;)V", 0
), (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        return (this.receiver as SiteReaderSettingsFragment2).showError(p1)
    }

}
