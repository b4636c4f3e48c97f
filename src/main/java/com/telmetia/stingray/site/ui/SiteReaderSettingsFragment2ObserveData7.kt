/*
 * Runs when reader settings load. It stores the sensitivity value, asks the view model for spinner
 * data, hides the progress bar and refreshes the options menu, then fills the views and wires
 * their listeners.
 */
package com.telmetia.stingray.site.ui

import android.view.View

import com.telmetia.orcalib.site.data.SiteReaderSettings

import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData7(val fragment: SiteReaderSettingsFragment2) : Lambda<Unit>(1), (SiteReaderSettings) -> Unit {
    override fun invoke(p1: SiteReaderSettings) {
        fragment.rdrSense = p1.rdrSense
        fragment.viewModel.onLoadSpinnerData()
        fragment.progressBarParent.visibility = View.GONE
        fragment.requireActivity().invalidateOptionsMenu()
        fragment.populateView(p1)
        fragment.setClickListener()
        // The operator role check comes last, after the views have been populated and their
        // listeners set.
        fragment.viewModel.onVerifyOperatorRole(fragment.account.roleName, fragment.facilityId)
    }

}
