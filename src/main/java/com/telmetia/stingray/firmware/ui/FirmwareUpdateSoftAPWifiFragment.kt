/*
 * Shows the wizard page that asks the user to join the update access point, filling its title and
 * message with the SSID that the view model reads from the firmware update controller. The
 * fragment adds its view model as a lifecycle observer in onCreate and removes it in onDestroy.
 * The view model therefore receives ON_CREATE and ON_RESUME, which is when it captures the current
 * devices and registers its disconnect listener. LiveData from the view model drives the page: one
 * flag toggles the wizard Next button on a BleBaseActivity, and other boolean events show
 * snackbars or pop the back stack. Wizard navigation calls doWorkBeforeGoingNext to start the web
 * server and doWorkBeforeGoingBack to leave AP mode.
 */
package com.telmetia.stingray.firmware.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle

import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IFragmentHandler
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FirmwareUpdateSoftapBinding
import com.telmetia.stingray.firmware.viewmodels.FirmwareUpdateSoftAPWifiViewModel

import org.koin.android.ext.android.inject

class FirmwareUpdateSoftAPWifiFragment : BaseFragment(), IWizardPage, IFragmentHandler {
    @JvmField var labelTitle: AppCompatTextView? = null
    @JvmField var messageInfo: AppCompatTextView? = null
    val viewModel: FirmwareUpdateSoftAPWifiViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
        val activity = activity
        // The handler is registered only when the host is a BaseActivity, and onDestroy
        // unregisters it under the same check.
        if (activity is BaseActivity) {
            activity.registerFragmentHandler(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FirmwareUpdateSoftapBinding.inflate(inflater, container, false)
        labelTitle = binding.labelTitle
        messageInfo = binding.messageInfo
        return binding.root
    }

    @SuppressLint("StringFormatInvalid")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).supportActionBar!!.setTitle(getString(R.string.ui_firmware_update))

        val softAPUpdateSSID = viewModel.apUpdateSsid()

        labelTitle!!.text = getString(R.string.ui_bleWifiConnectTitle, softAPUpdateSSID)
        messageInfo!!.text = getString(R.string.ui_bleWifiConnect, softAPUpdateSSID)
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed even
        // though the fragment itself may live on.
        viewModel.showSnackBar.observe(viewLifecycleOwner, this::showSnackBar)
        // Neither canGoNext nor validate blocks navigation, so this observer is what gates Next:
        // the button follows the last posted value, which the view model derives from the Wi-Fi
        // connection result.
        viewModel.enableNextButton.observe(viewLifecycleOwner) { enableNext: Boolean ->
            (activity as? BleBaseActivity)?.setWizardNextButtonEnabled(enableNext)
        }
        // This::onBackPressed resolves to the private Boolean overload below, not to the wizard
        // override that takes no arguments.
        viewModel.disconnectDevice.observe(viewLifecycleOwner, this::onBackPressed)
        viewModel.disconnectSnackBar.observe(viewLifecycleOwner, this::showDisconnectSnackBar)
    }

    override fun onDestroy() {
        super.onDestroy()
        val activity = activity
        if (activity is BaseActivity) {
            activity.unregisterFragmentHandler(this)
        }
        lifecycle.removeObserver(viewModel)
    }

    /**
     * Always reports the back press as handled, after the view model turns off AP mode and resets
     * the controller data.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()
        return true
    }

    override fun updateData(bundle: Bundle?) {}

    fun initiateWifiConnection() {
        viewModel.initiateWifiConnection()
    }

    fun isCurrentStateResumed(): Boolean {
        // Reading viewLifecycleOwner throws when the fragment has no view, so call this only
        // between onCreateView and onDestroyView.
        return viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED
    }

    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
        viewModel.doWorkBeforeGoingNext()
    }

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        viewModel.doWorkBeforeGoingBack()
        // After AP mode is turned off, this pops the page off the activity's back stack; the
        // handler argument is ignored.
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun rightButtonTitle(): String {
        return getString(R.string.ui_buttonSendText)
    }

    override fun leftButtonTitle(): String {
        return getString(android.R.string.cancel)
    }

    override fun validate(): Boolean {
        return true
    }

    override fun onPageDisplayed(handler: WizardRefreshHandler?) {}

    private fun showSnackBar(show: Boolean) {
        if (show) {
            SnackbarUtility.showMessage(requireContext(), requireView(), -1, getString(R.string.ac_failedOpenWifiSettings), Snackbar.LENGTH_LONG)
        }
    }

    private fun onBackPressed(show: Boolean) {
        // Only a true value pops the back stack; a posted false does nothing.
        if (show) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    private fun showDisconnectSnackBar(show: Boolean) {
        if (show) {
            // The title and sub-text are joined with no separator between them.
            SnackbarUtility.showMessage(requireContext(), requireView(), -1, getString(R.string.ui_errorCommunicationLostTitle)+getString(R.string.ui_errorCommunicationLostSubText), Snackbar.LENGTH_LONG)
        }
    }

    companion object {
        @JvmStatic
        val instance: FirmwareUpdateSoftAPWifiFragment
            get() = FirmwareUpdateSoftAPWifiFragment()
    }
}
