/*
 * Follows the same steps as ObserveData5, but inflates the group save actions resource into the
 * stored menu before calling onCreateOptionsMenu.
 */
package com.telmetia.stingray.site.ui

import com.telmetia.stingray.R

import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData6(val fragment: SiteReaderSettingsFragment2) : Lambda<Unit>(1), (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        fragment.inflater.inflate(R.menu.group_save_actions, fragment.menu)
        fragment.onCreateOptionsMenu(fragment.menu, fragment.inflater)
    }

}
