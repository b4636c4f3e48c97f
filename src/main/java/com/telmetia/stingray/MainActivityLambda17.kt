/*
 * Routes a Consumer callback to one of six actions chosen by id. Ids 0 to 4 each have their own
 * branch, and any other id goes to the UserDetailFragment branch. Two branches handle a saved
 * device for different view models with identical steps: they make the device current in
 * DeviceSettingsController, set the title to its name, stop progress and queue the
 * door-file-required message.
 */
package com.telmetia.stingray

import android.view.View

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel
import com.telmetia.stingray.device.presentation.LockReaderSettingsCTEViewModel
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment
import com.telmetia.stingray.user.ui.UserDetailFragment

import io.reactivex.functions.Consumer

class MainActivityLambda17(val target: Any, val id: Int) : Consumer<Any> {

  override fun accept(t: Any) {
    // This resource id is resolved on every call, although only ids 1 and 2 use it.
    val doorFileRequired: Int = R.string.ui_device_door_file_required
    when (id) {
      0 -> { // MainActivity
        (target as MainActivity).dismissProgress()
      }
      1 -> { // DeviceSettingsNdeViewModel
        val model = target as DeviceSettingsNdeViewModel
        val device = t as AlWebDevice
        // The saved device becomes the controller's current device before the title changes, so
        // later readers of DeviceSettingsController see the values just returned.
        DeviceSettingsController.getInstance().setCurrWebDevice(device)
        model.actionBarSubject.onNext(device.name)
        model.progressSubject.onNext(false)
        model.snackbarTextIdSubject.onNext(doorFileRequired)
      }
      2 -> { // LockReaderSettingsCTEViewModel
        val model = target as LockReaderSettingsCTEViewModel
        val device = t as AlWebDevice
        DeviceSettingsController.getInstance().setCurrWebDevice(device)
        model.actionBarSubject.onNext(device.name)
        model.progressSubject.onNext(false)
        model.snackbarTextIdSubject.onNext(doorFileRequired)
      }
      3 -> { // AddEditInviteViewModel
        val model = target as AddEditInviteViewModel
        // Progress is cleared before the save error is handled.
        model.progressSubject.onNext(false)
        model.handleSaveError(t as Throwable)
      }
      4 -> { // MyTeamDetailFragment
        val fragment = target as MyTeamDetailFragment
        // The cast to SettingViewModel<String> is unchecked, so a setting of another type would
        // fail only inside updateEditText.
        fragment.updateEditText(fragment.editLastName, t as SettingViewModel<String>)
      }
      else -> { // UserDetailFragment
        val fragment = target as UserDetailFragment
        // The emitted Boolean toggles the progress overlay: true shows it, while false uses GONE,
        // which hides it and also takes it out of the layout.
        if (t as Boolean) {
          fragment.progressBarParent.visibility = View.VISIBLE
        } else {
          fragment.progressBarParent.visibility = View.GONE
        }
      }
    }
  }
}
