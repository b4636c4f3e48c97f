/*
 * Receives one LiveData value and, by the integer given at construction, casts both the owner
 * fragment and the value to the types that branch expects, then updates that fragment's UI. Every
 * branch acts only while the owner is resumed, so a value arriving while it is not resumed does
 * nothing. A mismatched pairing of owner, id and value type fails with a ClassCastException at the
 * cast. Any id outside 0 to 3 falls through to the linked-devices branch.
 */
package com.telmetia.stingray.firmware.ui

import android.text.method.PasswordTransformationMethod
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.blecore.data.WifiData
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.ui.GatewayLinkedDeviceTypeAdapter
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment
import com.google.android.material.snackbar.Snackbar

// Shared observer; classId selects which fragment's handler runs.
class FirmwareUpdateFragmentObserver0(private val owner: BaseFragment, private val classId: Int) : Observer<Any> {
    override fun onChanged(data: Any) {

        when (classId) {
            0 -> {
                with((owner as FirmwareUpdateFragment)) {
                    if (isCurrentStateResumed()) {
                        // The data must be a Pair of message text and an Int; that Int becomes the
                        // last argument of showMessage, after the fixed short length.
                        SnackbarUtility.showMessage(
                            requireContext(),
                            view,
                            Snackbar.LENGTH_SHORT,
                            (data as Pair<*, *>).first as String,
                            (data.second as Int)
                        )
                    }
                }
            }
            1 -> {
                with((owner as CreateAccountUserFragment)) {
                    if (isCurrentStateResumed) {
                        // A Pair of validity flag and error text: true clears the last-name error,
                        // and false shows the text as the error.
                        val validation = data as Pair<Boolean, String>
                        if (validation.first) {
                            binding.lastNameInputEditText.isErrorEnabled = false
                        } else {
                            binding.lastNameInputEditText.error = validation.second
                        }
                    }
                }
            }
            2 -> {
                with((owner as WifiConfigurationFragment)) {
                    // The cast runs before the resume check, so a value of the wrong type throws
                    // even while the fragment is paused.
                    val wifiData = data as WifiData
                    if (isCurrentStateResumed()) {
                        // Fills the form from the stored network and locks SSID and security, so
                        // only user and password stay editable; the password is masked and
                        // show-password is unchecked to match.
                        editSSID!!.setText(wifiData.ssid)
                        editSSID!!.isEnabled = false
                        editUser!!.setText(wifiData.userName)
                        editPassword!!.setText(wifiData.password)
                        editPassword!!.transformationMethod =
                            PasswordTransformationMethod()
                        // The security value is used as a spinner position, so it must lie within
                        // the spinner's item range; true animates the change.
                        spinnerWifiSecurity!!.setSelection(wifiData.security, true)
                        spinnerWifiSecurity!!.isEnabled = false
                        editPassword!!.clearFocus()
                        showPasswordCheckBox!!.isChecked = false
                    }
                }
            }
            3 -> {
                with((owner as FirmwareUpdateSoftAPFragment)) {
                    // Checks the view lifecycle directly rather than isCurrentStateResumed; the
                    // data is ignored and only a disconnect message is shown.
                    if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        SnackbarUtility.disconnectMessage(context, view)
                    }
                }
            }
            else -> {
                with((owner as GatewayManageLinkedDevicesFragment)) {
                    if (isCurrentStateResumed()) {
                        // The first value builds the adapter from the view model's models and
                        // attaches it to modelList; later values only ask the view model to
                        // refresh, relying on the adapter already set.
                        if (gweDeviceTypeAdapter != null) {
                            viewModel.refreshModelsList()
                        } else {
                            val models = viewModel.generateModelsList()
                            gweDeviceTypeAdapter = GatewayLinkedDeviceTypeAdapter(
                                activity,
                                models,
                                this
                            )
                            modelList!!.adapter = gweDeviceTypeAdapter
                        }
                    }
                }
            }
        }
    }
}
