/*
 * Routes one RxJava Consumer callback to one of eleven screen or controller actions, chosen by the
 * integer id given at construction. Each branch casts target to the class it works on and the
 * emitted value t to the type it expects. Ids 0 to 9 each have their own branch, and any other id
 * falls to the UserDetailFragment branch. A target or value of the wrong class fails with a
 * ClassCastException at the first cast, not at construction. No state is kept between calls apart
 * from the two constructor values.
 */
package com.telmetia.stingray

import android.widget.ArrayAdapter

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.User
import com.telmetia.stingray.common.ui.DatePickerDialogFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel
import com.telmetia.stingray.device.ui.LockBleAdvancedConfigFragment
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel
import com.telmetia.stingray.myteam.presentation.AddEditUserViewModel
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment
import com.telmetia.stingray.user.domain.UsersAccessController
import com.telmetia.stingray.user.ui.CredentialListFragment
import com.telmetia.stingray.user.ui.UserDetailFragment
import com.telmetia.webtransport.exception.WebException

import io.reactivex.functions.Consumer

import javax.net.ssl.SSLPeerUnverifiedException

class MainActivityLambda14(val target: Any, val id: Int) : Consumer<Any> {

  override fun accept(t: Any) {
    // The branch depends only on the constructor id; the content of t never affects which action
    // runs.
    when (id) {
      0 -> { // MainActivity
        (target as MainActivity).setCurrentState(MainActivity.LoginState.NotSignupState)
      }
      1 -> { // BaseDrawerActivity
        val activity = target as BaseDrawerActivity
        // The emitted item is treated as an error: it is logged through AlLog first and then
        // passed to the activity's own error display.
        val e = t as Throwable
        AlLog.e(e)
        activity.showError(e)
      }
      2 -> { // DeviceSettingsBaseViewModel
        (target as DeviceSettingsBaseViewModel).progressSubject.onNext(true)
      }
      3 -> { // DeviceSettingsCteViewModel
        (target as DeviceSettingsCteViewModel).relockDelayValues = t as List<LookupModel>
      }
      4 -> { // LockBleAdvancedConfigFragment
        val fragment = target as LockBleAdvancedConfigFragment
        // The list is read as nullable and stored on the fragment even when it is null, so
        // readerSensitivityValues always holds the latest emission.
        val values = t as List<LookupModel>?
        fragment.readerSensitivityValues = values
        // The adapter is built only when the spinner view exists and values arrived; otherwise
        // only an error line is logged and the spinner is left unchanged.
        if (fragment.spinnerReaderSensitivity != null && values != null) {
          val adapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(fragment.activity,
            android.R.layout.simple_spinner_item, fragment.readerSensitivityValues)
          adapter.setDropDownViewResource(R.layout.spinner_dropdown)
          fragment.spinnerReaderSensitivity.setAdapter(adapter)
          if (fragment.config.rdrPrmtrs != null) {
            // The config's raw reader sensitivity is converted by the controller into a value that
            // is then compared against each lookup key.
            val readerSensitivity = DeviceSettingsController.getInstance()
              .getReaderSensitivity(fragment.config.rdrPrmtrs.readerSensitivity)
            if (readerSensitivity != null) {
              val spinnerReaderSensitivity = fragment.spinnerReaderSensitivity
              val readerSensitivityValues = fragment.readerSensitivityValues
              var selection = 0
              // This linear search picks the first key that matches, ignoring case. For keys [LOW,
              // MEDIUM, HIGH] and the value "medium", the selection becomes 1. With no match, it
              // stays 0.
              for (index in readerSensitivityValues.indices) {
                if (readerSensitivityValues[index].key.equals(readerSensitivity, ignoreCase = true)) {
                  selection = index
                  break
                }
              }
              spinnerReaderSensitivity.setSelection(selection)
              // Returning here skips the fallback below, so the matched index is not overwritten
              // with 0.
              return
            }
          }
          // This line is reached when the config has no reader parameters or the conversion
          // returned null; the first entry is selected.
          fragment.spinnerReaderSensitivity.setSelection(0)
        } else {
          AlLog.e("Reader sensitivity values null")
        }
      }
      5 -> { // AddEditInviteViewModel
        val model = target as AddEditInviteViewModel
        val e = t as Throwable
        // Progress is switched off before the error handler runs, and the generic error string is
        // passed along with the throwable.
        model.customProgressSubject.onNext(false)
        model.handleGetDetailError(e, model.resourceProvider.getString(R.string.generic_error))
      }
      6 -> { // AddEditUserViewModel
        val model = target as AddEditUserViewModel
        val user = t as User
        model.progressSubject.onNext(false)
        // The returned user replaces userDetail before updateView and before the confirmation text
        // is built, so both use the new user's name.
        model.userDetail = user
        model.updateView()
        model.snackbarTextStringSubject
          .onNext(model.resourceProvider.getString(R.string.ui_userAddConfirmationMessage,
            model.userDetail.name))
      }
      7 -> { // MyTeamDetailFragment
        val fragment = target as MyTeamDetailFragment
        // Here the emitted value is a string resource id. It is resolved through the fragment and
        // shown as an error on the email field.
        fragment.highlightFieldOnError(fragment.editEmail, fragment.getString(t as Int))
      }
      8 -> { // UsersAccessController
        val controller = target as UsersAccessController
        val e = t as Throwable
        // SSL peer failures are rewrapped as a new SSLPeerUnverifiedException with a fixed
        // message. Every other throwable becomes a WebException that carries only its localized
        // message, so the original cause object is not passed on.
        val error: Exception = if (e is SSLPeerUnverifiedException)
          SSLPeerUnverifiedException("SSL peer verification failed")
        else
          WebException(e.localizedMessage)
        val listener: UsersAccessController.onUsersAccessListener? = controller.listener
        // Without a registered listener, the error is dropped without any notice.
        if (listener != null) {
          listener.onUpdateAccess(error, controller.currWebDevice)
        }
      }
      9 -> { // CredentialListFragment
        (target as CredentialListFragment).showError(t as Throwable)
      }
      else -> { // UserDetailFragment
        val fragment = target as UserDetailFragment
        val dialog = t as DatePickerDialogFragment
        val activity = fragment.activity
        // The date picker is shown only while the fragment is attached, because activity is null
        // otherwise.
        if (activity != null) {
          dialog.show(activity.supportFragmentManager, "datePicker")
        }
      }
    }
  }
}
