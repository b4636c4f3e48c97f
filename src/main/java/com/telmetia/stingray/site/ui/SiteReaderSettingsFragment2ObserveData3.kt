/*
 * On a Unit event, shows an error dialog with the generic error title and the permission error
 * message. The trailing block passed to it pops the parent fragment manager's back stack, leaving
 * this screen.
 */
package com.telmetia.stingray.site.ui

import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.DialogUtility

import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData3(val fragment: SiteReaderSettingsFragment2) : Lambda<Unit>(1), (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        DialogUtility.showError(fragment.context, fragment.getString(R.string.generic_error), fragment.getString(R.string.ui_permission_error)) {
            fragment.parentFragmentManager.popBackStack()
        }
    }

}
