/*
 * Routes a LiveData value to one of four fragments chosen by classId, with any id other than 0 to
 * 2 going to the soft-AP Wi-Fi branch. Branches 0 to 2 act only while resumed. The last branch
 * runs whenever it is called and ignores the value.
 */
package com.telmetia.stingray.firmware.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.google.android.material.snackbar.Snackbar

// Shared observer; classId selects which fragment's handler runs.
class FirmwareUpdateFragmentObserver1(private val owner: BaseFragment, private val classId: Int) : Observer<Any> {
    override fun onChanged(data: Any) {

        when (classId) {
            0 -> {
                with((owner as FirmwareUpdateFragment)) {
                    // The data must be a Boolean and the host activity a BleBaseActivity, or the
                    // casts throw.
                    if (isCurrentStateResumed()) {
                        (activity as BleBaseActivity).refreshToken((data as Boolean))
                    }
                }
            }
            1 -> {
                with((owner as SiteSurveyFragment)) {
                    if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        // The data is passed straight to visibility, so it must be View.VISIBLE,
                        // INVISIBLE or GONE.
                        siteProgressPercentTextView!!.visibility = data as Int
                    }
                }
            }
            2 -> {
                with((owner as WifiConfigurationFragment)) {
                    if (isCurrentStateResumed()) {
                        if (isVisible) {
                            // The update message shows only when the fragment is visible, but the
                            // pop below runs either way.
                            SnackbarUtility.showMessage(
                                context,
                                view,
                                Snackbar.LENGTH_SHORT,
                                getString(R.string.ui_device_update),
                                Snackbar.LENGTH_SHORT
                            )
                        }
                        // Popping after state is saved would throw IllegalStateException, so the
                        // pop is skipped then and the fragment stays on the stack.
                        if (activity != null && !requireActivity().supportFragmentManager.isStateSaved) {
                            requireActivity().supportFragmentManager.popBackStackImmediate()
                        }
                    }
                }
            }
            else -> {
                with((owner as FirmwareUpdateSoftAPWifiFragment)) {
                    // Enables the wizard's Next button only when hosted by ListDevicesActivity;
                    // under any other activity nothing happens.
                    if (activity is ListDevicesActivity) (activity as ListDevicesActivity).setWizardNextButtonEnabled(true)
                }
            }
        }
    }
}
