/*
 * On each observed Unit event, dismisses progress, shows a long ui_siteDefaultReaderSettingsSaved
 * snackbar on the activity's mainFragment view, then pops the activity back stack. The snackbar
 * sits on an activity-level view, so it stays visible after this fragment leaves.
 */
package com.telmetia.stingray.site.ui

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.SnackbarUtility
import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData13(val fragment: SiteReaderSettingsFragment2): Lambda<Unit>(1), Function1<Unit, Unit> {
  override fun invoke(it: Unit) {
    fragment.dismissProgress()
    SnackbarUtility.showMessage(fragment.requireActivity(), fragment.requireActivity().findViewById<View>(R.id.mainFragment), -1, R.string.ui_siteDefaultReaderSettingsSaved, Snackbar.LENGTH_LONG)
    fragment.requireActivity().supportFragmentManager.popBackStack()
  }
}
