/*
 * Dispatches each emitted value by classId to one of five fragment handlers, casting target and
 * value to that branch's types. Each branch is gated on its fragment being resumed. The
 * linked-devices branch is reached by any classId outside 0 to 3. It also needs an available
 * network before it sets a progress message and asks the view model for the firmware list.
 */
package com.telmetia.stingray.auth.ui

import androidx.lifecycle.Observer

import com.telmetia.stingray.MainActivityLambda10
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.device.ui.AllDevicesFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

import kotlin.Pair

// Observer shared by several fragments; classId selects which fragment handles the value.
class LoginFragmentObserver0(val target: BaseFragment, val classId: Int) : Observer<Any?> {

	override fun onChanged(value: Any?) {
		when(classId) {
			0 -> { val fragment = target as LoginFragment
				if (fragment.isCurrentStateResumed())
					fragment.setupViewsWhenLoginStart() }
			1 -> { val fragment = target as CreateAccountRegisterFingerprintFragment
				if (fragment.isCurrentStateResumed) {
					// The message formats the stored fingerprint email into the error string.
					// MainActivityLambda10 with classId 1 is handed to the dialog as its final
					// argument.
					DialogUtility.showError(
						fragment.getContext(),
						fragment.getString(R.string.ui_enableFingerprint),
						fragment.getString(R.string.error_fingerprintEnabledElsewhere, AlFingerprintUtility.getUserFingerprintEmail()),
						MainActivityLambda10(
							fragment,
							1
						)
					)
				} }
			2 -> { val fragment = target as AllDevicesFragment
				// Runs only while the view is resumed.
				if (!fragment.isLifeCycleStateNotResumed) fragment.clearSync() }
			3 -> { val fragment = target as WifiConfigurationFragment
				val result = value as Pair<*, *>?
				if (fragment.isCurrentStateResumed()) {
					// For Pair(true, false), the IP radio button is checked and the DNS one
					// unchecked; a null pair throws at result!!.
					fragment.radioBtnIp!!.isChecked = result!!.first as Boolean
					fragment.radioBtnDns!!.isChecked = result.second as Boolean
				} }
			else -> { val fragment = target as GatewayManageLinkedDevicesFragment
				val model = value as GatewayFirmwareUpdateModel?
				if (fragment.isCurrentStateResumed() && fragment.isNetworkAvailable()) {
					fragment.setProgress(fragment.getString(R.string.ui_fetching_firmware_list_progress))
					// The progress message is set before the request; model!! throws if the
					// emission was null.
					fragment.viewModel.updateMultipleFirmwareList(model!!)
				} }
		}
	}
}
