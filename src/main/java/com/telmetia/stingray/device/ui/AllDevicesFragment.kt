/*
 * Shows the full device list by forwarding local broadcasts to AllDevicesViewModel and rendering
 * the view model's LiveData through methods inherited from ListDevicesFragment2. The receiver is
 * registered in onStart and unregistered in onStop, so broadcasts reach the view model only while
 * the fragment is started. Observers are attached to the view lifecycle in onViewCreated. All but
 * the last of them drop any value that arrives outside RESUMED.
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
import com.telmetia.stingray.auth.ui.LoginFragmentObserver2
import com.telmetia.stingray.device.presentation.AllDevicesViewModel
import org.koin.android.ext.android.inject

class AllDevicesFragment : ListDevicesFragment2() {

    private val viewModel: AllDevicesViewModel by inject()

    // True while the view lifecycle is not in the RESUMED state
    val isLifeCycleStateNotResumed: Boolean
        get() = viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED

    /**
     * Only asks the view model for the devices; a list reaches the screen solely through the
     * displayDevices observer set in onViewCreated.
     */
    override fun displayDevices() {
        viewModel.onDisplayDevices()
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Actions not listed here fall through with no effect. Each action handled here must
            // also be added to the IntentFilter in onStart, or it is never delivered; both lists
            // now hold the same eleven actions. getStringExtra returns null when the data extra is
            // absent, and that null is passed on unchanged.
            when(intent.action) {
                "dismiss_pull_to_refresh" -> viewModel.onDismissPullToRefresh()
                "refresh" -> viewModel.onSetRefreshing()
                "reconnect" -> viewModel.onReconnect()
                "add_all_devices" -> viewModel.onAddDevicesToList(intent.getStringExtra("data"))
                "update_all_devices" -> viewModel.onUpdateDevices(intent.getStringExtra("data"))
                "found_new_device_in_range" -> viewModel.onUpdateDevice(intent.getStringExtra("data"))
                "filter" -> viewModel.onFilter(intent.getStringExtra("data"))
                "device.ui.deleted.item" -> viewModel.onDelete(intent.getStringExtra("data"))
                "dismiss_sync 0" -> viewModel.onDismissSync()
                "get_audit 0" -> viewModel.onGetAudit()
                "show_hmac_error 0" -> viewModel.onShowHmacError(intent.getStringExtra("data"))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()
        filter.addAction("dismiss_pull_to_refresh")
        filter.addAction("refresh")
        filter.addAction("reconnect")
        filter.addAction("add_all_devices")
        filter.addAction("update_all_devices")
        filter.addAction("found_new_device_in_range")
        filter.addAction("filter")
        filter.addAction("dismiss_sync 0")
        filter.addAction("get_audit 0")
        filter.addAction("show_hmac_error 0")
        filter.addAction("device.ui.deleted.item")
        // LocalBroadcastManager delivers only broadcasts sent inside this app process, and only
        // for actions named in the filter.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart so the receiver does not stay registered after
        // the fragment stops.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are tied to the view lifecycle. Since isLifeCycleStateNotResumed is true when
        // the view is not resumed, each negated guard lets updates through only in RESUMED.
        viewModel.displayDevices.observe(viewLifecycleOwner, Observer {
            // A value that arrives while STARTED but not yet RESUMED is skipped here and not
            // replayed later, because LiveData counts it as already delivered.
            if (!isLifeCycleStateNotResumed) {
                bindList(it)
            }
        })

        viewModel.dismissPullToRefresh.observe(viewLifecycleOwner, Observer {
            if (!isLifeCycleStateNotResumed) {
                dismissPullToRefresh()
            }
        })

        viewModel.setRefreshing.observe(viewLifecycleOwner, Observer {
            if (!isLifeCycleStateNotResumed) {
                setRefreshing()
            }
        })

        viewModel.reconnect.observe(viewLifecycleOwner, Observer {
            if (!isLifeCycleStateNotResumed) {
                reconnect()
            }
        })

        viewModel.filterDevices.observe(viewLifecycleOwner, Observer {
            if(!isLifeCycleStateNotResumed) {
                filter(it)
            }
        })

        viewModel.dismissSync.observe(viewLifecycleOwner, Observer {
            if (!isLifeCycleStateNotResumed) {
                clearSync()
            }
        })

        viewModel.getAudit.observe(viewLifecycleOwner, Observer {
            if (!isLifeCycleStateNotResumed) {
                getAudits()
            }
        })
        
        // No resumed check is written here; values go to a LoginFragmentObserver2 built with this
        // fragment and 1.
        viewModel.showHmacError.observe(viewLifecycleOwner, LoginFragmentObserver2(this, 1))
    }
}
