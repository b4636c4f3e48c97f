/*
 * Handles LiveData emissions for five fragments, with classId choosing both the type the target is
 * cast to and the type of the emitted value. Id 0 drives the login fingerprint flow from a status
 * pair. Ids 1 and 2 update progress views on the schedule and site-survey screens, id 3 redraws
 * firmware progress, and any other id shows a disconnect snackbar. Branches act only while the
 * fragment or its view is resumed, so emissions arriving at other times are dropped rather than
 * queued.
 */
package com.telmetia.stingray.auth.ui

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.firmware.data.FirmwareUpdateUi
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateSoftAPWifiFragment
import kotlin.Pair

class LoginFragmentPairObserver(val target: BaseFragment, val classId:Int): Observer<Any?> {
    override fun onChanged(t: Any?) {
        when(classId){
            0 ->{
                val target = target as LoginFragment
                val result = t as Pair<*, *>?
                with(target){
                    if (!isCurrentStateResumed)return@with
                    // The pair's first element is compared with the strings "success" and
                    // "failed", and anything else counts as another fingerprint error; the second
                    // element, when present, is a message string that replaces the default hint.
                    when(result!!.first){
                        //fingerprint is valid
                        "success" ->{
                            if (isAdded) {
                                binding.includeFingerprintLayout.fingerprintHint.setText(resources.getString(R.string.ui_fingerprintAuthSuccess))
                                DrawableCompat.setTint(binding.includeFingerprintLayout.fingerprintImage.drawable, ContextCompat.getColor(mContext, R.color.green))
                                binding.includeFingerprintLayout.progressIndicator.isIndeterminate =true
                                binding.includeFingerprintLayout.fingerprintLoginContainerText.setText(
                                    R.string.ui_logginInLabel)
                                binding.includeFingerprintLayout.fingerprintLoginContainerText.setTextColor(ContextCompat.getColor(mContext, R.color.apptheme_color))
                                // Login goes ahead only when a network is available: it sends the
                                // typed user name with an empty second argument to
                                // viewModel.login, then switches the views into their logging-in
                                // state.
                                if (isNetworkAvailable(false)) {
                                    viewModel.login(binding.includeLoginLayout.editLoginUser.text.toString(), "")
                                    setupViewsWhenLoginStart()
                                } else {
                                    handleNoInternetError()
                                }
                            }
                        }
                        //fingerprint not recognized
                        "failed" ->{
                            val msg = result.second as String?
                            if (isAdded) {
                                AlLog.w("Fingerprint Authentication Failed")
                                // A null or empty message falls back to the generic fingerprint
                                // failure string.
                                binding.includeFingerprintLayout.fingerprintHint.text= if(TextUtils.isEmpty(msg))resources.getString(R.string.ui_fingerprintAuthFail)else msg
                                DrawableCompat.setTint(binding.includeFingerprintLayout.fingerprintImage.drawable, ContextCompat.getColor(mContext, android.R.color.holo_red_light))
                                // The fragment's runnable is posted on its handler after the delay
                                // read from the default_fingerprint_state_update_delay integer
                                // resource, so both must exist before this emission arrives.
                                handler!!.postDelayed(runnable!!, resources.getInteger(R.integer.default_fingerprint_state_update_delay).toLong())
                            }
                        }
                        // any other fingerprint error
                        else ->{
                            val msg = result.second as String?

                            if (isAdded) {
                                DrawableCompat.setTint(binding.includeFingerprintLayout.fingerprintImage.drawable, ContextCompat.getColor(mContext, R.color.red))
                                // Here the fallback text is the locked-out message rather than the
                                // generic failure text, and the icon uses the app's red instead of
                                // the platform's holo red.
                                binding.includeFingerprintLayout.fingerprintHint.text= if(TextUtils.isEmpty(msg))
                                    getString(R.string.ui_errorFingerprintLockedOut)
                                else
                                    msg
                                handler!!.postDelayed(runnable!!, resources.getInteger(R.integer.default_fingerprint_state_update_delay).toLong())
                            }
                        }
                    }
                }
            }

            1 ->{
                val target = target as ScheduleListFragment
                // Every emission, whatever its Boolean value, shows the saving-schedules progress;
                // the cast assumes the host activity is a BaseActivity.
                val start = t as Boolean?
                with(target)
                {
                    (activity as BaseActivity).setProgress(getString(R.string.ui_saving_schedules))
                }
            }

            2 ->{
                val target = target as SiteSurveyFragment
                val completed = t as Boolean?
                if (target.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // This branch checks the view lifecycle rather than the fragment's own state.
                    // The circular progress is hidden only if it is currently shown, and then the
                    // disclaimer hint is set and made visible.
                    val view = target.circularProgress
                    if (view!!.isShown) {
                        target.circularProgress!!.visibility = View.GONE
                    }
                    target.siteSurveyHintTextView!!.setText(R.string.ui_siteSurveyDisclaimer)
                    target.siteSurveyHintTextView!!.visibility = View.VISIBLE
                }
            }

            3 ->{
                val target = target as FirmwareUpdateFragment
                val firmwareUpdateUi = t as FirmwareUpdateUi?
                with(target){
                    // Because with is inline, this return leaves onChanged entirely; otherwise the
                    // emitted progress, total and string id go to showUpdateUI.
                    if (!isCurrentStateResumed()) return
                    showUpdateUI(firmwareUpdateUi!!.progress, firmwareUpdateUi.total, firmwareUpdateUi.stringId)
                }
            }

            else ->{
                val target = target as FirmwareUpdateSoftAPWifiFragment
                val start = t as Boolean?

                target.run {
                    // Any emission shows the disconnect snackbar on the fragment's view while the
                    // fragment is resumed.
                    if (isCurrentStateResumed())
                        SnackbarUtility.disconnectMessage(context, view)

                }
            }
        }
    }
}
