/*
 * Shows the wizard page for the DPS calibration step, with a device-specific illustration and no
 * checks that hold the wizard back. The wizard calls onPageDisplayed, which stores the
 * WizardRefreshHandler and picks the image from the controller's device type string. A later
 * onResume uses the stored handler to refresh the wizard. Both navigation hooks report their work
 * as done straight away.
 */
package com.telmetia.stingray.commission.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionCalibrateDpsFragmentBinding

import org.koin.android.ext.android.inject

/**
 * A simple [BaseFragment] subclass.
 */
open class CommissionCalibrateDpsFragment2 : BaseFragment(), IWizardPage {

    private var _binding: CommissionCalibrateDpsFragmentBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    /**
     * Resolved lazily through Koin on first access.
     */
    private val commissionController: CommissionController by inject()
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CommissionCalibrateDpsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Returns null when the fragment is not attached, because getString needs a context; the right
     * button title follows the same rule.
     */
    override fun leftButtonTitle(): String? {
        return if (isAdded) {
            getString(R.string.ui_wizardBack)
        } else null
    }

    override fun rightButtonTitle(): String? {
        return if (isAdded) {
            getString(R.string.ui_wizardNext)
        } else {
            null
        }
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
        hideKeyboard()

        // Skipped when the fragment is detached; binding also needs onCreateView to have run
        // first.
        if (isAdded) {
            // Set illustration based on device type
            if (commissionController.deviceType.contains(SwordfishDevice.getDeviceModel())) {
                binding.deviceImage.setImageResource(R.drawable.nde_rex_1)
            } else if (commissionController.deviceType.contains(ArgosDevice.getDeviceModel())) {
                binding.deviceImage.setImageResource(R.drawable.ic_argos)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The handler is null until onPageDisplayed has run, so a resume before the page is first
        // displayed triggers no refresh.
        wizardRefreshHandler?.refresh()
    }

    override fun updateData(data: Bundle?) {
    }

    /**
     * validate, canGoNext and canGoPrevious all return true, so this page never blocks navigation
     * in either direction.
     */
    override fun validate(): Boolean {
        return true
    }

    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
        // Reports completion at once with no data, so going back or next proceeds without any
        // extra work.
        wizardRefreshHandler?.onWorkDoneGoBack(null)
    }

    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
        wizardRefreshHandler?.onWorkDoneGoNext(null)
    }

    companion object {
        @JvmStatic
        fun newInstance(@LayoutRes page: Int): Fragment {
            val commissionCalibrateDpsFragment = CommissionCalibrateDpsFragment2()

            // The given layout resource id is stored in the fragment arguments under the key
            // "layoutId".
            val arguments = bundleOf("layoutId" to page)
            commissionCalibrateDpsFragment.arguments = arguments

            return commissionCalibrateDpsFragment
        }
    }
}
