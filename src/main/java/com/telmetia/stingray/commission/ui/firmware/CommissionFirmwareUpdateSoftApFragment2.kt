/*
 * A wizard page that runs a firmware update over a soft access point by passing
 * firmware-controller callbacks to a view model and showing that view model's LiveData outputs.
 * The wizard calls onPageDisplayed, which stores the refresh handler and hands this fragment to
 * the view model as its listener. Wi-Fi and update callbacks then arrive here and are forwarded.
 * Observers registered in onViewCreated show progress text and snackbars, and move the wizard
 * forward through the stored handler, sometimes with an exception in the bundle.
 */
package com.telmetia.stingray.commission.ui.firmware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionFirmwareUpdateInformationFragmentBinding
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import com.telmetia.stingray.firmware.domain.IFirmwareUpdateController
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class CommissionFirmwareUpdateSoftApFragment2 : BaseFragment(), IWizardPage,
    IFirmwareUpdateController, FirmwareUpdateController.OnFirmwareUpdateListener,
    FirmwareUpdateController.OnFirmwareUpdateSoftAPListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the non-null assertions below hold only
     * while the view exists.
     */
    private var _binding: CommissionFirmwareUpdateInformationFragmentBinding? = null
    /**
     * Stays null until the wizard calls onPageDisplayed. Until then, onResume refreshes nothing
     * and the goNext observers cannot advance the wizard.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null
    /**
     * Koin resolves this lazily with the host activity as a parameter, so the first access must
     * happen while the fragment is attached, or requireActivity throws.
     */
    private val firmwareUpdateManager: FirmwareUpdateManager by inject { parametersOf(requireActivity()) }
    /**
     * Built from the injected manager, so reaching it also resolves firmwareUpdateManager.
     */
    private val viewModel: CommissionFirmwareUpdateSoftApViewModel by inject { parametersOf(firmwareUpdateManager) }

    companion object {
        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): Fragment = CommissionFirmwareUpdateSoftApFragment2().apply {
            // The layout id travels in the arguments bundle under "layoutId"; this class never
            // reads it back.
            arguments = bundleOf("layoutId" to layoutId)
        }
    }

    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
    }

    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
        // Going back does no work, while going forward hands control to the view model.
        viewModel.doWorkBeforeGoingNext()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        _binding = CommissionFirmwareUpdateInformationFragmentBinding.inflate(
            inflater, container, false
        )
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onFirmwareUpdateInSoftAPMode(
        code: Int,
        firstText: String?,
        secondText: String?
    ) {
        // The code and both texts are ignored; the view model receives only this fragment.
        viewModel.onFirmwareUpdateInSoftAPMode(this)
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
        // This fragment is passed for all three arguments.
        viewModel.onPageDisplayed(this, this, this)
    }

    override fun onResume() {
        super.onResume()
        // The wizard is refreshed on every resume after the page has been displayed.
        this.wizardRefreshHandler?.refresh()
    }

    override fun onSoftAPWifiConnectYesClicked() {
    }

    override fun onSoftAPWifiConnection() {
        viewModel.onSoftAPWifiConnection(this)
    }

    override fun onUpdateFirmware(exception: Exception?) {
        viewModel.onUpdateFirmware(exception)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The description text is hidden on this page.
        _binding!!.textDescription.visibility = View.GONE

        viewModel.setProgressText.observe(viewLifecycleOwner) {
            // The isAdded check skips the update if the fragment has been detached when the value
            // arrives.
            if (isAdded) _binding!!.textProgress.text = it
        }
        viewModel.waitForWiFiConnectionMessage.observe(viewLifecycleOwner) {
            if (isAdded && getView() != null) {
                SnackbarUtility.showMessage(
                    requireContext(),
                    getView(),
                    -1,
                    getString(R.string.ui_waitForWiFiConnection, it),
                    Snackbar.LENGTH_SHORT
                )
            }
        }
        // The emitted exception is wrapped under "commissionException" so the next wizard page
        // receives it.
        viewModel.goNextWithException.observe(viewLifecycleOwner) {
            val bundle = bundleOf("commissionException" to it)
            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
        }
        viewModel.turnOnWiFiMessage.observe(viewLifecycleOwner) {
            if (isAdded && getView() != null) {
                SnackbarUtility.showMessage(
                    requireContext(),
                    getView(),
                    -1,
                    getString(R.string.ui_turnOnWiFi),
                    Snackbar.LENGTH_LONG)
            }
        }
        viewModel.goNext.observe(viewLifecycleOwner) {
            // A plain goNext advances with a null bundle, so the next page gets no exception.
            wizardRefreshHandler?.onWorkDoneGoNext(null)
        }

    }

    override fun onWifiNetworkConnected(exception: Exception?) {
        // A connection failure takes the same path as a failed update, and the success call is
        // skipped.
        if (exception != null) {
            viewModel.onUpdateFirmware(exception)
            return
        }
        viewModel.onWifiNetworkConnected()
    }

    override fun onWifiSettingDisabled() {
        viewModel.onWifiSettingDisabled()
    }

    override fun updateData(bundle: Bundle?) {
    }

    override fun validate(): Boolean {
        return true
    }

    /**
     * Moving forward is always allowed and going back never is; there is no left button title.
     */
    override fun canGoNext(): Boolean = true
    override fun canGoPrevious(): Boolean = false
    override fun leftButtonTitle(): Nothing? = null

    /**
     * Returns null while detached, because getString needs an attached context.
     */
    override fun rightButtonTitle(): String? =
        if (isAdded) getString(R.string.ui_buttonSendText) else null

    /**
     * This page takes no action on firmware list, server, AP-mode, BLE or success callbacks.
     */
    override fun onGetFirmwareList(exception: Exception?, firmwareList: List<Firmware>?) {
    }

    override fun onUpdateFirmwareFromServer(
        device: AlBleDevice?,
        code: Int,
        firstText: String?,
        secondText: String?,
        percent: Int
    ) {
    }

    override fun onUpdateFirmwareInAPMode(
        device: AlBleDevice?,
        code: Int,
        firstText: String?,
        secondText: String?,
        percent: Int
    ) {
    }

    override fun onUpdateFirmwareOverBLE(
        device: AlBleDevice?,
        firstText: String?,
        secondText: String?,
        code: Int,
        percent: Int
    ) {
    }

    override fun onUpdateFirmwareSuccess() {
    }

}
