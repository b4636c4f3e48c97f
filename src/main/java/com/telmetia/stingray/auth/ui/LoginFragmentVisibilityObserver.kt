/*
 * Dispatches LiveData emissions to one of four fragments chosen by classId. On the login screen, a
 * pair led by a Boolean switches between fingerprint and password sign-in. The other ids pop the
 * device list, show a site-survey snackbar from a string resource id, or restore the firmware
 * screen's action bar.
 */
package com.telmetia.stingray.auth.ui

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import kotlin.Pair

class LoginFragmentVisibilityObserver(
    val target: BaseFragment,
    val classId: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when(classId){
            0 ->{
                val target = target as LoginFragment
                val result = t as Pair<*, *>?
                target.run{
                    if (!isCurrentStateResumed)return@run
                    // A true first element selects fingerprint login: the switcher advances only
                    // if the password layout is showing, then the view model sets fingerprint mode
                    // and registers its listener, and the sign-up texts are hidden.
                    if (result!!.first as Boolean) {
                        if (binding.viewSwitcher.currentView === binding.includeLoginLayout.passwordLayout) {
                            binding.viewSwitcher.showNext()
                        }
                        viewModel.setAuthMethodFingerPrint()
                        viewModel.registerFingerPrintListener()
                        binding.noAccountTextView.visibility = View.INVISIBLE
                        binding.registerTextView.visibility = View.INVISIBLE
                    } else {

                        passwordView()
                        // On false, the password view is shown, and a non-empty second element
                        // prefills the user name field.
                        if (!TextUtils.isEmpty(result.second as CharSequence?)) {
                            binding.includeLoginLayout.editLoginUser.setText(result.second as CharSequence?)
                        }
                    }
                }
            }

            1 ->{
                val target = target as ScheduleListFragment
                val current = t as Boolean?

                with(target){
                    if (activity is ListDevicesActivity)(activity as ListDevicesActivity).popMore()
                }
            }

            2 ->{
                val target = target as SiteSurveyFragment
                val messageId = t as Int?
                if (target.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // The emitted Int is used as a string resource id, so a null value throws
                    // before any snackbar is shown.
                    val msg = target.getString(messageId!!)
                    SnackbarUtility.showMessage(target.context, target.view, -1, msg, Snackbar.LENGTH_SHORT)
                }
            }
            else ->{
                val target =target as FirmwareUpdateFragment
                val showAlert = t as Boolean?
                target.run {
                    // With inline run, this return exits onChanged; otherwise the action bar is
                    // reset, and the fragment is unregistered only when the host is a
                    // BaseActivity.
                    if (!isCurrentStateResumed()) return
                    setupActionBar(true, null)
                    if (activity is BaseActivity) {
                        (activity as BaseActivity).unregisterFragmentHandler(target)
                    }
                }
            }
        }
    }
}
