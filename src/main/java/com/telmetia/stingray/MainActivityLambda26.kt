/*
 * Dispatches RxJava Consumer callbacks by an integer tag: the constructor pairs a receiver with a
 * case number, and accept casts both the receiver and the emitted value to the types that case
 * expects. The cases dismiss progress, select spinner positions, handle door-sync failures, start
 * the settings save timer, report save errors, and fill lookup-driven widgets on device-settings
 * and site-detail screens. No state is kept beyond the two constructor fields, so one instance can
 * receive any number of emissions.
 */
package com.telmetia.stingray

import android.text.TextUtils
import android.widget.Spinner

import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.device.data.SyncSteps
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModelTimer
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.myteam.ui.MyTeamListFragment
import com.telmetia.stingray.site.ui.SiteDetailFragment
import com.telmetia.stingray.user.ui.MyAccountWebListFragment

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import javax.net.ssl.SSLPeerUnverifiedException

// Shared consumer; `$id` selects which callback runs against `$target`.
class MainActivityLambda26 : Consumer<Any> {

    /**
     * Chosen once at construction; any value without its own branch runs the final else case,
     * which expects a MyAccountWebListFragment target.
     */
    val `$id`: Int

    /**
     * Each branch casts this to its own receiver type, so a target that does not match the id
     * throws ClassCastException inside accept.
     */
    val `$target`: Any?

    constructor(`$target`: Any, `$id`: Int) {
        this.`$id` = `$id`
        this.`$target` = `$target`
    }

    override fun accept(t: Any?) {
        when (`$id`) {
            0 -> { 
                (`$target` as MainActivity).dismissProgress()
            }
            // The emitted value is a zero-based position, so 2 selects the third entry.
            1 -> { 
                (`$target` as Spinner).setSelection(t as Int)
            }
            // Resets the controller's sync state and records GET_WEB_DEVICE as the failed
            // analytics step. It then passes on an SSL peer error as a fresh
            // SSLPeerUnverifiedException with a fixed message, and any other error as the cause of
            // a plain Exception.
            2 -> { 
                val `$controller`: DoorSyncController = `$target` as DoorSyncController
                val `$t`: Throwable = t as Throwable
                `$controller`.syncState = 0
                DoorSyncController.addFailureStepToAnalytics(SyncSteps.GET_WEB_DEVICE)
                `$controller`.handleException(if (`$t` is SSLPeerUnverifiedException) SSLPeerUnverifiedException("SSL peer verification failed") else java.lang.Exception(`$t`))
            }
            // Runs when the save subscription starts. It turns progress on and keeps the started
            // countdown timer on the view model, so the status handler in MainActivityLambda27 can
            // later cancel or restart it.
            3 -> { 
                val `$viewModel`: com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel = `$target` as DeviceSettingsBaseViewModel
                val `$disposable`: Disposable = t as Disposable
                `$viewModel`.getProgressSubject().onNext(true)
                `$viewModel`.timer = DeviceSettingsBaseViewModelTimer(`$viewModel`).start()
            }
            4 -> { 
                (`$target` as DeviceSettingsCteViewModel).handleSaveSettingsError(t as Throwable)
            }
            // Stores the propped-door lookup list even when it is null. A null or empty list
            // disables the field. Otherwise the field becomes clickable and, when the device has a
            // trigger such as 30, shows "30 sec"; CTE devices also toggle the label and field by
            // the delay-enable flag.
            5 -> { 
                val `$fragment`: DeviceSettingsFragment = `$target` as DeviceSettingsFragment
                val `$list`: List<LookupModel>? = t as List<LookupModel>?
                `$fragment`.proppedDoorValues = `$list`
                if (`$list` != null && `$list`.isNotEmpty()) {
                    if (`$fragment`.textProppedDoor != null) {
                        `$fragment`.textProppedDoor.setOnClickListener(`$fragment`)
                        if (`$fragment`.currWebDevice.getProppedDoorTrigger() != null) {
                            `$fragment`.textProppedDoor.setText(StringBuilder().append(`$fragment`.currWebDevice.getProppedDoorTrigger()).append(" sec").toString())
                            if (`$fragment`.deviceType != null && `$fragment`.deviceType == DeviceType.CTE) {
                                `$fragment`.activateLabelAndButtonView(`$fragment`.currWebDevice.getDoorPropDelayEnable(), `$fragment`.textProppedDoorLabel, `$fragment`.textProppedDoor)
                            }
                        }
                    }
                } else {
                    if (`$fragment`.textProppedDoor != null) {
                        `$fragment`.textProppedDoor.setEnabled(false)
                    }
                }
            }
            6 -> { 
                (`$target` as MyTeamListFragment).showError(t as Throwable)
            }
            // Installs the site-type list in the picker and selects the entry whose key equals the
            // facility's site type. With keys A, B, C and site type B, the loop stops at index 1;
            // with no match, index 0 stays selected.
            7 -> {run {
                val `$fragment`: SiteDetailFragment = `$target` as SiteDetailFragment
                `$fragment`.siteTypes = t as List<LookupModel>
                val `$adapter`: SpinnerLookUpModelAdapter = SpinnerLookUpModelAdapter(`$fragment`.activity, android.R.layout.simple_spinner_item, `$fragment`.siteTypes)
                `$adapter`.setDropDownViewResource(R.layout.spinner_dropdown)
                `$fragment`.siteTypePicker.setAdapter(`$adapter`)
                if (!TextUtils.isEmpty(`$fragment`.facility.getSiteType())) {
                    var `$i`: Int = 0
                    for (`$index` in 0 until `$fragment`.siteTypes.size) {
                        if (`$fragment`.siteTypes[`$index`].key.compareTo(`$fragment`.facility.getSiteType()) == 0) {
                            `$i` = `$index`
                            break
                        }
                    }
                    `$fragment`.siteTypePicker.setSelection(`$i`)
                } else {
                    // With no site type set, non-Operator accounts see the required hint, while
                    // Operator or missing accounts see the not-specified hint. The picker then
                    // moves onto the hint position.
                    val `$account`: Account? = `$fragment`.account
                    if (`$account` != null && !`$account`.getRoleName().equals("Operator")) {
                        `$adapter`.setHint(`$fragment`.getString(R.string.ui_hintRequired))
                    } else {
                        `$adapter`.setHint(`$fragment`.getString(R.string.ui_notSpecified))
                    }
                    `$fragment`.siteTypePicker.setSelection(`$adapter`.getHintPosition())
                }
            }}
            else -> { 
                (`$target` as MyAccountWebListFragment).let {
                    // Only a host activity of type BaseDrawerActivity shows the dialog; any other
                    // host, or none, leaves the emission without effect.
                    if (it.getActivity() is BaseDrawerActivity) {
                        (it.getActivity() as BaseDrawerActivity).showSiteTypeSpinnerDialog()
                    }
                }
            }
        }
    }
}
