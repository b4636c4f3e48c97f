/*
 * Rebuilds the fragment's view by calling setupView whenever a Unit event arrives.
 */
package com.telmetia.stingray.site.ui

import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData4(val fragment: SiteReaderSettingsFragment2) : Lambda<Unit>(1), (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        fragment.setupView()
    }

}
