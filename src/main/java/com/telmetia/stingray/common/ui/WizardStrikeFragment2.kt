/*
 * Gives a factory for the strike page. It returns a base components page set up with
 * StrikeComponent, not an instance of this subclass.
 */
package com.telmetia.stingray.common.ui

import androidx.fragment.app.Fragment
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.data.WizardCteComponent

@ExcludeAnalytics
open class WizardStrikeFragment2 : WizardCteComponentsFragment() {
    companion object {

        @JvmStatic
        fun newInstance(): Fragment {
            return WizardCteComponentsFragment.newInstance(WizardCteComponent.StrikeComponent)
        }
    }
}
