/*
 * Dispatches an observed value to one of five fragment reactions chosen by classId, casting owner
 * and value to each branch's types. Each branch acts only after a lifecycle check. The branches
 * cover fingerprint setup on login, first-name validation on sign-up, sync clearing, BLE error
 * snackbars and gateway firmware list updates.
 */
package com.telmetia.stingray.auth.ui

import androidx.lifecycle.Observer
import com.telmetia.core.exception.BleException
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserFragment
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel
import com.telmetia.stingray.device.ui.AllPendingFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

// classId selects which fragment's observer logic runs
class LoginFragmentObserver7<T: BaseFragment> constructor(
    private val owner: T,
    private val classId: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when(classId) {
            0 -> {
                (owner as LoginFragment).run {
                    value as Boolean?
                    if (isCurrentStateResumed) {
                            // Every emission builds a fresh fingerprint utility and registers the
                            // fragment as its biometric listener, replacing any earlier instance
                            // in the field.
                            fingerprintUtility = AlFingerprintUtility()
                            fingerprintUtility?.setBiometricListener(this@run)
                    } else Unit
                }
            }
            1 -> {
                (owner as CreateAccountUserFragment).run {
                    value as Pair<Boolean, CharSequence>
                    if (isCurrentStateResumed) {
                        // True clears the first-name error state. False shows the second element
                        // as the error text.
                        if (value.first) {
                            with(this) {
                                binding.firstNameInputEditText.isErrorEnabled = false
                            }
                        } else {
                                binding.firstNameInputEditText.error = value.second
                        }
                    } else Unit
                }
            }
            2 -> {
                (owner as AllPendingFragment).run {
                    // The value carries no data. Any emission, null included, clears sync when the
                    // check passes.
                    value as Unit?
                    if (!isLifeCycleStateNotResumed()) {
                        clearSync()
                    }
                }
            }
            3 -> {
                (owner as WifiConfigurationFragment).run {
                    val bleException = value as BleException?
                    if (isCurrentStateResumed() && isVisible) {
                        SnackbarUtility.showMessage(
                            context,
                            view,
                            -1,
                            if(bleException != null) bleException.message else null,
                            Snackbar.LENGTH_SHORT
                        )
                    } else Unit
                }
            }
            else -> {
                (owner as GatewayManageLinkedDevicesFragment).run {
                    // This is a non-null cast where only ArrayList is checked at runtime, so
                    // element types reach the adapter unchecked.
                    val firmwareUpdates = value as ArrayList<GatewayFirmwareUpdateModel>
                    if (isCurrentStateResumed()) {
                        gweDeviceTypeAdapter!!.updateList(firmwareUpdates)
                    }
                }
            }
        }
    }
}
