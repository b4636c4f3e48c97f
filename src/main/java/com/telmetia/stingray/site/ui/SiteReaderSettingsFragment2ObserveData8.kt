/*
 * Function reference that passes the list of strings to initReaderSensitivitySpinner on the
 * receiver, which is cast to SiteReaderSettingsFragment2 on each call.
 */
package com.telmetia.stingray.site.ui

import kotlin.jvm.internal.FunctionReferenceImpl

class SiteReaderSettingsFragment2ObserveData8(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, SiteReaderSettingsFragment2::class.java, "initReaderSensitivitySpinner",
    "initReaderSensitivitySpinner(Ljava/util/List;)V", 0
), (List<String>) -> Unit {
    override fun invoke(p1: List<String>) {
        return (this.receiver as SiteReaderSettingsFragment2).initReaderSensitivitySpinner(p1)
    }

}
