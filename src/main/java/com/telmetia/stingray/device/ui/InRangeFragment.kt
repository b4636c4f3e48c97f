/*
 * Shows the in-range tab of the device list. Local broadcasts received between onStart and onStop
 * become InRangeViewModel calls, and the model's LiveData, observed on the view lifecycle, drives
 * the list UI inherited from ListDevicesFragment2. Every observer returns early unless the view is
 * resumed, so updates delivered while the view is only started are skipped. onResume then asks the
 * model to display the devices again. The tab-specific actions end in 1, apart from those ending
 * in 2 that AllPendingFragment registers.
 */
package com.telmetia.stingray.device.ui

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.stingray.device.presentation.InRangeViewModel
import org.koin.android.ext.android.inject

class InRangeFragment: ListDevicesFragment2() {

    private val viewModel: InRangeViewModel by inject()

    override fun onResume() {
        super.onResume()
        // Lists what the list's scan has found in range on every resume: the scan tells of each
        // device once, so what it found while another tab was shown comes from the model.
        displayDevices()
    }

    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter()
        intentFilter.addAction("dismiss_pull_to_refresh")
        intentFilter.addAction("refresh")
        intentFilter.addAction("clearInRangeDevices")
        intentFilter.addAction("found_new_device_in_range")
        intentFilter.addAction("filter")
        intentFilter.addAction("dismiss_sync 1")
        intentFilter.addAction("get_audit 1")
        intentFilter.addAction("show_hmac_error 1")
        intentFilter.addAction("device.ui.deleted.item")
        // The Bluetooth state action shares this local filter, and the receiver reacts to it only
        // when the state extra reads off.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here pairs with the registration in onStart, so actions sent while the tab
        // is stopped are not queued and are lost.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }

    private val broadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action) {
                "device.ui.deleted.item" -> {
                    val data = intent.getStringExtra("data")
                    viewModel.onDelete(data)
                }
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // An intent without the extra yields -1, which is not STATE_OFF, so it is
                    // ignored like every state other than off.
                    val blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                    if (blueToothState == BluetoothAdapter.STATE_OFF) {
                        // This action skips the view model and calls the base class directly, so
                        // it bypasses the resumed check the observers apply.
                        dismissPullToRefresh()
                    }
                }
                "filter" -> {
                    val data = intent.getStringExtra("data")
                    viewModel.onFilter(data)
                }
                "dismiss_sync 1" -> {
                    viewModel.onDismissSync()
                }
                "get_audit 1" -> {
                    viewModel.onGetAudit()
                }
                "clearInRangeDevices" -> {
                    // Empties the model's in-range list, which found_new_device_in_range then
                    // refills through onAddDevice.
                    viewModel.onClearList()
                }
                "found_new_device_in_range" -> {
                    val data = intent.getStringExtra("data")
                    // Here a found device is added, while AllPendingFragment sends this same
                    // action to onUpdateDevice.
                    viewModel.onAddDevice(data)
                }
                "show_hmac_error 1" -> {
                    val data = intent.getStringExtra("data")
                    viewModel.onShowHmacError(data)
                }
                "dismiss_pull_to_refresh" -> {
                    viewModel.onDismissPullToRefresh()
                }
                "refresh" -> {
                    viewModel.onSetRefreshing()
                }
            }
        }
    }

    override fun displayDevices() {
        viewModel.onDisplayDevices()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard on the next line drops a list that arrives while the view is only started,
        // which is why onResume requests the list again once the view is resumed.
        viewModel.displayDevices.observe(viewLifecycleOwner) {
            if (isLifeCycleStateNotResumed()) return@observe
            bindList(it)
        }

        viewModel.dismissPullToRefresh.observe(viewLifecycleOwner) {
            if (isLifeCycleStateNotResumed()) return@observe
            dismissPullToRefresh()
        }
        viewModel.setRefreshing.observe(viewLifecycleOwner) {
            if (isLifeCycleStateNotResumed()) return@observe
            setRefreshing()
        }

        // Filtering, like every update below, is skipped unless resumed, so a filter broadcast
        // while the view is paused changes nothing on screen.
        viewModel.filterDevices.observe(viewLifecycleOwner) {
            if (isLifeCycleStateNotResumed()) return@observe
            filter(it)

        }

        viewModel.dismissSync.observe(viewLifecycleOwner) {
            if (isLifeCycleStateNotResumed()) return@observe
            clearSync()

        }

        viewModel.getAudit.observe(viewLifecycleOwner) {
            if (isLifeCycleStateNotResumed()) return@observe
            getAudits()
        }

        viewModel.showHmacError.observe(viewLifecycleOwner) {
            if (isLifeCycleStateNotResumed()) return@observe
            showHmacError(it)
        }

    }

    // Returns true when the view lifecycle is NOT in the RESUMED state
    fun isLifeCycleStateNotResumed() = viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED

}
