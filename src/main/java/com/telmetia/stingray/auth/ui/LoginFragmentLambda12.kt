/*
 * Dispatches each emitted value by classId to one of five fragment handlers, casting target and
 * value to that branch's types. The login branch turns fixed event strings into loginListener
 * calls. The other branches show the schedule permissions dialog, toggle the survey start row,
 * show a firmware failure or raise a Wi-Fi snackbar. Any classId outside 0 to 4 reaches the
 * soft-AP Wi-Fi branch.
 */
package com.telmetia.stingray.auth.ui

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateSoftAPWifiFragment

// Observer shared by several fragments; classId selects which fragment handles the value.
class LoginFragmentLambda12(val target: BaseFragment, val classId: Int) : Observer<Any?> {

	override fun onChanged(value: Any?) {
		when(classId) {
			0 -> { val fragment = target as LoginFragment
				val event = value as String?
				if (event != null) {
					// "success" calls onLoginSuccess whatever the lifecycle state, while the three
					// navigation events run only while resumed; unknown strings are ignored.
					when(event) {
						"success" -> { fragment.loginListener!!.onLoginSuccess() }
						"sign up" -> { if (fragment.isCurrentStateResumed()) {
							fragment.loginListener!!.onSignUpClicked()
							return
						} }
						"change password" -> { if (fragment.isCurrentStateResumed()) {
							fragment.loginListener!!.onChangePasswordClicked()
							return
						} }
						"Terms and Condition" -> { if (fragment.isCurrentStateResumed()) {
							fragment.loginListener!!.displayEulaFragment()
							return
						} }
					}
				}
				return }
			1 -> { val fragment = target as ScheduleListFragment
				// The value is cast to a non-null Boolean, so a null emission throws here instead
				// of being skipped.
				val doDisplayDialog = value as Boolean
				if (doDisplayDialog) fragment.displayDialogOnPermissionsChanged() }
			2 -> { val fragment = target as SiteSurveyFragment
				val canStartSurvey = value as Boolean?
				if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) fragment.activateViewRow(canStartSurvey, fragment.btnStartSurvey) }
			// The Wi-Fi screen of this version observes its Boolean values itself and has no static
			// handler to delegate to; no screen observes through this branch.
			3 -> { }
			4 -> { val fragment = target as FirmwareUpdateFragment
				val errorMessage = value as String?
				if (fragment.isCurrentStateResumed()) fragment.showFailureUI(errorMessage) }
			else -> { val fragment = target as FirmwareUpdateSoftAPWifiFragment
				// getView is checked before requireView, which would throw if the view were
				// missing.
				if (fragment.isCurrentStateResumed() && fragment.isAdded && fragment.getView() != null) {
					val context = fragment.getContext()
					// parent is a ViewParent; the cast to View throws if it is not a View.
					val parent = fragment.requireView().parent
					SnackbarUtility.showMessage(
						context,
						parent as View,
						-1,
						fragment.getString(R.string.ui_turnOnWiFi),
						Snackbar.LENGTH_LONG,
						fragment.getString(R.string.ui_ok_small),
						null
					)
				} }
		}
	}
}
