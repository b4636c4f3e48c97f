/*
 * Runs a wizard page, or a dialog, that lists devices found by a BLE scan and lets the user pick
 * one to commission. onViewCreated reads the arguments, wires the list adapter, attaches an
 * observer to every view-model event and then calls onGetViewReady, so nothing the view model
 * emits is lost. A refresh event calls configureScanner, which builds a fresh BleEngageScanner,
 * registers this fragment for its callbacks and starts the scan through CommissionController.
 * Scanner callbacks go straight to the view model, and its events come back to set the spinner,
 * empty text, snackbars, navigation and the chosen device. A local broadcast receiver, live only
 * between onStart and onStop, also changes the empty text.
 */
package com.telmetia.stingray.device.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.blecore.BleEngageScanner
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.core.exception.BleException
import com.telmetia.core.scanning.BleScanner
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.CommissionActivity2
import com.telmetia.stingray.commission.adapters.LockCommissionListAdapter2
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ui.BaseDialogFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.DividerItemDecoration
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FragmentScanUncapturedListBinding
import com.telmetia.stingray.device.presentation.LockCommissionListViewModel
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.inject

/**
 * Acts as the listener for both scanner callback interfaces and as the wizard page, so one object
 * carries scan results and wizard navigation.
 */
class LockCommissionListFragment2 : BaseDialogFragment(), BleScanner.BleScanListener,
    BleEngageScanner.BleScanFDRDevicesListener, IWizardPage {

    /**
     * Set by newInstance, and again from the arguments in onViewCreated, so a page the framework
     * makes again through the empty constructor has it too.
     */
    lateinit var deviceTypeName: String
    /**
     * Passed to the view model with every updateList event, so it must be set before the first one
     * arrives.
     */
    lateinit var deviceTypeTags: String
    /**
     * The click lambda reads binding when a click happens, not when the adapter is built, and
     * passes the current spinner state and the dialog mode to the view model.
     */
    private val lockCommissionListAdapter = LockCommissionListAdapter2 {
        viewModel.onItemClicked(it, binding.swiperefresh.isRefreshing, isDisplayedAsDialog)
    }
    /**
     * Set by turnOnLocation and used once, in the next onResume.
     */
    private var locationTurnedOnFromSettings = false
    /**
     * Replaced by a new instance on each configureScanner; startScanner and turnBluetoothOnAndScan
     * read it, so either one called before the first configureScanner throws because the lateinit
     * is unset.
     */
    lateinit var bleScanner: BleEngageScanner

    private var _binding: FragmentScanUncapturedListBinding? = null
    /**
     * Throws if read before onCreateView sets _binding; the receiver and the scanner callbacks
     * reach the views through this getter.
     */
    private val binding get() = _binding!!

    private var isDisplayedAsDialog: Boolean = false

    /**
     * Set once the current scan start has been retried after an error
     */
    private var startRetried = false

    /**
     * Only these two actions are handled. Hints sent while the fragment is stopped are missed,
     * because the receiver is unregistered then.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            when (intent.action) {
                "commission.set.scanning.hint.event" -> {
                    binding.emptyText.text = getString(R.string.ui_EmptyListSearchNewLocksString)
                }
                "commission.disable.refreshing.event" -> {
                    // Ends the spinner and shows the empty-list text, the same result as a scan
                    // stop.
                    updateViewForNoDevicesFound()
                }
            }
        }
    }
    /**
     * Koin injection is lazy, so the view model is resolved on first access, in the adapter's
     * click lambda or in a lifecycle callback.
     */
    val viewModel: LockCommissionListViewModel by inject()
    private val commissionController: CommissionController by inject()
    private val alLog: AlLog by inject()

    override fun canGoNext(): Boolean {
        return false
    }

    override fun canGoPrevious(): Boolean {
        return true
    }


    /**
     * The flag is true only when the host is CommissionActivity2 and isAddingAnotherDevice returns
     * true; any other host gives false.
     */
    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        var isCommissionActivity = if (requireActivity() is CommissionActivity2) {
            (requireActivity() as CommissionActivity2)?.isAddingAnotherDevice() == true
        } else {
            false
        }
        viewModel.doWorkBeforeGoingBack(isCommissionActivity)
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
    }

    override fun leftButtonTitle(): String? {
        // getString needs an attached fragment, so a detached page gets no title.
        if (isAdded)
            return getString(R.string.ui_wizardBack)
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        setHasOptionsMenu(true)
        _binding = FragmentScanUncapturedListBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Forwarded unchanged; both the device and the error may be null.
     */
    override fun onFDRDeviceFound(device: AlBleDevice?, e: BleException?) {
        viewModel.onFDRDeviceFound(device, e)
    }

    override fun onPageDisplayed(handler: WizardRefreshHandler) {
        viewModel.onPageDisplayed(handler)
    }

    override fun onPause() {
        super.onPause()
        // Passes whether a scan was still showing progress when the page paused.
        viewModel.onPause(binding.swiperefresh.isRefreshing, isDisplayedAsDialog)
    }

    override fun onResume() {
        super.onResume()
        // To hide/show action bar
        (requireActivity() as? BaseActivity)?.showActionBar(false)
        // The flag is cleared after one restart, so later resumes do not start another scan.
        if (locationTurnedOnFromSettings) {
            configureScanner()
            locationTurnedOnFromSettings = false
        }
    }

    override fun onStart() {
        super.onStart()
        val iFilter = IntentFilter()
        iFilter.addAction("commission.set.scanning.hint.event")
        iFilter.addAction("commission.disable.refreshing.event")
        // Paired with the unregister in onStop, so the receiver is registered at most once per
        // start.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, iFilter)
    }

    override fun onStartScan(e: BleException?) {
        viewModel.onStartScanning(e)
    }

    override fun onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }

    override fun onStopScan() {
        // The scanner can call back after the fragment is detached, and getString would then
        // throw.
        if (isAdded) {
            updateViewForNoDevicesFound()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each !! throws if its key is missing. With no arguments at all, the fields keep the
        // values newInstance set.
        arguments?.let {
            isDisplayedAsDialog = it.getBoolean(ARG_DISPLAYED_AS_DIALOG)
            deviceTypeName = it.getString(ARG_DEVICE_TYPE_NAME)!!
            deviceTypeTags = it.getString(ARG_DEVICE_TYPE_TAGS)!!
        }
        // isDisplayedAsDialog comes from newInstance's arguments, before the view is created; the
        // close button shows only in dialog mode.
        binding.closeButton.visibility = if (isDisplayedAsDialog) View.VISIBLE else View.GONE
        binding.swiperefresh.setOnRefreshListener { viewModel.onRefreshList() }
        binding.list.adapter = lockCommissionListAdapter
        binding.list.addItemDecoration(DividerItemDecoration(requireActivity(), R.drawable.divider_wizard_list))


        viewModel.displayData.observe(viewLifecycleOwner) { lockCommissionListAdapter.submitList(it) }

        // Moves forward only when the id sent matches the next view. With two children, the same
        // id sent twice flips once and is then ignored, because the other view is next.
        viewModel.switcherNext.observe(viewLifecycleOwner) { if (binding.switcher.nextView.id == it) binding.switcher.showNext() }
        viewModel.showAHeading.observe(viewLifecycleOwner) { binding.labelHeading.text = it }


        // Every refresh builds a new scanner and resets the retry flag through configureScanner.
        viewModel.refresh.observe(viewLifecycleOwner) { event ->
            binding.swiperefresh.apply {
                isActivated = true
                configureScanner()
            }
        }

        viewModel.setEmptyText.observe(viewLifecycleOwner) { event ->
            binding.emptyText.text = getString(R.string.ui_EmptyListLockString)

        }

        viewModel.disableRefreshing.observe(viewLifecycleOwner) {
            binding.swiperefresh.isRefreshing = false
        }



        // The action string matches SET_COMMISSION_DEVICE; listeners read the device under
        // KEY_COMMISSION_DEVICE.
        viewModel.setCommissionDevice.observe(viewLifecycleOwner) { event ->
            val intent = Intent("setCommissionDevice")
            intent.putExtra(KEY_COMMISSION_DEVICE, event)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        }

        viewModel.startScanningError.observe(viewLifecycleOwner) {
            if (isAdded) {
                updateViewForNoDevicesFound()
            }
        }

        // A started scan shows the searching text and turns the spinner on until a stop or error
        // event turns it off.
        viewModel.startScanningSuccess.observe(viewLifecycleOwner) {
            if (isAdded) {
                binding.emptyText.text = getString(R.string.ui_EmptyListSearchLocksString)
                binding.swiperefresh.isRefreshing = true
            }
        }

        // The snackbar action calls turnBluetoothOnAndScan, which reuses the current bleScanner
        // instead of building a new one.
        viewModel.bluetoothDisabled.observe(viewLifecycleOwner) {
            if (isAdded) {
                val coordinatorLayout = binding.coordinatorLayout
                SnackbarUtility.showMessage(requireContext(), coordinatorLayout, Snackbar.LENGTH_SHORT, R.string.ui_errorTurnOnBluetoothToScan, Snackbar.LENGTH_INDEFINITE, R.string.action_turnOnText) {
                    turnBluetoothOnAndScan()
                }
            }
        }

        viewModel.locationDisabled.observe(viewLifecycleOwner) {
            if (isAdded) {
                val coordinatorLayout = binding.coordinatorLayout
                SnackbarUtility.showMessage(requireContext(),
                        coordinatorLayout,
                        Snackbar.LENGTH_SHORT,
                        R.string.ui_turnLocationOnTitle,
                        Snackbar.LENGTH_INDEFINITE,
                        R.string.action_turnOnText) {
                    turnOnLocation()
                }
            }
        }

        viewModel.showError.observe(viewLifecycleOwner) { event ->
            val errorString = event
            DialogUtility.showError(requireContext(), getString(R.string.generic_error), errorString)
        }

        viewModel.updateList.observe(viewLifecycleOwner) { event ->
            if (isAdded) {
                // The view model gets the device-type tags alongside each update.
                viewModel.onUpdateList(event, deviceTypeTags)
            }

        }

        // Any other start error retries once; a retry that fails again is not retried.
        viewModel.startScan.observe(viewLifecycleOwner) { event ->
            if (!startRetried) {
                // The flag is set before the retry, so a second error raised inside startScanner
                // finds it true and stops. Example: first error, false to true, one retry; second
                // error ignored; the next configureScanner sets it back to false.
                startRetried = true
                startScanner()
            }
        }

        viewModel.popToDeviceTypeListFragment.observe(viewLifecycleOwner) { event ->
            (requireActivity() as CommissionActivity2).popToDeviceTypeListFragment()
        }

        viewModel.popBackStack.observe(viewLifecycleOwner) { event ->
            requireActivity().supportFragmentManager.popBackStackImmediate()
        }



        // Called last, after every observer is attached, so no event the view model sends at once
        // is missed.
        viewModel.onGetViewReady(deviceTypeName)
    }

    override fun rightButtonTitle(): Nothing? {
        return null
    }

    override fun updateData(bundle: Bundle?) {
    }

    override fun validate(): Boolean {
        return false
    }

    fun configureScanner() {
        // With no context no scanner is built, and bleScanner stays as it was.
        if (context != null) {
            bleScanner = BleEngageScanner(context!!)
            bleScanner.setOnBleScanFDRListener(this)
            bleScanner.setOnBleScanListener(this)
            startRetried = false
            startScanner()
        } else {
            alLog.i("configureScanner(): Context is null.")
        }
    }

    fun startScanner() {
        try {
            // A BleException thrown while starting takes the same view-model path as an error
            // reported by onStartScan.
            commissionController.startScan(30, bleScanner, context)
        } catch (e: BleException) {
            viewModel.onStartScanning(e)
        }
    }

    private fun turnBluetoothOnAndScan() {
        try {
            // Errors from turning Bluetooth on are handled like errors from an ordinary scan
            // start.
            commissionController.turnBluetoothOnAndScan(30, bleScanner, context)
        } catch (e: BleException) {
            viewModel.onStartScanning(e)
        }
    }

    // The scanner is reconfigured in onResume once the user returns from the location settings
    private fun turnOnLocation() {
        locationTurnedOnFromSettings = true
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * Shared by the receiver, onStopScan and the start-error event, so all three end in the same
     * view state.
     */
    fun updateViewForNoDevicesFound() {
        binding.swiperefresh.isRefreshing = false
        binding.emptyText.text = getString(R.string.ui_EmptyListLockString)
    }

    companion object {
        const val SET_COMMISSION_DEVICE = "setCommissionDevice"
        const val KEY_COMMISSION_DEVICE = "keyCommissionDevice"
        private const val ARG_DISPLAYED_AS_DIALOG = "isDisplayedAsDialog"
        private const val ARG_DEVICE_TYPE_NAME = "deviceTypeName"
        private const val ARG_DEVICE_TYPE_TAGS = "deviceTypeTags"

        /**
         * Values are put into fields and kept in the fragment arguments, which outlive the
         * fragment's being made again.
         */
        @JvmStatic
        fun newInstance(isDisplayedAsDialog: Boolean, selectedDeviceTypeDisplayName: String, selectedDeviceTypeTags: String): Fragment =
                LockCommissionListFragment2().apply {
                    this.isDisplayedAsDialog = isDisplayedAsDialog
                    this.deviceTypeName = selectedDeviceTypeDisplayName
                    deviceTypeTags = selectedDeviceTypeTags
                    arguments = bundleOf(ARG_DISPLAYED_AS_DIALOG to isDisplayedAsDialog,
                            ARG_DEVICE_TYPE_NAME to selectedDeviceTypeDisplayName,
                            ARG_DEVICE_TYPE_TAGS to selectedDeviceTypeTags)
                }
    }
}
