/*
 * Dispatches each emitted value by classId to one of four fragment handlers: login field errors,
 * audit fetching, hiding Wi-Fi credential rows and the no-firmware error. Each acts only while its
 * fragment is resumed. Any classId outside 0 to 2 reaches the linked-devices branch, which ignores
 * the value.
 */
package com.telmetia.stingray.auth.ui

import android.view.View

import androidx.lifecycle.Observer

import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.device.ui.AllDevicesFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

// Observer shared by several fragments; classId selects which fragment handles the value.
class LoginFragmentObserver1(val target: BaseFragment, val classId: Int) : Observer<Any?> {

	override fun onChanged(value: Any?) {
		when(classId) {
			0 -> { val fragment = target as LoginFragment
				val errorKey = value as String?
				if (fragment.isCurrentStateResumed()) {
					// Only "invalid username" and "invalid password" are handled; null or any
					// other key changes nothing. The error is set on the TextInputLayout and focus
					// moves to it.
					if (errorKey == "invalid username") {
						fragment.binding.includeLoginLayout.emailTextInputLayout.error =
							fragment.getString(R.string.dialog_error_InvalidEmail)
						fragment.binding.includeLoginLayout.emailTextInputLayout.requestFocus()
					} else if (errorKey == "invalid password") {
						fragment.binding.includeLoginLayout.passwordTextInputLayout.error =
							fragment.getString(R.string.ui_requiredText)
						fragment.binding.includeLoginLayout.passwordTextInputLayout.requestFocus()
					}
				} }
			1 -> { val fragment = target as AllDevicesFragment
				// Audits are fetched only while the view is resumed. Both paths return, so nothing runs
				// after this block.
				if (!fragment.isLifeCycleStateNotResumed) {
					fragment.getAudits()
					return
				}
				return }
			2 -> { val fragment = target as WifiConfigurationFragment
				if (fragment.isCurrentStateResumed()) {
					// GONE removes the four layouts from the layout entirely; each !! throws if
					// that view reference is null.
					fragment.layoutPassword!!.visibility = View.GONE
					fragment.layoutShowPassword!!.visibility = View.GONE
					fragment.layoutUser!!.visibility = View.GONE
					fragment.layoutKeyIndex!!.visibility = View.GONE
				} }
			else -> { val fragment = target as GatewayManageLinkedDevicesFragment
				if (fragment.isCurrentStateResumed()) fragment.showErrorNoFirmwares() }
		}
	}
}
