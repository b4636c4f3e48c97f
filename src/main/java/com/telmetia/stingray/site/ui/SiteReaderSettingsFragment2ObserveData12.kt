/*
 * On each observed Unit event, shows a short ui_noSettingsChanged snackbar on the activity's
 * mainFragment view, then pops the activity's back stack; the message sits on an activity view, so
 * the pop does not take it away.
 */
package com.telmetia.stingray.site.ui

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.SnackbarUtility
import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData12(val fragment: SiteReaderSettingsFragment2): Lambda<Unit>(1), Function1<Unit, Unit> {
  override fun invoke(it: Unit) {
    SnackbarUtility.showMessage(fragment.requireActivity(), fragment.requireActivity().findViewById<View>(R.id.mainFragment), -1, R.string.ui_noSettingsChanged, Snackbar.LENGTH_SHORT)
    fragment.requireActivity().supportFragmentManager.popBackStack()
  }
}
