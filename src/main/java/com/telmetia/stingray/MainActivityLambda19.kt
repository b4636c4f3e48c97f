/*
 * Routes a Consumer callback to one of seven actions chosen by id. Ids 0 to 5 each have their own
 * branch, and any other id goes to the UserDetailFragment branch. The MainActivity branch ends
 * account creation with one of two confirmation dialogs. The other branches set text, log a retry
 * attempt, show an error, store a saved operator, or mark a field as required.
 */
package com.telmetia.stingray

import android.widget.EditText
import android.widget.TextView

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.user.data.Operator
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.RxObservableRetryWhen
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment
import com.telmetia.stingray.user.ui.UserDetailFragment

import io.reactivex.functions.Consumer

class MainActivityLambda19(val target: Any, val id: Int) : Consumer<Any> {

  override fun accept(t: Any) {
    when (id) {
      0 -> { // MainActivity
        val activity = target as MainActivity
        val emailSent = t as Boolean
        // Progress is dismissed before either dialog. Both dialogs use the same title and the same
        // completeCreateAccount handler; a false value only swaps in a different message resource.
        activity.dismissProgress()
        if (emailSent) {
          DialogUtility.showConfirmationDialog(activity,
            activity.getString(R.string.dialog_success_verification_email_sent_title),
            activity.getString(R.string.dialog_success_verification_email_sent_message),
            activity.completeCreateAccount)
        } else {
          DialogUtility.showConfirmationDialog(activity,
            activity.getString(R.string.dialog_success_verification_email_sent_title),
            activity.getString(R.string.dialog_signup_success_fingerprint_fail_verification_required_message),
            activity.completeCreateAccount)
        }
      }
      1 -> { // EditText
        (target as EditText).setText(t as String)
      }
      2 -> { // RxObservableRetryWhen
        val retryWhen = target as RxObservableRetryWhen
        // The emitted item is ignored. The log line reports the target's current retryCount, with
        // the current time in milliseconds passed as the argument for the %d placeholder.
        AlLog.d("Retry Attempt:" + retryWhen.retryCount + "(time in millis:%d)", System.currentTimeMillis())
      }
      3 -> { // LockBleConfigDetailFragment
        val fragment = target as LockBleConfigDetailFragment
        val e = t as Throwable
        AlLog.e(e)
        fragment.showError(e)
      }
      4 -> { // AddEditInviteViewModel
        val model = target as AddEditInviteViewModel
        // The saved operator replaces operatorDetail before progress is cleared and the update
        // confirmation is queued.
        model.operatorDetail = t as Operator
        model.progressSubject.onNext(false)
        model.snackbarTextIdSubject.onNext(R.string.ui_myteamUpdateConfirmationMessage)
      }
      5 -> { // MyTeamDetailFragment
        (target as MyTeamDetailFragment).siteNameText.setText(t as String)
      }
      else -> { // UserDetailFragment
        val fragment = target as UserDetailFragment
        // The emitted item is ignored. The first name field is marked as required by turning its
        // hint orange and replacing the hint text.
        val editFirstName: TextView = fragment.editFirstName
        editFirstName.setHintTextColor(fragment.resources.getColor(R.color.orangeTextColor))
        editFirstName.setHint(fragment.getString(R.string.ui_myTeamRequiredValue))
      }
    }
  }
}
