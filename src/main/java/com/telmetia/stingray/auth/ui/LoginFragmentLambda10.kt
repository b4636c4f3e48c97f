/*
 * Routes each emitted value to one of six fragment handlers chosen by classId, casting target and
 * value to the types that branch expects. Every branch acts only while its fragment is in a
 * resumed state, so values emitted while the screen is paused are dropped, not replayed later by
 * this class. If a classId is paired with the wrong fragment type, the `as` cast throws
 * ClassCastException on the first emission. Any classId outside 0 to 4 lands in the linked-devices
 * branch.
 */
package com.telmetia.stingray.auth.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateSoftAPFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

// Observer shared by several fragments; classId selects which fragment handles the value.
class LoginFragmentLambda10(val target: BaseFragment, val classId: Int) : Observer<Any?> {

	override fun onChanged(value: Any?) {
		when(classId) {
			0 -> { val fragment = target as LoginFragment
				if (fragment.isCurrentStateResumed()) fragment.resetPasswordField() }
			1 -> { val fragment = target as CreateAccountUserFragment
				// The value is a key string; null or any key other than the four below leaves the
				// password field as it is.
				val errorMessage = value as String?
				if (fragment.isCurrentStateResumed && errorMessage != null) {
					when(errorMessage) {
						"invalid format" -> {
							fragment.binding.passwordInputEditText.error = fragment.requireContext().resources.getText(R.string.dialog_error_signupMessageInvalidformat)
						}
						"short" -> {
							fragment.binding.passwordInputEditText.error = fragment.requireContext().resources.getText(R.string.dialog_error_signupMessagePasswordLength)
						}
						"empty" -> {
							fragment.binding.passwordInputEditText.error = fragment.requireContext().resources.getText(R.string.ui_loginRegisterSiteTypeHint)
						}
						"valid" -> {
							// Only "valid" turns the error display off; the other keys set a
							// message, which shows it.
							fragment.binding.passwordInputEditText.isErrorEnabled = false
						}
					}
				} }
			2 -> { val fragment = target as WifiConfigurationFragment
				if (fragment.isCurrentStateResumed() && fragment.isAdded) fragment.syncSuccessful() }
			3 -> { val fragment = target as FirmwareUpdateFragment
				val device = value as AlWebDevice?
				if (fragment.isCurrentStateResumed()) fragment.configure(device) }
			4 -> { val fragment = target as FirmwareUpdateSoftAPFragment
				if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
					fragment.viewModel.resetData()
					// popMore runs only when the host is ListDevicesActivity; under any other host
					// the view model is reset and nothing else happens.
					if (fragment.activity is ListDevicesActivity) {
						val activity = fragment.activity as ListDevicesActivity?
						activity!!.popMore()
					}
				} }
			else -> { val fragment = target as GatewayManageLinkedDevicesFragment
				val refreshedTime = value as String?
				if (fragment.isCurrentStateResumed()) {
					// The text is set even when refreshedTime is null; the !! throws if
					// lastRefreshedTime is null.
					fragment.lastRefreshedTime!!.text = refreshedTime
				} }
		}
	}
}
