/*
 * Routes one observer callback to one of five fragment behaviors, fixed by classId at
 * construction. Each branch casts the owner to its fragment type and the value to that branch's
 * payload. It then acts only if a lifecycle state check passes, so updates arriving while the view
 * is inactive are dropped, not queued.
 */
package com.telmetia.stingray.auth.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.signup.password.CreateAccountPasswordFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.ui.AllPendingFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

// classId selects which fragment's observer logic runs
class LoginFragmentObserver<T: BaseFragment> constructor(
    private val owner: T,
    private val classId: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // Ids 0 to 3 have their own branches and every other id falls to the last one. An owner of
        // another fragment type throws ClassCastException at the cast.
        when(classId) {
            0 -> {
                (owner as LoginFragment).run {
                    // The bare cast smart-casts value to a Pair for the lines below. Only Pair
                    // itself is checked at runtime, not its type arguments.
                    value as Pair<String, Throwable>
                    if (isCurrentStateResumed) {
                        setupViewsWhenLoginFailed()
                        vibrate(400)
                        // The first element must equal one of three exact strings. Any other, such
                        // as an unrecognised code, falls to showError with the Throwable from the
                        // second element.
                        when (value.first) {
                            "fp login error" -> {
                                DialogUtility.showError(
                                    mContext,
                                    getString(R.string.error_in_fingerprint_authentication),
                                    getString(R.string.error_cannot_login_with_fingerprint),
                                    LoginFragmentClickListener17(this, 0)
                                )
                            }
                            "account blocked" -> {
                                DialogUtility.showError(
                                    mContext,
                                    getString(R.string.error_account_blocked),
                                    getString(R.string.error_message_account_blocked),
                                    LoginFragmentClickListener17(this, 0)
                                )
                            }
                            "invalid username" -> {
                                // An invalid username gets a long snackbar on the coordinator
                                // layout instead of a dialog, and the Throwable is not used.
                                SnackbarUtility.showMessage(
                                    mContext,
                                    binding.loginCoordinatorLayout,
                                    -1,
                                    R.string.error_invalidCredentials,
                                    Snackbar.LENGTH_LONG
                                )
                            }
                            else -> {
                                showError(value.second)
                            }
                        }
                    } else Unit
                }
            }
            1 -> {
                (owner as CreateAccountPasswordFragment).run {
                    value as Boolean

                    if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        // True clears the confirmation field's error state. False marks the
                        // mismatch on the confirmation field and empties both password fields so
                        // the user re-enters them.
                        if (value) {
                            binding.passwordConfInputEditText.isErrorEnabled = false
                        } else {
                            binding.passwordInputEditText.error = ""
                            binding.passwordConfInputEditText.error = activity!!.resources.getText(R.string.dialog_error_signupMessageMismatchedPassword)
                            binding.registerPasswordId.setText("")
                            binding.registerVerifyPasswordId.setText("")
                        }
                    } else Unit
                }
            }
            2 -> {
                (owner as AllPendingFragment).run {
                    // The payload carries no data. Any emission, null included, acts as a signal
                    // to dismiss pull-to-refresh when the check passes.
                    value as Unit?
                    if (!isLifeCycleStateNotResumed()) {
                        dismissPullToRefresh()
                    } else Unit
                }
            }
            3 -> {
                (owner as WifiConfigurationFragment).run {
                    // The Boolean is never read: any emission, even false or null, shows the
                    // password layouts and hides the user and key-index layouts.
                    value as Boolean?
                    if (isCurrentStateResumed()) {
                        layoutPassword!!.visibility = View.VISIBLE
                        layoutShowPassword!!.visibility = View.VISIBLE
                        layoutUser!!.visibility = View.GONE
                        layoutKeyIndex!!.visibility = View.GONE
                    }
                }
            }
            else -> {
                (owner as GatewayManageLinkedDevicesFragment).run {
                    value as String?
                    if (isCurrentStateResumed()) {
                        // The action bar title comes from the current web device in
                        // DeviceSettingsController, not from the observed String, which is
                        // ignored.
                        setupActionBar(
                            true,
                            DeviceSettingsController.getInstance().currWebDevice.name
                        )
                        linkedDevicesExpandableList!!.setAdapter(linkedDevicesAdapter)
                        linkedDevicesExpandableList!!.setOnGroupClickListener(this)
                    }
                }
            }
        }
    }
}
