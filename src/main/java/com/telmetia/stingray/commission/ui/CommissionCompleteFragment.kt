/*
 * Shows the final commission wizard page, where the user either starts another commission or
 * finishes. The wizard's own buttons are hidden and both directions are refused, so the page's two
 * buttons are the only way out. Each button calls the host activity's CaptureCompleteListener,
 * which onAttach picks up: true means add another, false means finish. When the page is displayed,
 * the add-another label is chosen from the runtime type of the CommissionController singleton's
 * current device. Finish first stores the end option in the controller's analytics and logs it.
 */
package com.telmetia.stingray.commission.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton

import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.RC05Device
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.central.devices.TopazDevice
import com.telmetia.blecore.central.devices.UWEDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.CommissionEndOption
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionCompleteFragmentBinding
import com.telmetia.stingray.device.domain.DeviceSettingsController

/**
 * Commission wizard page shown when the commission of the device is complete.
 */
@ExcludeAnalytics
@Deprecated(
    message = "Use screen in commission_refresh/success/TwoButtonCompleteFragment2.kt",
    level = DeprecationLevel.ERROR
)
open class CommissionCompleteFragment : BaseFragment(), IWizardPage {

    /**
     * Stays null when the activity does not implement CaptureCompleteListener, and then neither
     * button does anything.
     */
    private var listener: CommissionSuccessFragment.CaptureCompleteListener? = null
    /**
     * Set in onCreateView; reading either button before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var buttonAddAnotherLock: AppCompatButton
    private lateinit var buttonFinish: AppCompatButton
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    /**
     * With no button titles and both directions refused, the wizard's navigation cannot leave this
     * page.
     */
    override fun canGoNext(): Boolean = false
    override fun leftButtonTitle(): String? = null
    override fun rightButtonTitle(): String? = null
    override fun canGoPrevious(): Boolean = false
    override fun validate(): Boolean = true
    override fun updateData(arguments: Bundle?) {}
    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {}
    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = CommissionCompleteFragmentBinding.inflate(inflater, container, false)
        buttonAddAnotherLock = binding.buttonAddAnotherLock
        buttonFinish = binding.buttonFinish

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Add-another reports true without logging analytics; only Finish records an end option.
        buttonAddAnotherLock.setOnClickListener {
            listener?.onCaptureCompleted(true)
        }
        buttonFinish.setOnClickListener {
            logAnalytics(CommissionEndOption.FINISH)
            listener?.onCaptureCompleted(false)
        }
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
        // Labels come from getString, which needs an attached context, and the buttons must
        // already exist from onCreateView.
        if (isAdded) {
            // The type checks run in order, and the first matching type sets the label. A device
            // that matches none of them keeps the text from the layout.
            if (CommissionController.getInstance().currentAlBleDevice is JaguarDevice) {
                buttonAddAnotherLock.text = getString(R.string.ui_addAnotherControlLock)
            } else if (CommissionController.getInstance().currentAlBleDevice is CTEDevice) {
                buttonAddAnotherLock.text = getString(R.string.ui_CTE_addAnotherCteLock)
            } else if (CommissionController.getInstance().currentAlBleDevice is SwordfishDevice) {
                buttonAddAnotherLock.text = getString(R.string.ui_addAnotherNdeLock)
            } else if (CommissionController.getInstance().currentAlBleDevice is MarlinDevice) {
                buttonAddAnotherLock.text = getString(R.string.ui_addAnotherLeLock)
            } else if (CommissionController.getInstance().currentAlBleDevice is GatewayDevice) {
                // A compareStatic result of -1 means the gateway's main firmware compares lower
                // than the first version that supports link status, so the label offers adding
                // another gateway. Any other result offers linking a device to the gateway. The
                // firmware value is read from the gateway config held by the
                // DeviceSettingsController singleton.
                buttonAddAnotherLock.text = if (VersionUtility.compareStatic(
                        DeviceSettingsController.getInstance().gatewayConfigData.gatewayDeviceInfo.firmwareParameters.mainFirmware,
                        getString(R.string.firstFirmwareVersionThatSupportsLinkStatus)
                    ) == -1
                ) getString(R.string.ui_addAnotherGatewayDevice)
                else getString(R.string.ui_linkDeviceToGateway)
            } else if (CommissionController.getInstance().currentAlBleDevice is ArgosDevice) {
                buttonAddAnotherLock.text = getString(R.string.ui_addAnotherArgos)
            } else if (CommissionController.getInstance().currentAlBleDevice is TopazDevice) {
                buttonAddAnotherLock.text = getString(R.string.ui_addAnotherTopazLock)
            } else if (CommissionController.getInstance().currentAlBleDevice is RC05Device) {
                buttonAddAnotherLock.text = getString(R.string.ui_addAnotherRC05Lock)
            } else if (CommissionController.getInstance().currentAlBleDevice is UWEDevice) {
                buttonAddAnotherLock.text = getString(R.string.ui_addAnotherUWELock)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses the host activity, not a parent fragment, as the listener.
        if (activity is CommissionSuccessFragment.CaptureCompleteListener) {
            listener = activity as CommissionSuccessFragment.CaptureCompleteListener?
        }
    }

    /**
     * Writes the end option into the controller's shared analytics object, then triggers the
     * controller's log call, so that call can see the option.
     */
    fun logAnalytics(option: CommissionEndOption) {
        CommissionController.getInstance().commissionAnalytics.commissionEndOption = option
        CommissionController.getInstance().logAnalytics()
    }

    companion object {
        @JvmStatic
        fun newInstance(): CommissionCompleteFragment {
            return CommissionCompleteFragment()
        }
    }
}
