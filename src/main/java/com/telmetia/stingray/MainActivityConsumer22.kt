/*
 * Routes one RxJava Consumer callback to one of several unrelated receivers, picking the body by
 * the caseId fixed at construction. Each branch casts both the stored receiver and the emitted
 * value to the types that case expects, so a receiver or value that does not match its caseId
 * throws ClassCastException when accept runs. Case 0 handles login failures for MainActivity and
 * branches on the WebException code and message. Cases 1 to 8 push the value into a view, a view
 * model subject or a settings fragment. Any other caseId treats the receiver as a UserViewModel
 * and turns its progress off.
 */
package com.telmetia.stingray

import android.view.View
import android.widget.TextView

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.user.data.Operator
import com.telmetia.stingray.auth.ui.LoginFragment
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel
import com.telmetia.stingray.device.presentation.LockReaderSettingsCTEViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel
import com.telmetia.stingray.user.presentation.UserViewModel
import com.telmetia.stingray.user.ui.MyAccountWebListFragment2
import com.telmetia.webtransport.exception.WebException

import io.reactivex.functions.Consumer

import java.util.Locale

// Shared consumer; caseId selects which receiver type and body is used.
class MainActivityConsumer22(private val receiver: Any, private val caseId: Int) : Consumer<Any> {
    override fun accept(obj: Any) {
        when (caseId) {
            0 -> {
                val activity = receiver as MainActivity
                val error = obj as Throwable

                run {
                    // Web errors get code- and message-specific handling; any other Throwable
                    // falls to the generic branch at the bottom.
                    if (error is WebException) {
                        var exception: WebException = error
                        if (activity.mainFragment != null && activity.mainFragment is LoginFragment) {
                            (activity.mainFragment as LoginFragment).setupViewsWhenLoginFailed()
                            // A NOT_FOUND error drops the stored fingerprint email and user id and
                            // sends the login screen back to password entry.
                            if (WebException.WebExceptionType.NOT_FOUND == exception.errorCode) {
                                AlFingerprintUtility.removeUserFingerprintEmail()
                                AlFingerprintUtility.removeUserIdFingerprint()
                                SnackbarUtility.showMessage(activity, activity.findViewById<View>(R.id.mainFragment), -1, exception.message, 0)
                                (activity.mainFragment as LoginFragment).passwordView()
                                // run is inline, so this return leaves accept itself, and the
                                // dismissProgress call and dialogs below are skipped on this path.
                                return
                            }
                        }

                        activity.dismissProgress()

                        if (activity.mainFragment != null && activity.mainFragment is LoginFragment) {
                            (activity.mainFragment as LoginFragment).setupViewsWhenLoginFailed()
                        }

                        if (exception != null) {
                            AlLog.e(exception)

                            // The match is a substring test of the localized message against the
                            // localized operator-not-found text.
                            if (exception.getMessage(activity).contains(activity.getString(R.string.ui_operatorNotFound))) {
                                // The emailVerified flag makes this two-step: the first
                                // operator-not-found error sets it and requests the app token
                                // again, and a second one opens the account list instead.
                                if (!activity.emailVerified) {
                                    activity.emailVerified = true
                                    activity.getAppToken()
                                } else {
                                    activity.addMainFragment(MyAccountWebListFragment2.newInstance(false, null), FragmentTags.ACCOUNT_LIST.toString(), true)
                                }
                            } else if (exception.errorCode == WebException.WebExceptionType.UNAUTHORIZED && exception.getMessage(activity).lowercase(Locale.getDefault()).contains("email not verified")) {
                                // This branch matches UNAUTHORIZED errors whose message contains
                                // "email not verified" in any letter case, for example "Email Not
                                // Verified". Clearing the flag means a later operator-not-found
                                // error requests the token again.
                                activity.emailVerified = false
                                DialogUtility.showPositiveNegativeDialog(activity,
                                        activity.getString(R.string.dialog_error_verification_required_title),
                                        activity.getString(R.string.dialog_error_verification_required_message),
                                        activity.getString(R.string.dialog_error_resend_verification),
                                        activity.getString(android.R.string.ok),
                                        R.drawable.ic_fail,
                                        activity.resendVerificationListener,
                                        null)
                            } else {
                                // A message carrying the Auth0 rules marker is replaced by the
                                // app's own password-rule text before it is shown.
                                if (exception.getMessage(activity).contains("Follow the Auth0 rules :")) {
                                    val message = activity.getString(R.string.passwordRuleOrcaReturn)
                                    exception = WebException(message)
                                }
                                DialogUtility.showException(activity, exception)
                            }

                            // The error is logged a second time, tagged "loginReceiver." plus the
                            // string form of its error code.
                            AlLog.e(exception, "loginReceiver." + exception.errorCode)
                        } else {
                            DialogUtility.showError(activity, activity.getString(R.string.generic_error), activity.getString(R.string.exception_unknown))
                            AlLog.e(activity.getString(R.string.generic_error))
                        }
                    } else {
                        // For errors that are not WebExceptions, the login views are reset only
                        // when the login fragment is the current main fragment.
                        if (activity.mainFragment != null && activity.mainFragment is LoginFragment) {
                            (activity.mainFragment as LoginFragment).setupViewsWhenLoginFailed()
                        }

                        activity.dismissProgress()
                        DialogUtility.showError(activity, error as Exception)
                    }
                }
            }
            // The emitted String becomes the TextView's text.
            1 -> (receiver as TextView).text = obj as String
            2 -> (receiver as DeviceSettingsBaseViewModel).progressSubject.onNext(true)
            // Cases 3 to 5 each hand the error to the save-settings error handler of their own
            // view model type.
            3 -> (receiver as DeviceSettingsCteViewModel).handleSaveSettingsError(obj as Throwable)
            4 -> (receiver as DeviceSettingsNdeViewModel).handleSaveSettingsError(obj as Throwable)
            5 -> (receiver as LockReaderSettingsCTEViewModel).handleSaveSettingsError(obj as Throwable)
            // The relock-delay choices are stored on the fragment even when null, so the fragment
            // holds the last emitted list.
            6 -> {
                val fragment = receiver as DeviceSettingsFragment
                val list = obj as List<String>?
                fragment.relockValues = list
                // A non-empty list makes the field tappable, with the fragment as its click
                // listener. The field shows the device's current delay only when the device has
                // one.
                if (list != null && !list.isEmpty()) {
                    val textRelockDelay = fragment.textRelockDelay
                    if (textRelockDelay != null) {
                        textRelockDelay.setOnClickListener(fragment)
                        val currWebDevice: AlWebDevice? = fragment.currWebDevice
                        if (currWebDevice != null && currWebDevice.relockDelay != null) {
                            // A relockDelay of 5 shows as "5 sec".
                            fragment.textRelockDelay.text = fragment.currWebDevice.relockDelay.toString() + " sec"
                        }
                    }
                } else {
                    // A null or empty list disables the relock-delay field.
                    fragment.textRelockDelay.isEnabled = false
                }
            }
            // Same pattern as case 6, but for the ADA relock delay, which is read from lockPrmtrs
            // instead of the web device.
            7 -> {
                val fragment = receiver as LockBleConfigDetailFragment
                val list = obj as List<String>?
                fragment.adaRelockValues = list
                if (list != null && list.size != 0) {
                    val textADARelockDelay = fragment.textADARelockDelay
                    if (textADARelockDelay != null) {
                        textADARelockDelay.setOnClickListener(fragment)
                        if (fragment.lockPrmtrs.adaRelockDelay != null) {
                            fragment.textADARelockDelay.text = fragment.lockPrmtrs.adaRelockDelay.toString() + " sec"
                        }
                    }
                } else {
                    fragment.textADARelockDelay.isEnabled = false
                }
            }
            // A null Operator is accepted and clears operatorDetail.
            8 -> (receiver as AddEditInviteViewModel).operatorDetail = obj as Operator?

            else -> (receiver as UserViewModel).progressSubject.onNext(false)
        }
    }
}
