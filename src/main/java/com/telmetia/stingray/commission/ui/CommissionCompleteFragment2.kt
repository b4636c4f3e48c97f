/*
 * Shows the last page of a commissioning wizard and turns the user's choice into a fragment result
 * and a wizard step. The view binding lives only between onCreateView and onDestroyView. The
 * wizard passes its refresh handler through onPageDisplayed, and the page uses that handler to
 * move on. The view model's LiveData events decide which path runs: finish, add another device, or
 * start a gateway linking wizard on the host activity.
 */
package com.telmetia.stingray.commission.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.commission.presentation.CommissionCompleteViewModel
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionCompleteFragmentBinding

import org.koin.android.ext.android.inject

@ExcludeAnalytics
class CommissionCompleteFragment2 : BaseFragment(), IWizardPage {
    /**
     * This is null outside the view's lifetime, so reading binding before onCreateView or after
     * onDestroyView throws NullPointerException.
     */
    private var _binding: CommissionCompleteFragmentBinding? = null
    val viewModel: CommissionCompleteViewModel by inject()
    /**
     * This stays null until onPageDisplayed runs. Until then, the finish and add-another paths
     * still post their fragment result, but the safe-call skips advancing the wizard.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = CommissionCompleteFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the old
        // view hierarchy.
        _binding = null
    }

    private val binding get() = _binding!!

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
        // The view model is asked for button text only while the fragment is attached. A page
        // shown before attachment keeps its current text.
        if (isAdded) viewModel.updateButtonText()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonFinish.setOnClickListener {
            // Posts false under "commission.complete.extra", the same as the closeCommissionFlow
            // path. Only the add-another path posts true.
            requireActivity().supportFragmentManager.setFragmentResult("commission.complete.key",
                bundleOf("commission.complete.extra" to false))
            val bundle = bundleOf("finishClicked" to true)
            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
        }
        binding.buttonAddAnotherLock.setOnClickListener {
            viewModel.onAddAnotherDeviceClicked()
        }
        viewModel.buttonText.observe(viewLifecycleOwner) {
            binding.buttonAddAnotherLock.text = it
        }
        viewModel.closeCommissionFlow.observe(viewLifecycleOwner) {
            requireActivity().supportFragmentManager.setFragmentResult("commission.complete.key",
                bundleOf("commission.complete.extra" to false))
            val bundle = bundleOf("finishClicked" to true)
            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
        }
        // Unlike the finish paths, this advances with an empty bundle, so "finishClicked" is
        // absent.
        viewModel.addAnotherDevice.observe(viewLifecycleOwner) {
            requireActivity().supportFragmentManager.setFragmentResult("commission.complete.key",
                bundleOf("commission.complete.extra" to true))
            wizardRefreshHandler?.onWorkDoneGoNext(bundleOf())
        }
        viewModel.startLinking.observe(viewLifecycleOwner) { serviceProtocol ->
            val bundle = bundleOf(
                "wizard_type" to WizardBuilder.WizardType.GWE_LINKING_WIZARD.toString(),
                "gwe_host_protocol" to serviceProtocol
            )

            (activity as? BleBaseActivity)?.startGatewayLinkingWizard(bundle)
        }
    }

    override fun updateData(bundle: Bundle?) {
        // no-op
    }

    override fun leftButtonTitle(): Nothing? {
        return null
    }

    override fun rightButtonTitle(): Nothing? {
        return null
    }

    /**
     * Back and next are both refused, so this page advances only through its own onWorkDoneGoNext
     * calls.
     */
    override fun canGoPrevious() = false
    override fun canGoNext() = false
    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
        // no-op
    }

    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
        // no-op
    }

    override fun validate() = true

    companion object {
        fun newInstance(): Fragment = CommissionCompleteFragment2()
    }
}
