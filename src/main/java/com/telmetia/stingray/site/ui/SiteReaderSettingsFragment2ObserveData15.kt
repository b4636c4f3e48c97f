/*
 * Shows the alert card when the observed flag is true, and removes it from the layout with GONE
 * when it is false.
 */
package com.telmetia.stingray.site.ui

import android.view.View

import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData15(val fragment: SiteReaderSettingsFragment2) : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        fragment.containerAlertCard.visibility = if (p1) View.VISIBLE else View.GONE
    }

}
