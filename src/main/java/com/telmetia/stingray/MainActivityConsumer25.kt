/*
 * Routes one RxJava callback to a receiver chosen by caseId. Several cases copy an emitted device
 * or list into a controller, view model or fragment. The door-sync case keeps the shared
 * DeviceListController and DeviceSettingsController singletons in step with the current web device
 * before it picks the next sync step. The operator-list case subscribes to the invites list in
 * turn, so that request runs after operators have loaded.
 */
package com.telmetia.stingray

import androidx.core.util.Pair

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.user.data.Operator
import com.telmetia.stingray.common.data.SnackbarSetting
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment
import com.telmetia.stingray.myteam.ui.MyTeamListFragment
import com.telmetia.stingray.user.ui.UserDetailFragment

import io.reactivex.functions.Consumer

import java.util.ArrayList

// Shared consumer; caseId selects which receiver type and body is used.
class MainActivityConsumer25(private val receiver: Any, private val caseId: Int) : Consumer<Any> {
    override fun accept(obj: Any) {
        when (caseId) {
            0 -> (receiver as MainActivity).dismissProgress()
            1 -> {
                val fragment = receiver as BaseMvvmFragment
                val setting = obj as SnackbarSetting
                // The snackbar is skipped when the fragment has no context or view, such as when
                // it is detached or its view is gone.
                if (fragment.context != null && fragment.view != null) {
                    SnackbarUtility.showMessage(fragment.context, fragment.view, setting)
                }
            }
            // The emitted device becomes the current web device on this controller and on both
            // singletons, so later reads through any of them agree.
            2 -> {
                val controller = receiver as DoorSyncController
                controller.currWebDevice = obj as AlWebDevice
                DeviceListController.getInstance().setCurrentWebDevice(controller.currWebDevice)
                DeviceSettingsController.getInstance().setCurrWebDevice(controller.currWebDevice)
                // metaData works as a one-shot flag on the shared DoorSyncController instance.
                // When set, it is cleared and a metadata update runs with the settings
                // controller's current BLE and web devices. Otherwise the door file is fetched,
                // passing syncLongPressed along.
                if (DoorSyncController.getInstance().metaData) {
                    DoorSyncController.getInstance().metaData = false
                    controller.updateMetaData(DeviceSettingsController.getInstance().getCurrBleDevice(),
                            DeviceSettingsController.getInstance().getCurrWebDevice())
                } else {
                    controller.getDoorFile(controller.currWebDevice, controller.syncLongPressed)
                }
            }
            3 -> {
                val model = receiver as DeviceSettingsCteViewModel
                val pair = obj as Pair<*, *>
                DeviceSettingsController.getInstance().setCurrWebDevice(pair.first as AlWebDevice?)
                DeviceSettingsController.getInstance().setCurrBleDevice(pair.second as AlBleDevice?)
                // Either half of the pair may be null and is stored as is. The action bar title
                // changes only when a web device is present, while the progress and update
                // snackbar always follow.
                if (pair.first != null) {
                    model.actionBarSubject.onNext((pair.first as AlWebDevice).name)
                }
                model.progressSubject.onNext(false)
                model.snackbarTextIdSubject.onNext(R.string.ui_device_update)
            }
            4 -> (receiver as DeviceSettingsNdeViewModel).relockDelayValues = obj as List<String>?
            5 -> DeviceSettingsFragment.showErrorDialog(receiver as DeviceSettingsFragment, obj as Throwable)
            6 -> {
                val fragment = receiver as LockBleConfigDetailFragment
                val error = obj as Throwable
                AlLog.e(error)
                fragment.showError(error)
            }
            7 -> {
                val fragment = receiver as MyTeamListFragment
                fragment.operatorList = obj as ArrayList<Operator>
                AlLog.d("operatorList : %s", fragment.operatorList.toString())
                // The invites request starts only after the operator list is stored. The
                // subscription goes into the fragment's compositeDisposable with
                // MainActivityConsumer27 case 8 for values and MainActivityConsumer28 case 5 for
                // errors.
                fragment.compositeDisposable.add(fragment.myTeamViewModel.getInvitesList()
                        .subscribe(MainActivityConsumer27(fragment, 8), MainActivityConsumer28(fragment, 5)))
            }

            else -> {
                // The emitted String fills the email field of the user detail screen.
                val str = obj as String
                (receiver as UserDetailFragment).editEmail.setText(str)
            }
        }
    }
}
