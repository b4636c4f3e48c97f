/*
 * Fills the fragment's stored menu from the empty-actions resource, then calls onCreateOptionsMenu
 * so the fragment's own menu handling runs afterwards.
 */
package com.telmetia.stingray.site.ui

import com.telmetia.stingray.R

import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData5(val fragment: SiteReaderSettingsFragment2) : Lambda<Unit>(1), (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        fragment.inflater.inflate(R.menu.general_empty_actions, fragment.menu)
        fragment.onCreateOptionsMenu(fragment.menu, fragment.inflater)
    }

}
