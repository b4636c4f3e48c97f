/*
 * A wizard page shows an animated reader image and two buttons that let the user report whether
 * Wi-Fi connected. The wizard hands over its refresh handler through onPageDisplayed. Each button
 * click then sends a bundle with WIFI_CONNECTION_SUCCESSFUL set to true or false through
 * onWorkDoneGoNext. The page always validates, allows going forward but not back, and does no work
 * on navigation. The binding exists only between onCreateView and onDestroyView.
 */
package com.telmetia.stingray.commission.ui.mt20_device

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.telmetia.stingray.R
import com.telmetia.stingray.commission.ui.CommissionVerifyWifiFragment
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionVerifyWifiFragmentBinding

@ExcludeAnalytics
open class CommissionVerifyWifiFragment2 : BaseFragment(), IWizardPage {

    private var _binding: CommissionVerifyWifiFragmentBinding? = null

    /**
     * Set only by onPageDisplayed; until then the safe calls make button clicks do nothing.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    override fun validate(): Boolean = true

    override fun updateData(data: Bundle?) {

    }

    override fun leftButtonTitle(): String? = null

    override fun rightButtonTitle(): String?  = null

    override fun onPageDisplayed(parentWizardRefreshHandler: WizardRefreshHandler?) {
        wizardRefreshHandler = parentWizardRefreshHandler
    }

    override fun canGoNext(): Boolean = true

    /**
     * Returning false keeps the wizard from moving back from this page.
     */
    override fun canGoPrevious(): Boolean = false

    override fun doWorkBeforeGoingNext(parentWizardRefreshHandler: WizardRefreshHandler?) {
        return
    }

    override fun doWorkBeforeGoingBack(parentWizardRefreshHandler: WizardRefreshHandler?) {
        return
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = CommissionVerifyWifiFragmentBinding.inflate(inflater)
        _binding!!.mt20Reader.setImageResource(R.drawable.animation_commission_verify_wififragment_mt20)
        // The safe cast yields null when the drawable is not an AnimationDrawable, so the
        // animation is skipped instead of throwing.
        val frameAnimation = _binding!!.mt20Reader.drawable as? AnimationDrawable
        frameAnimation?.start()

        // Connected skips the following wizard page, disconnected goes to the next one
        _binding!!.connectedBtn.setOnClickListener {
            // The wizard routes a successful Wi-Fi connection to the success page.
            wizardRefreshHandler?.onWorkDoneGoNext(bundleOf(WizardBuilder.WIFI_CONNECTION_SUCCESSFUL to true))
        }

        _binding!!.disconnnectBtn.setOnClickListener {
            // Sends false, so the wizard goes on to the following page.
            wizardRefreshHandler?.onWorkDoneGoNext(bundleOf(WizardBuilder.WIFI_CONNECTION_SUCCESSFUL to false))
        }

        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view; any _binding!! access after this point
        // throws.
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): Fragment {
            return CommissionVerifyWifiFragment2().apply {
                // Stores the given layout id in the arguments under the key "layoutId".
                this.arguments = bundleOf("layoutId" to layoutId)
            }
        }
    }
}
