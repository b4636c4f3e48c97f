/*
 * Sends an observed value to one of six fragment reactions picked by classId, casting owner and
 * value per branch. Five branches act only after a lifecycle check; the account-deletion branch
 * always runs.
 */
package com.telmetia.stingray.auth.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.device.ui.AllPendingFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment
import com.telmetia.stingray.user.ui.accountdelete.AccountDeleteFragment

// classId selects which fragment's observer logic runs
class LoginFragmentObserver6 constructor(
    private val owner: BaseFragment,
    private val classId: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when(classId) {
            0 -> {
                (owner as LoginFragment).run {
                    // The value is not read, so any emission calls setupViewsWhenLoginFailed.
                    value as Boolean?
                    if (isCurrentStateResumed) {
                            setupViewsWhenLoginFailed()
                    } else Unit
                }
            }
            1 -> {
                (owner as CreateAccountUserFragment).run {
                    value as Boolean?
                    if (isCurrentStateResumed) {
                            // Any emission, whatever its value, pops the activity's back stack.
                            requireActivity().supportFragmentManager.popBackStack()
                    } else Unit
                }
            }
            2 -> {
                (owner as AllPendingFragment).run {
                    // This is a non-null cast, so a null emission fails here before the state
                    // check. A string is passed on to filter.
                    value as String
                    if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                            filter(value)
                    } else Unit
                }
            }
            3 -> {
                (owner as WifiConfigurationFragment).run {
                    value as Int
                    if (isCurrentStateResumed()) {
                        // Beyond the resumed check, the error code is forwarded to the view model
                        // only while the fragment is attached to an activity.
                        if (activity != null && isAdded) {
                           viewModel.onErrorImple(value)
                        }
                    }
                }
            }
            4 -> {
                (owner as GatewayManageLinkedDevicesFragment).run {
                    // This is a cast to non-null Boolean, so a null emission fails before the
                    // state check.
                    val showFab = value as Boolean
                    if (isCurrentStateResumed()) {
                        fabView!!.setVisibility(showFab)
                    } else Unit
                }
            }
            else -> {
                (owner as AccountDeleteFragment).run {
                    // A null value means success and a Throwable means failure. Progress is
                    // dismissed in both cases, with no lifecycle check.
                    val error = value as Throwable?
                    dismissProgress()
                    if (error == null) {
                        // Success is reported to result listeners under this key with an empty
                        // bundle.
                        setFragmentResult(
                            "user.account.deleted",
                            bundleOf()
                        )
                    } else {
                        showError(error)
                    }
                }
            }
        }
    }
}
