/*
 * A second tag-dispatched RxJava Consumer that routes emissions to login completion, web-device
 * loading for BLE screens, snackbar text, door-audit analytics, door-file update progress, lookup
 * lists and team invite results. Case 4 is the counterpart of the save flow started in
 * MainActivityLambda26 case 3. It reads each DbServerUpdateStatus, cancels, restarts or leaves the
 * view model's countdown timer, and pushes progress and snackbar events to the view model's
 * subjects. Case 8 merges invites into the team list and shows at most one confirmation dialog,
 * chosen by static flags on MyTeamListFragment.
 */
package com.telmetia.stingray

import android.os.CountDownTimer

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.logging.event.AlEventType
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.Operator
import com.telmetia.stingray.analytics.AuditAnalytics
import com.telmetia.stingray.common.data.DbServerUpdateStatus
import com.telmetia.stingray.common.data.SnackbarSetting
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.ui.FABViewLambda0
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.device.data.AuditStatus
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.myteam.ui.MyTeamListFragment
import com.telmetia.stingray.site.ui.SiteDetailFragment
import com.telmetia.stingray.user.ui.MyAccountWebListFragment
import com.telmetia.webtransport.exception.WebException

import io.reactivex.functions.Consumer

import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Collections

// Shared consumer; `$id` selects which callback runs against `$target`.
class MainActivityLambda27 : Consumer<Any> {

    /**
     * Ids above 9 fall to the final else, which treats the target as a MyAccountWebListFragment
     * and the value as a Throwable.
     */
    val `$id`: Int

    val `$target`: Any?

    constructor(`$target`: Any, `$id`: Int) {
        this.`$id` = `$id`
        this.`$target` = `$target`
    }

