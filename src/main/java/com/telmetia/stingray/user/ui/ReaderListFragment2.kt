/*
 * Shows a swipe-to-refresh list of BLE readers and links it to a scanning component through local
 * broadcasts. The ViewModel drives the screen through LiveData events observed in onViewCreated.
 * Scan results and progress arrive as broadcasts, which the receiver passes back into the
 * ViewModel. The adapter's callback sends a row position out as a connect broadcast. The receiver
 * is registered only between onStart and onStop, and the binding exists only between onCreateView
 * and onDestroyView.
 */
package com.telmetia.stingray.user.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DividerItemDecoration
import com.telmetia.stingray.databinding.CredentialFragmentListBinding
import com.telmetia.stingray.user.presentation.ReaderListViewModel
import org.koin.android.ext.android.inject

class ReaderListFragment2 : BaseFragment() {
    private var _binding: CredentialFragmentListBinding? = null

    /**
     * Created once per fragment instance, so the adapter outlives each view. That is why
     * onDestroyView detaches it and onResume attaches it again.
     */
    private val listReaderListAdapter = ReaderListAdapter2(::connectDevice)

    private val viewModel: ReaderListViewModel by inject()

    /**
     * Handles only the two actions added to the filter in onStart. An end-of-scan intent without
     * the devices extra is forwarded as an empty list, and a missing progress flag reads as false.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "end.scan.devices.event") {
                val devices: ArrayList<AlBleDevice> = intent.extras?.getParcelableArrayList("key.devices.extra") ?: arrayListOf()
                viewModel.onUpdateDeviceList(devices)
            } else if (intent.action == "update.scan.devices.progress.event") {
                val inProgress: Boolean = intent.getBooleanExtra("key.scan.devices.progress.extra", false)
                viewModel.onGetProgressState(inProgress)
            }
        }
    }

    private fun connectDevice(position: Int) {
        // Only the row position is sent, not the device itself.
        requireContext().let { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("connect.device.event").putExtra("key.device.position.extra", position)) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        setHasOptionsMenu(true)
        val binding = CredentialFragmentListBinding.inflate(inflater)
        _binding = binding
        return binding.root
    }

    /**
     * onDestroy
     *
     * Notify the ViewModel the fragment is no longer in use
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    /**
     * onDestroyView
     *
     * Notify the ViewModel the fragment view is destroyed
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
        // RecyclerView registers an observer on its adapter, and the adapter is a fragment field,
        // so detaching it here keeps the destroyed view from staying reachable through the
        // adapter.
        _binding?.recyclerView?.adapter = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Bind the Adapter to the RecyclerView again
        _binding!!.recyclerView.adapter = listReaderListAdapter
    }

    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter()

        intentFilter.addAction("end.scan.devices.event")
        intentFilter.addAction("update.scan.devices.progress.event")

        // LocalBroadcastManager delivers only to receivers registered at send time, so scan
        // broadcasts sent while the fragment is stopped are dropped rather than queued.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }

    /**
     * onViewCreated
     *
     * Initialize the different views and layout attributes after the view has been created
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBar(true, getString(R.string.ui_Add_Credential))

        // Pull to refresh only asks the ViewModel to reload. The spinner is cleared later by
        // hideNoResultsView or showNoResultsView.
        _binding!!.swiperefresh.setOnRefreshListener {
            viewModel.onRefreshList()
        }

        _binding!!.recyclerView.run {
            adapter = listReaderListAdapter
            addItemDecoration(
                DividerItemDecoration(requireActivity(), R.drawable.divider_wizard_list)
            )
        }

        // Observers tied to viewLifecycleOwner are removed when the view is destroyed, so the
        // _binding!! accesses in these handlers do not run after onDestroyView sets the binding to
        // null.
        viewModel.displayData.observe(
            viewLifecycleOwner
        ) {
            listReaderListAdapter.submitList(it)
        }

        viewModel.progress.observe(viewLifecycleOwner) {
            setProgress()
        }

        viewModel.failure.observe(viewLifecycleOwner) {
            showError(it)
        }

        viewModel.dismissProgress.observe(viewLifecycleOwner) {
            dismissProgress()
        }

        viewModel.showScanningDevicesProgress.observe(viewLifecycleOwner) {
            showScanningDevicesProgress()
        }

        viewModel.showNoResultsView.observe(viewLifecycleOwner) {
            showNoResultsView()
        }

        viewModel.hideNoResultsView.observe(viewLifecycleOwner) {
            hideNoResultsView()
        }

        // The start request carries no extras. Its results come back through the receiver as the
        // end-scan action.
        viewModel.startScanDevices.observe(viewLifecycleOwner) {
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("start.scan.devices.event"))
        }

        // Runs on every view creation and passes the network availability at that moment to the
        // ViewModel.
        viewModel.onGetDeviceList(isNetworkAvailable())
    }

    /**
     * Shows the searching message in the empty view and keeps the refresh spinner running while a
     * scan is in progress.
     */
    private fun showScanningDevicesProgress() {
        _binding!!.emptyText.run {
            text = getString(R.string.ui_EmptyListSearchLocksString)
            visibility = View.VISIBLE
        }
        _binding!!.swiperefresh.isRefreshing = true
    }

    private fun hideNoResultsView() {
        _binding!!.emptyText.visibility = View.GONE
        _binding!!.swiperefresh.isRefreshing = false
    }

    /**
     * Differs from showScanningDevicesProgress only in its message and in stopping the spinner.
     */
    private fun showNoResultsView() {
        _binding!!.emptyText.run {
            // Set text to whatever we want to show on the empty view
            text = getString(R.string.ui_EmptyListLockString)
            visibility = View.VISIBLE
        }

        _binding!!.swiperefresh.isRefreshing = false
    }
}
