/*
 * Dispatches a LiveData value by classId to one of five fragment handlers, with the last taking
 * any id from 4 up or below 0. The schedule branch and the debug-log branch run with no lifecycle
 * check, unlike the others. The owner is a plain Fragment, so each branch casts it to its concrete
 * type.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.orcalib.device.data.Schedule
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import android.bluetooth.BluetoothAdapter
import com.telmetia.stingray.common.utility.NetworkUtility
import com.telmetia.stingray.debuglogs.view.DebugLogsDialogFragment
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

// Shared observer; classId selects which fragment's handler runs.
class FirmwareUpdateFragmentObserver2(private val classId: Int, private val owner: Fragment) : Observer<Any> {
    override fun onChanged(data: Any) {
        when (classId) {
            0 -> {
                with((owner as FirmwareUpdateFragment)) {
                    if (isCurrentStateResumed()) {
                        updateButtonUI(data as Boolean)
                    }
                }
            }
            1 -> {
                with(owner as DebugLogsDialogFragment) {
                    // The data is a nullable Int state code; null and any code other than 2, 3, 4
                    // or 6 dismiss the dialog.
                    when (data as Int?) {
                        2 -> {
                            // Code 2 marks the dialog as cancelling and passes true if Wi-Fi or
                            // Bluetooth is off, the lock is not connected, or no network is
                            // available.
                            cancelling = true
                            debugViewModel.processCurrentState(!wifiManager.isWifiEnabled || !BluetoothAdapter.getDefaultAdapter().isEnabled || !isConnectedToLock() || !NetworkUtility.isNetworkAvailable(
                                requireContext()
                            ))
                        }
                        // Codes 3, 4 and 6 pass the current internet availability instead.
                        6, 4, 3 -> debugViewModel.processCurrentState(isInternetConnectionAvailable())
                        else -> dismiss()
                    }
                }
            }
            2 -> {
                with((owner as ScheduleListFragment)) {
                    // The list's element type is not checked at runtime, so a list of another type
                    // fails only when an element is read.
                    @Suppress("UNCHECKED_CAST")
                    setUpListAdapter(data as List<Schedule>)
                }
            }
            3 -> {
                with((owner as SiteSurveyFragment)) {
                    if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        // true hides the circular progress and false shows it; isShown also
                        // depends on ancestors being visible, so under a hidden parent VISIBLE is
                        // set again each time.
                        if (data as Boolean) {
                            if (circularProgress!!.isShown) {
                                circularProgress!!.visibility = View.GONE
                            }
                        } else {
                            if (!circularProgress!!.isShown) {
                                circularProgress!!.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
            else -> {
                with((owner as GatewayManageLinkedDevicesFragment)) {
                    if (isCurrentStateResumed()) {
                        // The value is ignored; setProgress runs on every change while resumed.
                        setProgress()
                    }
                }
            }
        }
    }
}
