/*
 * Shows a wizard step where the user picks how a gateway communicates, RSI mode or IP mode, by
 * tapping one of two buttons. When the page is displayed, the wizard passes in a refresh handler,
 * and the page asks it to refresh on each resume. A button tap sends the handler a bundle holding
 * the chosen mode under "gatewayMode". The wizard's own Next never enables, so only these buttons
 * move forward, while Back reports done at once with no data.
 */
package com.telmetia.stingray.commission.ui.gateway_device.communication_mode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.telmetia.blecore.central.devices.GatewayDevice

import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionGatewayCommunicationModeFragmentBinding

@ExcludeAnalytics
open class CommissionGatewayCommunicationModeFragment2 : BaseFragment(), IWizardPage {

    /**
     * Non-null only between onCreateView and onDestroyView, which is when onViewCreated
     * dereferences it with !!.
     */
    @JvmField
    var _binding: CommissionGatewayCommunicationModeFragmentBinding? = null
    /**
     * Null until onPageDisplayed runs; until then the safe calls make resume refreshes and button
     * taps do nothing.
     */
    @JvmField
    var wizardRefreshHandler: WizardRefreshHandler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CommissionGatewayCommunicationModeFragmentBinding.inflate(inflater)
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
    }

    override fun onResume() {
        super.onResume()
        wizardRefreshHandler?.refresh()
    }

    /**
     * Always false, because moving forward happens only through the mode buttons, which call
     * onWorkDoneGoNext directly.
     */
    override fun canGoNext() = false

    override fun canGoPrevious() = true

    /**
     * Returns null when the fragment is not attached, since getString needs a context.
     */
    override fun leftButtonTitle(): String? = if (isAdded) getString(R.string.ui_wizardBack) else null

    override fun rightButtonTitle(): String? = null

    override fun validate(): Boolean = true

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
    }

    /**
     * Going back needs no work here, so it finishes immediately with a null result bundle.
     */
    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        handler?.onWorkDoneGoBack(null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The wizard's builder moves on to the RSI or IP page for the mode chosen.
        _binding!!.buttonRsiMode.setOnClickListener { wizardRefreshHandler?.onWorkDoneGoNext(bundleOf("gatewayMode" to GatewayDevice.GatewayMode.RsiMode)) }
        _binding!!.buttonIpMode.setOnClickListener { wizardRefreshHandler?.onWorkDoneGoNext(bundleOf("gatewayMode" to GatewayDevice.GatewayMode.IpMode)) }
    }

    override fun updateData(data: Bundle?) {

    }

    companion object {
        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): Fragment = CommissionGatewayCommunicationModeFragment2().apply {
            arguments = bundleOf("layoutId" to layoutId)
        }
    }
}
