/*
 * Runs one of two completion actions on target, chosen by classId, as an RxJava Action. One shows
 * a dialog confirming the verification email was sent; the other posts a success signal from the
 * password change view model.
 */
package com.telmetia.stingray

import com.telmetia.stingray.auth.presentation.ChangePasswordViewModel
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.DialogUtility

import io.reactivex.functions.Action

class MainActivityLambda32(
  val target: Any,
  val classId:Int
) : Action {
	// classId selects which of the merged lambda bodies runs
	override fun run() {
		when (classId) {
			0 -> {
				val activity = target as MainActivity

				with(activity) {
					DialogUtility.showConfirmationDialog(this, getString(R.string.dialog_success_verification_email_sent_title), getString(R.string.dialog_success_verification_email_sent_message), null)
				}
			}
			else -> {
				val viewModel = target as ChangePasswordViewModel
				with(viewModel) {
					(onSuccess as ActionLiveData<Unit>).postValue(Unit)
				}
			}
		}
	}
}
