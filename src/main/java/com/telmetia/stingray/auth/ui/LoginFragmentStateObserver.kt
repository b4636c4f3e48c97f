/*
 * Holds two observer classes, each dispatching LiveData updates to several fragments, with classId
 * choosing the fragment type and the value type to cast to. The first updates the login state,
 * warns about unsaved schedule changes, shows site-survey percent and firmware success, and resets
 * a SoftAP flow. The second handles fingerprint commands, password-confirmation errors, audit
 * reloads, Wi-Fi scan results and linked-device visibility. In both, the else branch catches every
 * id not matched above.
 */
package com.telmetia.stingray.auth.ui

import com.telmetia.blecore.data.WifiData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.stingray.BaseDrawerActivityCallback
import com.telmetia.stingray.MainActivityCallback
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.exceptions.KeyInvalidatedException
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.device.ui.AllPendingFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateSoftAPWifiFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

class LoginFragmentStateObserver (val target: BaseFragment, val classId:Int): Observer<Any?> {

    override fun onChanged(t: Any?) {
        when(classId){
            0 -> with(target as LoginFragment){
                val state = t as String?
                if (!isCurrentStateResumed)return@with
                updateViews(state!!)}

            1 -> {
                val target = target as ScheduleListFragment
                // Each emission opens the unsaved-changes dialog with cancel and leave labels, and
                // hands the target with ids 4 and 5 to the two callback objects; the emitted
                // Boolean is not inspected.
                val dirty = t as Boolean?
                DialogUtility.showPositiveNegativeDialog(target.context, target.getString(R.string.ui_unsavedChangeTitle), target.getString(R.string.ui_unsavedChangeMessage), target.getString(android.R.string.cancel), target.getString(R.string.ui_leave), R.drawable.ic_fail, BaseDrawerActivityCallback(target, 4), MainActivityCallback(target, 5))
            }

            2 ->{
                val target = target as SiteSurveyFragment
                val newProgress = t as Int?
                if (target.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // Formats the emitted Int through the ui_siteSurveyProgress string, only while
                    // the view lifecycle is RESUMED.
                    target.siteProgressPercentTextView!!.text =target.getString(R.string.ui_siteSurveyProgress, newProgress)
                }
            }

            3 ->{
                val target =  target as FirmwareUpdateFragment
                val friendlyName = t as String?
                with(target){
                    if (!isCurrentStateResumed())return
                    showSuccessUI(friendlyName)
                }
            }

            else ->{
                val target = target as FirmwareUpdateSoftAPWifiFragment
                val failed = t as Boolean?

                target.run {
                    // View-model data is reset first, and popMore follows only when the host is a
                    // ListDevicesActivity; any other host just gets the reset.
                    if (isCurrentStateResumed()) {
                        viewModel.resetData()
                        if (activity is ListDevicesActivity) {
                            (activity as ListDevicesActivity).popMore()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Uses its own id mapping, separate from the class above, so id 0 here means fingerprint commands
 * rather than login state text.
 */
class LoginFragmentStateObserver2(
    val fragment: BaseFragment,
    val classId: Int
) : Observer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: Any?) {
        when (classId) {
            0 -> {
                val f = (fragment as LoginFragment)
                val command = t as String?
                if (f.isCurrentStateResumed() && command != null) {
                    // Commands are matched as exact strings; a null or unrecognized command does
                    // nothing.
                    when (command) {
                        "listen to fp" -> try {
                            // With a fingerprint utility present, listening starts only while the
                            // fragment is visible; without one, the view model switches to the
                            // password view. A KeyInvalidatedException from startListening goes to
                            // the view model instead of propagating.
                            if (f.fingerprintUtility != null) {
                                if (f.isVisible) {
                                    f.fingerprintUtility!!.startListening(f.mContext)
                                }
                            } else {
                                f.viewModel.displayPasswordView()
                            }
                        } catch (e: KeyInvalidatedException) {
                            f.viewModel.handleKeyInvalidatedException()
                        }
                        "stop listening to fp" -> if (f.fingerprintUtility != null) {
                            f.fingerprintUtility!!.stopListening()
                        }
                        "display prompt" -> f.fingerprintUtility!!.displayBiometricPrompt(
                                f.mContext,
                                true
                            ) { f.viewModel.displayPasswordView() }
                    }
                }
            }
            1 -> {
                val f = (fragment as CreateAccountUserFragment)
                val pair = (t as Pair<Boolean, CharSequence?>)
                if (f.isCurrentStateResumed) {
                    // A true first element clears the confirm-password error by disabling the
                    // error state; false sets the second element as the error text.
                    if (pair.first) {
                        f.binding.passwordConfInputEditText.isErrorEnabled = false
                    } else {
                        f.binding.passwordConfInputEditText.error = pair.second
                    }
                }
            }
            2 -> {
                val f = (fragment as AllPendingFragment)
                // No value is read: getAudits runs on each emission for which
                // isLifeCycleStateNotResumed returns false.
                if (!f.isLifeCycleStateNotResumed()) {
                    f.getAudits()
                }
            }
            3 -> {
                val f = (fragment as WifiConfigurationFragment)
                val list = t as List<WifiData>
                if (f.isCurrentStateResumed()) {
                    // The scan list goes to the view model first, then replaces the adapter's
                    // data, and notifyDataSetChanged redraws every row.
                    if (f.activity != null && f.isAdded) {
                        f.viewModel.onWifiScanResultImpl(list)
                        f.networkListAdapter!!.updateScanData(list)
                        f.networkListAdapter!!.notifyDataSetChanged()
                    }
                }
            }
           else -> {
               val f = (fragment as GatewayManageLinkedDevicesFragment)
               val pair = (t as Pair<Number, Number>)
               if (f.isCurrentStateResumed()) {
                   // Each Number passes through toInt() straight into visibility, so the sender
                   // must emit View constants such as View.VISIBLE or View.GONE; the first element
                   // sets modelList and the second sets the last-refreshed layout.
                   f.modelList!!.visibility = pair.first.toInt()
                   f.layoutLastRefreshedTime!!.visibility = pair.second.toInt()
               }
           }
        }
    }

}
