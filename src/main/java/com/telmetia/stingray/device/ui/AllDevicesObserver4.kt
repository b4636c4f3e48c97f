/*
 * Last of the AllDevicesObserver classId dispatchers. Id 0 filters the device list by a String,
 * and id 1 shows a positive/negative dialog built from string resources. Id 2 shows a snackbar
 * with a retry action taken from the view model. Id 3 marks the activity disconnected and rescans,
 * and other ids attach and fill the gateway firmware list.
 */
package com.telmetia.stingray.device.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.stingray.MainActivityLambda10
import com.telmetia.stingray.MainActivityLambda9
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment
import com.google.android.material.snackbar.Snackbar

class AllDevicesObserver4<T>(private val baseFragment: BaseFragment, private val classId: Int):
    Observer<T> {
    override fun onChanged(value: T) {
        when (classId) {
            0 -> { val fragment = (baseFragment as AllDevicesFragment)
                val it = (value as String)
// This is the same test as !isLifeCycleStateNotResumed, so it acts only while RESUMED. A null
// string throws at the cast above.
if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                fragment.filter(it)
            }
            } 1 -> { val fragment = (baseFragment as CreateAccountRegisterFingerprintFragment)
                val it = (value as Boolean?)
// The value is ignored, and each emission while resumed opens a new dialog. MainActivityLambda9
// and MainActivityLambda10, each built from this fragment and 1, are passed as its last two
// arguments.
if (fragment.isCurrentStateResumed) {
                DialogUtility.showPositiveNegativeDialog(fragment.activity, fragment.getString(R.string.ui_enableFingerprint), false,
                    fragment.getString(R.string.ui_enableFingerprintGoToSettingsDialogText),
                    fragment.getString(R.string.ui_enableFingerprintGoToSettingsText),
                    fragment.getString(R.string.generic_cancel),
                    MainActivityLambda9(fragment, 1),
                    MainActivityLambda10(fragment, 1))
            }
            } 2 -> { val fragment = (baseFragment as ScheduleListFragment)
                val it = (value as String?)
// No lifecycle check; every emission shows the message with a retry action wired to the view
// model's retryListener. The emitted String is not used.
SnackbarUtility.showMessage(fragment.context, fragment.view, Snackbar.LENGTH_SHORT,
                    fragment.resources.getString(R.string.ui_bleErrordbUpdateMessage), 10000,
                    fragment.resources.getString(R.string.ui_retryText),
                    fragment.viewModel.retryListener, false, null)
            } 3 -> { val fragment = (baseFragment as WifiConfigurationFragment)
                val it = (value as Boolean?)
// Acts only when the fragment is resumed and hosted by a ListDevicesActivity; otherwise the event
// is dropped.
if (fragment.isCurrentStateResumed() && fragment.activity is ListDevicesActivity) {
                    val activity = fragment.activity as ListDevicesActivity
                    // The disconnected state is set before the scan is refreshed.
                    activity.setDisconnectedFromLock()
                    activity.onRefreshScanSelected()
                }
            } else -> { val fragment = (baseFragment as GatewayManageLinkedDevicesFragment)
                val it = (value as ArrayList<*>)
if (fragment.isCurrentStateResumed()) {
                    // The adapter is attached to modelList before its list is replaced, so the
                    // update lands in the adapter being shown. The element cast is unchecked, and
                    // a null value has already failed at the cast above.
                    fragment.modelList!!.adapter = fragment.gweDeviceTypeAdapter
                    fragment.gweDeviceTypeAdapter!!.updateList(it as ArrayList<GatewayFirmwareUpdateModel>)
                }
            }
        }
    }
}
