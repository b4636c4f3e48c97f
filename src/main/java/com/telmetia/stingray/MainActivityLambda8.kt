/*
 * Handles a dialog button press for one of six screens chosen by classId, with target cast to each
 * screen's type. The actions resend the verification mail, turn off the fingerprint switch, or
 * leave the commissioning wizard or the schedule list. Another resets firmware upgrade status
 * before turning off AP mode on the current device, and the ListDevicesActivity case takes no
 * action.
 */
package com.telmetia.stingray

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ui.WizardStrikeFragment
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.ListDevicesActivity_old
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.firmware.data.GatewayFirmwareDetailModel
import io.reactivex.android.schedulers.AndroidSchedulers

// Shared dialog click handler; classId selects which screen's action runs.
class MainActivityLambda8(val target: Any?, val classId: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (classId) {
            0 -> {
                val activity = target as MainActivity
                // Without a network, the press does nothing and no request starts.
                if (activity.isNetworkAvailable()) {
                    // doOnSubscribe runs on the subscribing thread, while everything after
                    // observeOn, including doOnEvent and both subscribe consumers, runs on the
                    // main thread. Adding the disposable to compositeDisposable lets the activity
                    // cancel the request.
                    val disposable = LoginService.resendVerificationMail()
                            .doOnSubscribe(MainActivityLambda30(activity, 0))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnEvent(MainActivityLambda31(activity, 0))
                            .subscribe(MainActivityLambda32(activity, 0), MainActivityLambda33(activity, 0))
                    activity.compositeDisposable.add(disposable)
                }
            }
            1 -> {
                val fragment = target as CreateAccountRegisterFingerprintFragment
                fragment.binding.enableFingerprintSwitch.isChecked = false
            }
            2 -> {
                val fragment: Fragment = target as WizardStrikeFragment
                // Receivers are unregistered even when the fragment is detached and nothing gets
                // popped.
                CommissionController.getInstance().unregisterReceivers()
                if (fragment.activity != null) {
                    fragment.activity!!.supportFragmentManager.popBackStackImmediate()
                }
            }
            3 -> {
                val activity = target as ListDevicesActivity
                // Dismissing the dialog needs no further action here.
            }
            4 -> {
                val activity = target as ListDevicesActivity_old
                // With no scanner, neither the firmware statuses nor AP mode are touched.
                if (activity.mBleScanner != null) {
                    for (model in activity.firmwarUpdateModels) {
                        for (detail in model.gatewayFirmwareDetailList) {
                            // Only details of selected models are reset to NOT_STARTED; unselected
                            // models keep their current status.
                            if (model.isSelected) {
                                detail.setFirmwareUpgradeStatus(GatewayFirmwareDetailModel.FirmwareUpgradeStatus.NOT_STARTED)
                            }
                        }
                    }
                    // turnOffAPMode runs with activity.tempKey, and only when a current device is
                    // set.
                    if (DeviceSettingsController.getInstance().currBleDevice != null) {
                        DeviceSettingsController.getInstance().currBleDevice
                                .turnOffAPMode(activity.tempKey)
                    }
                }
            }
            else -> {
                val fragment: Fragment = target as ScheduleListFragment
                // This is skipped when the fragment is not attached; popBackStack here is
                // asynchronous, unlike the immediate pop in case 2.
                if (fragment.isAdded) {
                    val activity: FragmentActivity? = fragment.activity
                    activity?.supportFragmentManager?.popBackStack()
                }
            }
        }
    }
}