    override fun accept(t: Any?) {
        when (`$id`) {
            0 -> {
                (`$target` as MainActivity).onLoginSuccess()
            }
            // Makes the loaded device current in the activity and in both controller singletons,
            // so all three hold the same object.
            1 -> {run {
                val `$baseBleActivity`: BleBaseActivity = `$target` as BleBaseActivity
                `$baseBleActivity`.currentWebDevice = t as AlWebDevice
                DeviceSettingsController.getInstance().setCurrWebDevice(`$baseBleActivity`.currentWebDevice)
                DeviceListController.getInstance().setCurrentWebDevice(`$baseBleActivity`.currentWebDevice)
                // A non-empty mode already held by the activity overrides the mode on the freshly
                // loaded device; a null or empty mode leaves the loaded mode unchanged.
                if (`$baseBleActivity`.currentDeviceMode != null && !`$baseBleActivity`.currentDeviceMode.isEmpty()) {
                    `$baseBleActivity`.currentWebDevice.setDeviceMode(`$baseBleActivity`.currentDeviceMode)
                }
                // Access levels are refreshed only while the device detail screen is shown and the
                // list controller is in state NONE.
                val `$f` = `$baseBleActivity`.getDetailFragment()
                if (`$f` is DeviceDetailFragment) {
                    if (DeviceListController.getInstance().getDeviceState() === DeviceState.NONE) {
                        DeviceListController.getInstance().updateAccessLevels(`$baseBleActivity`.currentWebDevice, `$baseBleActivity`)
                    }
                }
            }}
            2 -> {
                (`$target` as BaseMvvmFragment).showSnackbar(t as String)
            }
            // Finishes a door audit: re-registers the controller as the BLE audit listener, turns
            // any error into an audit status, then stops the timer and logs the analytics.
            3 -> {run {
                val `$controller`: DoorSyncController = `$target` as DoorSyncController
                val `$t`: Throwable? = t as Throwable?
                AlBleDevice.setOnBleDBAuditsListener(`$controller`, `$controller`.mContext)
                // A null error leaves the status unchanged, but the timer is still stopped and the
                // analytics logged below.
                if (`$t` != null) {
                    if (`$t` is BleException) {
                        `$controller`.auditAnalytics.setStatus(AuditStatus.BLE_FAILURE)
                    }
                    // Status precedence: BLE_FAILURE followed by a web or unknown-host error
                    // becomes FAILURE, while such an error with no status yet becomes API_FAILURE.
                    // For example, a first WebException gives API_FAILURE.
                    if (AuditStatus.BLE_FAILURE == `$controller`.auditAnalytics.getStatus() && (`$t` is WebException || `$t` is UnknownHostException)) {
                        `$controller`.auditAnalytics.setStatus(AuditStatus.FAILURE)
                    }
                    if (`$controller`.auditAnalytics.getStatus() == null && (`$t` is WebException || `$t` is UnknownHostException)) {
                        `$controller`.auditAnalytics.setStatus(AuditStatus.API_FAILURE)
                    }
                }
                // Stopping and logging happen only when analytics exist, whether or not an error
                // arrived.
                val `$auditAnalytics`: AuditAnalytics? = `$controller`.auditAnalytics
                if (`$auditAnalytics` != null) {
                    `$auditAnalytics`.stopTimer()
                    `$controller`.auditAnalytics.logAuditAnalytics()
                }
            }}
            4 -> { 
                val `$viewModel`: com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel = `$target` as DeviceSettingsBaseViewModel
                // One setting object, preset with type -1 and length -2, serves both the initiate
                // and update snackbars.
                var `$snackbarSetting`: SnackbarSetting = SnackbarSetting()
                `$snackbarSetting`.setType(-1)
                `$snackbarSetting`.setLength(-2)
                when ((t as DbServerUpdateStatus).getStatus()) {
                    "success" -> {
                        // Success cancels the save countdown before reporting, so the countdown
                        // stops once the sync has finished.
                        `$viewModel`.cancelTimer()
                        AlLog.trackEvent(AlEventType.SUCCESS, "Update Door File", "Update Door File (210)")
                        `$viewModel`.getSnackbarTextIdSubject().onNext(R.string.ui_sync_successful)
                    }
                    "initiate" -> {
                        `$snackbarSetting`.setMessageId(R.string.ui_firmware_initiate)
                        `$viewModel`.getProgressSubject().onNext(false)
                        `$viewModel`.getSnackbarSubject().onNext(`$snackbarSetting`)
                    }
                    "update" -> {
                        `$snackbarSetting`.setMessageId(R.string.ui_update_from_server)
                        `$snackbarSetting`.setActionTextId(R.string.ui_dismiss)
                        `$snackbarSetting`.setClickListener(FABViewLambda0(`$viewModel`, 3))
                        `$viewModel`.getSnackbarSubject().onNext(`$snackbarSetting`)
                    }
                    "disconnected", "failure" -> {
                        `$viewModel`.cancelTimer()
                        AlLog.trackEvent(AlEventType.FAILURE, "Update Door File", "Update Door File (210)")
                        // Error code 11 maps to a fixed DNS-failure text; any other code shows the
                        // status's own message.
                        if ((t as DbServerUpdateStatus).getErrorCode() == 11) {
                            `$viewModel`.getSnackbarTextStringSubject().onNext("DNS Failure. Failed to resolve host IP. Confirm Host Configuration settings and try again. (ref. code 11)")
                        } else {
                            `$viewModel`.getSnackbarTextStringSubject().onNext((t as DbServerUpdateStatus).getMessage())
                        }
                    }
                    "successWC" -> {
                        // Marks the database write as complete and restarts the countdown from its
                        // full length by cancelling and then starting the same timer. When no
                        // timer exists, nothing is restarted.
                        `$viewModel`.writeDatabaseComplete = true
                        val `$timer`: CountDownTimer? = `$viewModel`.timer
                        if (`$timer` != null) {
                            `$timer`.cancel()
                            `$viewModel`.timer.start()
                        }
                    }
                    else -> AlLog.w("Unknown status")
                }
            }
            5 -> {
                (`$target` as DeviceSettingsCteViewModel).bleCredentialRangeValues = t as List<LookupModel>
            }
            6 -> {
                (`$target` as DeviceSettingsNdeViewModel).adaRelockDelayValues = t as List<LookupModel>
            }
            7 -> {
                DeviceSettingsFragment.handleError(`$target` as DeviceSettingsFragment, t as Throwable)
            }
            // Replaces the invite list with the emitted operators, appends them to the operator
            // list, and hands the sorted list to the fragment.
            8 -> {run {
                val `$fragment`: MyTeamListFragment = `$target` as MyTeamListFragment
                AlLog.d("List of Invites: %s", t as ArrayList<Operator>)
                `$fragment`.dismissProgress()
                if (`$fragment`.inviteList == null) {
                    `$fragment`.inviteList = ArrayList<Operator?>()
                }
                `$fragment`.inviteList.clear()
                `$fragment`.inviteList.addAll(t)
                `$fragment`.operatorList.addAll(`$fragment`.inviteList)
                // Collections.sort is stable, so three passes make role name the main key, invite
                // state the next, and last name the last. Two operators with equal role and invite
                // state therefore stay ordered by last name.
                Collections.sort(`$fragment`.operatorList, Operator.OPERATOR_LASTNAME_COMPARATOR)
                Collections.sort(`$fragment`.operatorList, Operator.OPERATOR_INVITE_COMPARATOR)
                Collections.sort(`$fragment`.operatorList, Operator.OPERATOR_ROLENAME_COMPARATOR)
                `$fragment`.dismissProgress()
                `$fragment`.setOperatorList(`$fragment`.operatorList as List<Operator>)
                // The role-update dialog takes precedence over the invite-resent dialog. Each flag
                // is cleared before its dialog opens, so one emission shows at most one dialog,
                // and a later emission shows it again only if the flag is set anew.
                if (MyTeamListFragment.OPERATOR_ROLE_UPDATE) {
                    MyTeamListFragment.setOperatorRoleUpdated(false)
                    DialogUtility.showConfirmationDialog(`$fragment`.context, `$fragment`.getString(R.string.ui_myteamUpdateConfirmationTitle), `$fragment`.getString(R.string.ui_myteamUpdateConfirmationMessage), `$fragment`.backClickListener)
                } else if (MyTeamListFragment.INVITE_RESENT) {
                    MyTeamListFragment.setInviteResent(false)
                    DialogUtility.showConfirmationDialog(`$fragment`.context, `$fragment`.getString(R.string.ui_myteamAddConfirmationTitle), `$fragment`.getString(R.string.ui_myteamInviteResentConfirmationMessage), `$fragment`.backClickListener)
                }
            }}
            9 -> {
                (`$target` as SiteDetailFragment).showError(t as Throwable)
            }
            else -> {
                (`$target` as MyAccountWebListFragment).showError(t as Throwable)
            }
        }
    }
}
