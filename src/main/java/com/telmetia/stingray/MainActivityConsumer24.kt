/*
 * Routes one RxJava callback to a receiver picked by caseId, casting the receiver and the value to
 * each case's types. The cases cover progress and snackbar updates on settings view models, error
 * display, and filling the ADA relock and propped-door delay fields from an emitted list of
 * choices. Any caseId outside 0 to 6 expects a MyTeamListFragment and a Boolean.
 */
package com.telmetia.stingray

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.stingray.commission.ui.CommissionNeedHelpFragment
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment
import com.telmetia.stingray.myteam.ui.MyTeamListFragment
import com.telmetia.webtransport.exception.WebException

import io.reactivex.functions.Consumer

// Shared consumer; caseId selects which receiver type and body is used.
class MainActivityConsumer24(private val receiver: Any, private val caseId: Int) : Consumer<Any> {
    override fun accept(obj: Any) {
        when (caseId) {
            // Any emission rebuilds the options menu; the value is ignored.
            0 -> (receiver as MainActivity).invalidateOptionsMenu()
            1 -> {
                val fragment = receiver as CommissionNeedHelpFragment
                val error = obj as Throwable
                AlLog.e(error)
                fragment.showError(error)
            }
            2 -> (receiver as BaseMvvmFragment).showSnackbar(obj as WebException)
            3 -> {
                val model = receiver as DeviceSettingsBaseViewModel
                val error = obj as Throwable
                // Progress is switched off before the snackbar shows the error message, which may
                // be null if the Throwable has none.
                model.progressSubject.onNext(false)
                model.snackbarTextStringSubject.onNext(error.message)
            }
            4 -> (receiver as DeviceSettingsCteViewModel).progressSubject.onNext(true)
            5 -> {
                val fragment = receiver as DeviceSettingsFragment
                val list = obj as List<String>?
                fragment.adaRelockValues = list
                // Unlike case 6 of the relock handler, the field is wired up only when the
                // fragment also has a current web device. A non-empty list with no device leaves
                // the field untouched rather than disabling it.
                if (list != null && !list.isEmpty()) {
                    if (fragment.currWebDevice != null) {
                        val textADARelockDelay = fragment.textADARelockDelay
                        if (textADARelockDelay != null) {
                            textADARelockDelay.setOnClickListener(fragment)
                            if (fragment.currWebDevice.adaRelockDelay != null) {
                                // An adaRelockDelay of 10 shows as "10 sec".
                                fragment.textADARelockDelay.text = fragment.currWebDevice.adaRelockDelay.toString() + " sec"
                            }
                        }
                    }
                } else {
                    fragment.textADARelockDelay.isEnabled = false
                }
            }
            // The propped-door delay choices are stored even when null. A non-empty list makes the
            // field tappable and shows the current doorPropDelay when one is set.
            6 -> {
                val fragment = receiver as LockBleConfigDetailFragment
                val list = obj as List<String>?
                fragment.proppedDoorValues = list
                if (list != null && list.size != 0) {
                    val textProppedDoor = fragment.textProppedDoor
                    if (textProppedDoor != null) {
                        textProppedDoor.setOnClickListener(fragment)
                        if (fragment.lockPrmtrs.doorPropDelay != null) {
                            fragment.textProppedDoor.text = fragment.lockPrmtrs.doorPropDelay.toString() + " sec"
                            val deviceType = fragment.deviceType
                            // Only CTE devices with a non-null doorPropDelayEnable value pass it
                            // to activateView, together with the label and value views. Other
                            // device types keep their current view state.
                            if (deviceType != null && deviceType == DeviceType.CTE
                                    && fragment.config.lockPrmtrs.doorPropDelayEnable != null) {
                                LockBleConfigDetailFragment.activateView(fragment.config.lockPrmtrs.doorPropDelayEnable,
                                        fragment.textProppedDoorLabel, fragment.textProppedDoor)
                            }
                        }
                    }
                } else {
                    // A null or empty list disables the propped-door field.
                    fragment.textProppedDoor.isEnabled = false
                }
            }

            else -> {
                val fragment = receiver as MyTeamListFragment
                val showProgress = obj as Boolean
                // true shows the fragment's progress indicator and false hides it.
                if (showProgress) {
                    fragment.setProgress()
                } else {
                    fragment.dismissProgress()
                }
            }
        }
    }
}
