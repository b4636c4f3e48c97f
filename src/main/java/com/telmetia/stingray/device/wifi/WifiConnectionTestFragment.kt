package com.telmetia.stingray.device.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.WifiConnectionTestFragmentBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.domain.DeviceSettingsController
import org.koin.android.ext.android.inject

/**
 * Wi-Fi Connection Test Fragment
 *
 * This fragment handles testing the Wi-Fi feature.
 */

class WifiConnectionTestFragment: BaseFragment() {

    // ****************************************
    // region Fields
    // ****************************************

    private var wifiTestButton: Button? = null
    private var successFailureText: TextView? = null
    private var successFailureMessage: TextView? = null
    private var listener: WifiTestListener? = null

    private val viewModel: WifiConnectionTestViewModel by inject()

    // endregion

    /** Companion object for creating a new instance of this class */

    companion object {
        fun newInstance(listener: WifiTestListener?) =
            WifiConnectionTestFragment()
                .apply {
                    // The listener is held only in a field, not in the arguments bundle, so it is
                    // set only when the fragment is built through newInstance.
                    this.listener = listener
                }
    }

    // ****************************************
    // region Nested types
    // ****************************************

    /** Delegate for events that must be passed back up to parent view */

    interface WifiTestListener {
        fun onLockDisconnectedDuringWifiTest()
    }

    // endregion

    // ****************************************
    // region Lifecycle
    // ****************************************

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model observes the fragment lifecycle from creation until onDestroy removes it,
        // so it gets lifecycle events only while attached here.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = WifiConnectionTestFragmentBinding.inflate(inflater, container, false)
        wifiTestButton = binding.testWifiButton
        successFailureText = binding.successFailureText
        successFailureMessage = binding.successFailureMessage

        //Observer for successFailureText update
        viewModel.successFailureText.observe(viewLifecycleOwner) {
            // These views are bound in onCreateView, and the observers use viewLifecycleOwner, so
            // they stop when the view is destroyed.
            successFailureText!!.text = it
        }

        //Observer for successFailureMessage update
        viewModel.successFailureMessage.observe(viewLifecycleOwner) {
            successFailureMessage!!.text = it
        }

        //Observer for wifiTestButton enabled
        viewModel.wifiTestButton.observe(viewLifecycleOwner) {
            wifiTestButton!!.isEnabled = it
        }

        //Observer for snack bar message
        viewModel.showSnackBar.observe(viewLifecycleOwner) {
            SnackbarUtility.showMessage(
                context, view, it.first, it.second, Snackbar.LENGTH_SHORT
            )
        }

        //Observer for snack bar message: mark lock as disconnected and refresh the scan
        viewModel.showSnackBar.observe(viewLifecycleOwner) {
            (activity as? ListDevicesActivity)?.apply {
                setDisconnectedFromLock()
                onRefreshScanSelected()
            }
        }

        //Observer for dialog error
        viewModel.onDialogError.observe(viewLifecycleOwner) {
            DialogUtility.showError(
                activity, it.first, it.second
            )
        }

        //Observer for updating the database from the server with the data model
        viewModel.onUpdateDatabaseFromServerIsAdded.observe(viewLifecycleOwner) {
            // Events arriving while the fragment is not attached to an activity are dropped, not
            // queued.
            if (activity != null && isAdded) {
                viewModel.onUpdateDatabaseFromServer(it)
            }
        }

        //Observer for testing Wi-Fi with the data model
        viewModel.onTestWifiIsAdded.observe(viewLifecycleOwner) {
            if (activity != null && isAdded) {
                viewModel.onTestWifi(it)
            }
        }

        //Observer for lock disconnected during wifi test
        viewModel.onLockDisconnectedDuringWifiTest.observe(viewLifecycleOwner) {
            // This calls the listener set by newInstance, or else a parent or host that implements it.
            (listener ?: parentFragment as? WifiTestListener ?: activity as? WifiTestListener)
                ?.onLockDisconnectedDuringWifiTest()
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        //Unregister device settings listeners
        DeviceSettingsController.getInstance().unregisterListeners()

        lifecycle.removeObserver(viewModel)
    }

    override fun onDetach() {
        super.onDetach()
        // Cancelling on detach stops the view model timer from firing after the fragment has left
        // its activity.
        viewModel.cancelTimer()
    }

    /**
     * The host must be a non-null BaseActivity, or this cast throws.
     */
    override fun onResume() {
        super.onResume()

        //Dismiss loading indicator on resume
        (activity as BaseActivity?)!!.dismissProgress()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.onViewCreated()

        wifiTestButton!!.setOnClickListener {
            //Test Wi-Fi functionality in Lock
            viewModel.wifiTestButtonClick()
        }
    }

    // endregion
}
