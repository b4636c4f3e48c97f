/*
 * Gives the aux step a subclass of WizardCteComponentsFragment, but both factories return whatever
 * that parent's factory builds for WizardCteComponent.AuxComponent.
 */
package com.telmetia.stingray.common.ui

import androidx.fragment.app.Fragment
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.data.WizardCteComponent

@ExcludeAnalytics
class WizardAuxFragment2 : WizardCteComponentsFragment() {

    companion object {
        @JvmStatic
        fun newInstance_2(): Fragment {
            // Delegates to newInstance below.
            return newInstance()
        }

        @JvmStatic
        fun newInstance(): Fragment {
            return WizardCteComponentsFragment.newInstance(WizardCteComponent.AuxComponent)
        }
    }
}
