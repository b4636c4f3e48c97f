/*
 * Shows the pending-devices tab of the device list by routing local broadcasts through
 * AllPendingViewModel and back to the list UI inherited from ListDevicesFragment2. The receiver is
 * registered in onStart and removed in onStop, so actions arrive only while the fragment is
 * started. Each action becomes one view-model call. The model answers through LiveData fields that
 * setObservers ties to the view lifecycle, and those observers call the base class to bind,
 * filter, refresh or show errors.
 */
package com.telmetia.stingray.device.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.telmetia.stingray.device.presentation.AllPendingViewModel

import org.koin.android.ext.android.inject

class AllPendingFragment : ListDevicesFragment2() {

    private val viewModel: AllPendingViewModel by inject()

    /**
     * Nothing is returned here: the list comes back later through the displayDevices observer,
     * which hands it to bindList.
     */
    override fun displayDevices() {
        viewModel.onDisplayDevices()
    }

    //Method make LocalBroadCastReceiver to listen the intent send with the filter
    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter().apply {
            addAction("dismiss_pull_to_refresh")
            addAction("refresh")
            addAction("add_pending_devices")
            addAction("update_pending_devices")
            addAction("found_new_device_in_range")
            addAction("filter")
            // The trailing 2 keeps these three actions apart from those ending in 1 in
            // InRangeFragment, so each tab gets only its own sync, audit and HMAC-error
            // broadcasts. Most of the other actions here are registered there too, so both tabs
            // react when both are started.
            addAction("dismiss_sync 2")
            addAction("get_audit 2")
            addAction("show_hmac_error 2")
            addAction("device.ui.deleted.item")
        }
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, intentFilter)

    }

    // Unregisters the broadcast receiver registered in onStart
    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }

    //Set the Observers on the view model once the view is created
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setObservers()
    }

    private fun setObservers() {
        viewModel.apply {
            // Observing with viewLifecycleOwner removes these observers when the view is
            // destroyed, so a recreated view does not collect duplicates.
            displayDevices.observe(
                viewLifecycleOwner, Observer {
                    bindList(it)
                }
            )
            dismissPullToRefresh.observe(
                viewLifecycleOwner, Observer {
                    dismissPullToRefresh()
                }
            )
            setRefreshing.observe(
                viewLifecycleOwner, Observer {
                    // Only this observer checks the lifecycle, so a refresh delivered while the
                    // view is started but not resumed is dropped.
                    if (!isLifeCycleStateNotResumed()) setRefreshing()
                }
            )
            filterDevices.observe(
                viewLifecycleOwner, Observer { nodeId ->
                    filter(nodeId)
                }
            )
            dismissSync.observe(
                viewLifecycleOwner, Observer {
                    clearSync()
                }
            )
            getAudit.observe(
                viewLifecycleOwner, Observer {
                    getAudits()
                }
            )
            showHmacError.observe(
                viewLifecycleOwner, Observer { eventVisit ->
                    showHmacError(eventVisit)
                }
            )
        }
    }

    /*
    * Forwards the received local broadcasts to the view model
    */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Unlisted actions are ignored. getStringExtra yields null when the sender put no
            // "data" extra, and that null reaches the model unchanged.
            when (intent.action) {
                "device.ui.deleted.item" -> {
                    val nodeId = intent.getStringExtra("data")
                    viewModel.onDelete(nodeId)
                }
                "filter" -> {
                    viewModel.onFilter(intent.getStringExtra("data"))
                }
                "dismiss_pull_to_refresh" -> {
                    viewModel.onDismissPullToRefresh()
                }
                "refresh" -> {
                    viewModel.onSetRefreshing()
                }
                "add_pending_devices", "update_pending_devices" -> {
                    // Add and update are handled identically here, and any difference between them
                    // is left to the model.
                    viewModel.onAddDevicesToList(intent.getStringExtra("data"))
                }
                "dismiss_sync 2" -> {
                    viewModel.onDismissSync()
                }
                "get_audit 2" -> {
                    viewModel.onGetAudit()
                }
                "show_hmac_error 2" -> {
                    viewModel.onShowHmacError(intent.getStringExtra("data"))
                }
                "found_new_device_in_range" -> {
                    // In this tab a device found in range goes to onUpdateDevice, while
                    // InRangeFragment sends the same action to onAddDevice.
                    viewModel.onUpdateDevice(intent.getStringExtra("data"))
                }
            }

        }
    }

    // Returns true when the view lifecycle is NOT in the RESUMED state
    fun isLifeCycleStateNotResumed(): Boolean {
        // viewLifecycleOwner throws IllegalStateException when the fragment has no view, so this
        // must only be called while the view exists, including from FragmentChangeObserver.
        return viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED
    }
}
