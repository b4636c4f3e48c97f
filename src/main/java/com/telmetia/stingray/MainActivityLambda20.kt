/*
 * Routes Rx emissions to one of twelve handlers chosen by the constructor id. These handlers show
 * errors, set progress flags on several device, invite and user view models, navigate back from a
 * fragment, and fill fail mode, relock delay, reader sensitivity and team type controls from
 * lookup lists. Handlers given a Throwable serve as the error side of a subscription. Id 10 chains
 * into MainActivityLambda21 with id 8, so the team type spinner adapter is built only after the
 * view status update and only when the setting holds a value.
 */
package com.telmetia.stingray

import android.widget.ArrayAdapter
import android.widget.Spinner

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.data.Dialog
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel
import com.telmetia.stingray.device.presentation.LockReaderSettingsCTEViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment
import com.telmetia.stingray.device.ui.NewLockAdvancedSettingsFragment
import com.telmetia.stingray.lookup.data.LookupUtil
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment
import com.telmetia.stingray.user.presentation.UserViewModel
import com.telmetia.webtransport.exception.WebException

import io.reactivex.functions.Consumer

import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Shared Rx consumer; [classId] selects which callback runs against [target].
 */
class MainActivityLambda20(@JvmField val target: Any, @JvmField val classId: Int) : Consumer<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any) { // io.reactivex.functions.Consumer
        when (classId) {
            0 -> {
                (target as MainActivity).showError(o as Throwable)
            }
            1 -> {
                val baseMvvmFragment = target as BaseMvvmFragment
                // The emitted value is ignored; requireActivity throws IllegalStateException if
                // the fragment is no longer attached.
                baseMvvmFragment.fragmentHandler.pop(baseMvvmFragment.requireActivity())
            }
            2 -> {
                val th = o as Throwable
                val deviceSettingsBaseViewModel = target as DeviceSettingsBaseViewModel
                // Progress is turned off for every error type before exactly one dialog is
                // emitted.
                deviceSettingsBaseViewModel.customProgressSubject.onNext(false)
                // A WebException is handed whole to the Dialog constructor, while any other error
                // is reduced to a text message.
                if (th is WebException) {
                    deviceSettingsBaseViewModel.dialogSubject.onNext(Dialog(deviceSettingsBaseViewModel.resourceProvider.getString(R.string.generic_error), th, deviceSettingsBaseViewModel.clickListener))
                } else {
                    // SSL peer verification failures get a fixed message, and any other throwable
                    // uses localizedMessage, which can be null for a throwable with no message.
                    val string = if (th is SSLPeerUnverifiedException) {
                        "SSL peer verification failed"
                    } else {
                        th.localizedMessage
                    }
                    deviceSettingsBaseViewModel.dialogSubject.onNext(Dialog(deviceSettingsBaseViewModel.resourceProvider.getString(R.string.generic_error), string, deviceSettingsBaseViewModel.clickListener))
                }
            }
            // Ids 3, 4, 5 and the default branch ignore the emitted value and only set their view
            // model's progress flag to true.
            3 -> {
                (target as DeviceSettingsCteViewModel).progressSubject.onNext(true)
            }
            4 -> {
                (target as DeviceSettingsNdeViewModel).progressSubject.onNext(true)
            }
            5 -> {
                (target as LockReaderSettingsCTEViewModel).progressSubject.onNext(true)
            }
            6 -> {
                val deviceSettingsFragment = target as DeviceSettingsFragment
                // As with the credential range, a null or empty list is stored but disables the
                // fail mode spinner.
                val list = o as List<LookupModel>?
                deviceSettingsFragment.battFailValues = list
                if (list != null && !list.isEmpty()) {
                    if (deviceSettingsFragment.spinnerFailMode != null) {
                        val spinnerLookUpModelAdapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(deviceSettingsFragment.getActivity(), android.R.layout.simple_spinner_item, deviceSettingsFragment.battFailValues)
                        spinnerLookUpModelAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
                        deviceSettingsFragment.spinnerFailMode.setAdapter(spinnerLookUpModelAdapter)
                        val currWebDevice: AlWebDevice? = deviceSettingsFragment.currWebDevice
                        // With no current device the adapter is set but no selection is made; a
                        // device whose failMode is null selects index 0.
                        if (currWebDevice != null) {
                            val failMode = currWebDevice.failMode
                            if (failMode != null) {
                                // The position is looked up by the lookup key that matches the
                                // device's failMode.
                                deviceSettingsFragment.spinnerFailMode.setSelection(LookupUtil.getLookUpModelPositionByKey(deviceSettingsFragment.battFailValues, failMode))
                            } else {
                                deviceSettingsFragment.spinnerFailMode.setSelection(0)
                            }
                        }
                    }
                } else {
                    deviceSettingsFragment.spinnerFailMode.setEnabled(false)
                }
                // Runs after every branch above, so an ARGOS device always has its fail mode
                // spinner disabled, even when values were loaded.
                if (deviceSettingsFragment.deviceType == DeviceType.ARGOS) {
                    deviceSettingsFragment.spinnerFailMode.setEnabled(false)
                }
            }
            7 -> {
                val lockBleConfigDetailFragment = target as LockBleConfigDetailFragment
                val list2 = o as List<LookupModel>?
                lockBleConfigDetailFragment.relockValues = list2
                // With relock values present, the text view becomes clickable and shows the stored
                // delay with a unit, e.g. relockDelay 5 shows "5 sec"; a null relockDelay leaves
                // the text as it was.
                if (list2 != null && list2.size != 0) {
                    val textView = lockBleConfigDetailFragment.textRelockDelay
                    if (textView != null) {
                        textView.setOnClickListener(lockBleConfigDetailFragment)
                        if (lockBleConfigDetailFragment.lockPrmtrs.relockDelay != null) {
                            lockBleConfigDetailFragment.textRelockDelay.setText("${lockBleConfigDetailFragment.lockPrmtrs.relockDelay} sec")
                        }
                    }
                } else {
                    // A null or empty list disables the relock delay text instead.
                    lockBleConfigDetailFragment.textRelockDelay.setEnabled(false)
                }
            }
            8 -> {
                val newLockAdvancedSettingsFragment = target as NewLockAdvancedSettingsFragment
                val list3 = o as List<LookupModel>
                // The non-null cast means this handler expects a list, and the list is used only
                // for the adapter and not stored on the fragment.
                val spinnerLookUpModelAdapter2: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(newLockAdvancedSettingsFragment.getActivity(), android.R.layout.simple_spinner_item, list3)
                spinnerLookUpModelAdapter2.setDropDownViewResource(R.layout.spinner_dropdown)
                val spinner: Spinner? = newLockAdvancedSettingsFragment.readerSensitivitySpinner
                spinner!!.setAdapter(spinnerLookUpModelAdapter2)
            }
            9 -> {
                (target as AddEditInviteViewModel).progressSubject.onNext(false)
                (target as AddEditInviteViewModel).handleSaveError(o as Throwable)
            }
            10 -> {
                val myTeamDetailFragment = target as MyTeamDetailFragment
                val settingViewModel = o as SettingViewModel<*>
                // The spinner's view status is updated from the setting before any values are
                // loaded into it.
                myTeamDetailFragment.updateViewStatus(myTeamDetailFragment.spinnerType, settingViewModel)
                // ifPresent passes the held value, when one exists, to MainActivityLambda21 with
                // id 8, which casts it to a List<LookupModel> and sets it as the spinnerType
                // adapter.
                settingViewModel.value.ifPresent(MainActivityLambda21(myTeamDetailFragment, 8))
            }
            else -> {
                (target as UserViewModel).progressSubject.onNext(true)
            }
        }
    }
}
