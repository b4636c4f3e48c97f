/*
 * Acts as one LiveData observer shared by several fragments, picking the fragment by classId,
 * casting baseFragment and value to the types that id expects, and updating that fragment's UI.
 * Ids 0 to 3 each name one fragment type, and any other id falls to the account-delete branch, so
 * 4 and -1 behave alike. A classId that does not match the fragment's real class, or a value of
 * the wrong type, makes a cast throw ClassCastException inside onChanged.
 */
package com.telmetia.stingray.device.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.signup.password.CreateAccountPasswordFragment
import com.telmetia.stingray.auth.ui.signup.password.CreateAccountPasswordViewModel
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment
import com.telmetia.stingray.user.ui.accountdelete.AccountDeleteFragment

class FragmentChangeObserver(val baseFragment:BaseFragment, val classId:Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (classId) {
            /*All Pending Fragment*/
            0 -> {
                (baseFragment as AllPendingFragment).apply {
                    // The value is ignored, and the change only triggers a refresh while resumed,
                    // matching AllPendingFragment's own setRefreshing observer.
                    if (!isLifeCycleStateNotResumed())
                        setRefreshing()
                }
            }
            /*Create Account Password Fragment*/
            1 -> {
                (baseFragment as CreateAccountPasswordFragment).apply {
                    val pwdError = value as String
                    if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        // Changes arriving while not resumed are dropped, and a string matching
                        // none of the four constants leaves the current error as it is.
                        when (pwdError) {
                            CreateAccountPasswordViewModel.PWD_EMPTY -> {
                                binding.passwordInputEditText.error = activity!!.resources.getText(R.string.ui_loginRegisterSiteTypeHint)
                            }
                            CreateAccountPasswordViewModel.PWD_LEN_SHORT -> {
                                binding.passwordInputEditText.error = activity!!.resources.getText(R.string.dialog_error_signupMessagePasswordLength)
                            }
                            CreateAccountPasswordViewModel.PWD_INVALID_FORMAT -> {
                                binding.passwordInputEditText.error = activity!!.resources.getText(R.string.dialog_error_signupMessageInvalidformat)
                            }
                            CreateAccountPasswordViewModel.PWD_VALID -> {
                                // A valid password clears the error by disabling it instead of
                                // setting an empty message.
                                binding.passwordInputEditText.isErrorEnabled = false
                            }
                        }
                    }
                }
            }
            /*Wifi Configuration Fragment*/
            2 -> {
                (baseFragment as WifiConfigurationFragment).apply {
                    val isChecked = value as Boolean
                    if (isCurrentStateResumed())
                        showPasswordCheckBox!!.isChecked = isChecked
                }
            }
            /*Linked devices list Fragment*/
            3 -> {
                (baseFragment as GatewayManageLinkedDevicesFragment).apply {
                    // Generics are erased at run time, so this cast checks only for ArrayList, and
                    // a wrong element type fails later where elements are read.
                    val deviceList = value as ArrayList<GatewayDevice>
                    if (isCurrentStateResumed()) {
                        linkedDevicesAdapter!!.updateList(deviceList)
                    }
                }
            }
            /*Account Delete Fragment*/
            else -> {
                (baseFragment as AccountDeleteFragment).apply {

                    val setPrgressBar = value as Boolean
                    // Only true shows progress, and this branch never hides progress already
                    // shown.
                    if (setPrgressBar) {
                        setProgress(getString(R.string.delete_account_progress))
                    }
                }
            }
        }
    }
}
