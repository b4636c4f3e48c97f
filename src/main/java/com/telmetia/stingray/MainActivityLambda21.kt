/*
 * Routes Rx emissions to eleven handlers chosen by the constructor id. They run the app upgrade
 * check in MainActivity, show error dialogs, record a loaded web or BLE device in the
 * DeviceSettingsController singleton, log and show errors, store an invite, build the team type
 * spinner adapter, clear a progress flag and fill a last name field. The device handlers for ids 2
 * to 4 write the shared controller first and only then push name, progress and snackbar events to
 * the view model. Id 8 is also reached from MainActivityLambda20's id 10 handler.
 */
package com.telmetia.stingray

import android.widget.ArrayAdapter

import androidx.core.util.Pair

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.data.AppUpgradeStatus
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.Invite
import com.telmetia.stingray.common.data.Dialog
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel
import com.telmetia.stingray.device.presentation.LockReaderSettingsCTEViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment
import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.user.presentation.UserViewModel
import com.telmetia.stingray.user.ui.UserDetailFragment

import io.reactivex.functions.Consumer

/**
 * Shared Rx consumer; [classId] selects which callback runs against [target].
 */
class MainActivityLambda21(@JvmField val target: Any, @JvmField val classId: Int) : Consumer<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any) { // io.reactivex.functions.Consumer
        // Used as the snackbar text by ids 3 and 4; id 2 shows a different message.
        val updateTextId: Int = R.string.ui_device_update
        when (classId) {
            0 -> {
                val mainActivity = target as MainActivity
                val appUpgradeStatus = o as AppUpgradeStatus
                // Stays true while an upgrade dialog is shown; the profile is loaded otherwise.
                var upgradeDialogShown = true
                // Both flags are set to true before the status is checked, whatever the result.
                mainActivity.checkIfEmailVerified = true
                mainActivity.emailVerified = true
                val status = appUpgradeStatus.status
                // The status is matched by hash code and then confirmed with an equals check, so
                // statusCase becomes 0, 1 or 2 only for an exact match of one of the three status
                // strings and stays -1 otherwise.
                var statusCase = -1
                val hashCode = status.hashCode()
                if (hashCode != -1034498725) {
                    if (hashCode != 816161178) {
                        if (hashCode == 1130283355 && status == "AppUpgradeOptional") {
                            statusCase = 2
                        }
                    } else if (status == "AppUpgradeRequired") {
                        statusCase = 1
                    }
                } else if (status == "AppVersionIsValid") {
                    statusCase = 0
                }
                if (statusCase == 0) {
                    upgradeDialogShown = false
                } else if (statusCase == 1) {
                    // A required upgrade dismisses progress and offers only an "Update" button,
                    // wired to positiveUpgradeListener.
                    mainActivity.dismissProgress()
                    DialogUtility.showConfirmationDialog(mainActivity, mainActivity.getString(R.string.ui_requiredUpdateTitle), mainActivity.getString(R.string.ui_UpdateMessage), "Update", mainActivity.positiveUpgradeListener, false)
                } else if (statusCase != 2) {
                    AlLog.wtf("Orca app upgrade response unrecognized")
                    upgradeDialogShown = false
                } else {
                    // An optional upgrade offers "Update" and "Skip", wired to the positive and
                    // negative upgrade listeners.
                    mainActivity.dismissProgress()
                    DialogUtility.showPositiveNegativeDialog(mainActivity, mainActivity.getString(R.string.ui_optionalUpdateTitle), mainActivity.getString(R.string.ui_UpdateMessage), "Update", "Skip", mainActivity.positiveUpgradeListener, mainActivity.negativeUpgradeListener)
                }
                // The profile is fetched here only for a valid or unrecognized status; required
                // and optional upgrades do not fetch it in this handler.
                if (!upgradeDialogShown) {
                    SitesController.getInstance().getProfile(mainActivity, mainActivity)
                }
            }
            1 -> {
                val baseMvvmFragment = target as BaseMvvmFragment
                val dialog = o as Dialog
                // Title and message are resolved from the Dialog against the fragment's context;
                // requireContext and requireActivity throw if the fragment is detached.
                DialogUtility.showError(baseMvvmFragment.requireActivity(), dialog.getTitle(baseMvvmFragment.requireContext()), dialog.getMessage(baseMvvmFragment.requireContext()), dialog.clickListener)
            }
            2 -> {
                val deviceSettingsCteViewModel = target as DeviceSettingsCteViewModel
                val alWebDevice = o as AlWebDevice
                // This handler takes an AlWebDevice directly and sets no BLE device, unlike ids 3
                // and 4.
                DeviceSettingsController.getInstance().setCurrWebDevice(alWebDevice)
                deviceSettingsCteViewModel.actionBarSubject.onNext(alWebDevice.name)
                deviceSettingsCteViewModel.progressSubject.onNext(false)
                deviceSettingsCteViewModel.snackbarTextIdSubject.onNext(R.string.ui_device_door_file_required)
            }
            3 -> {
                val deviceSettingsNdeViewModel = target as DeviceSettingsNdeViewModel
                // The pair carries the web device first and the BLE device second, and both are
                // written to the controller even when null.
                val pair = o as Pair<*, *>
                DeviceSettingsController.getInstance().setCurrWebDevice(pair.first as AlWebDevice?)
                DeviceSettingsController.getInstance().setCurrBleDevice(pair.second as AlBleDevice?)
                // The action bar title changes only when a web device is present, but progress and
                // the snackbar are updated in every case.
                if (pair.first != null) {
                    deviceSettingsNdeViewModel.actionBarSubject.onNext((pair.first as AlWebDevice).name)
                }
                deviceSettingsNdeViewModel.progressSubject.onNext(false)
                deviceSettingsNdeViewModel.snackbarTextIdSubject.onNext(updateTextId)
            }
            4 -> {
                // Handled the same way as id 3, but for the lock reader CTE view model.
                val lockReaderSettingsCTEViewModel = target as LockReaderSettingsCTEViewModel
                val pair2 = o as Pair<*, *>
                DeviceSettingsController.getInstance().setCurrWebDevice(pair2.first as AlWebDevice?)
                DeviceSettingsController.getInstance().setCurrBleDevice(pair2.second as AlBleDevice?)
                if (pair2.first != null) {
                    lockReaderSettingsCTEViewModel.actionBarSubject.onNext((pair2.first as AlWebDevice).name)
                }
                lockReaderSettingsCTEViewModel.progressSubject.onNext(false)
                lockReaderSettingsCTEViewModel.snackbarTextIdSubject.onNext(updateTextId)
            }
            5 -> {
                // Passes the fragment and the throwable to a static helper on
                // DeviceSettingsFragment.
                DeviceSettingsFragment.`$r8$lambda$NU00RdCpJBD1s0wQKQZ70RqdP3Y`(target as DeviceSettingsFragment, o as Throwable)
            }
            6 -> {
                val lockBleConfigDetailFragment = target as LockBleConfigDetailFragment
                val th = o as Throwable
                // The error is logged before it is shown to the user.
                AlLog.e(th)
                lockBleConfigDetailFragment.showError(th)
            }
            7 -> {
                (target as AddEditInviteViewModel).inviteDetail = o as Invite
            }
            8 -> {
                val myTeamDetailFragment = target as MyTeamDetailFragment
                // Builds the team type adapter from the list that MainActivityLambda20's id 10
                // handler unwraps from a setting.
                val list = o as List<LookupModel>
                val spinnerLookUpModelAdapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(myTeamDetailFragment.getActivity(), android.R.layout.simple_spinner_item, list)
                spinnerLookUpModelAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
                myTeamDetailFragment.spinnerType.setAdapter(spinnerLookUpModelAdapter)
            }
            9 -> {
                (target as UserViewModel).progressSubject.onNext(false)
            }
            else -> {
                val userDetailFragment = target as UserDetailFragment
                // The emitted value must be a String and is set as the last name text.
                userDetailFragment.editLastName.setText(o as String)
            }
        }
    }
}
