/*
 * Routes a Consumer callback to one of ten actions chosen by id. Ids 0 to 8 each have their own
 * branch, and any other id goes to the MyTeamDetailFragment branch. Most branches either store a
 * lookup list on a device settings view model, forward a save error to its handler, or push a
 * progress signal. The LockBleConfigDetailFragment branch also fills and selects the battery fail
 * mode spinner, and the NewLockAdvancedSettingsFragment branch shows or hides the RSI row.
 */
package com.telmetia.stingray

import android.view.View
import android.widget.ArrayAdapter

import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel
import com.telmetia.stingray.device.presentation.LockReaderSettingsCTEViewModel
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment
import com.telmetia.stingray.device.ui.NewLockAdvancedSettingsFragment
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment

import io.reactivex.functions.Consumer

class MainActivityLambda18(val target: Any, val id: Int) : Consumer<Any> {

  override fun accept(t: Any) {
    when (id) {
      0 -> { // MainActivity
        (target as MainActivity).dismissProgress()
      }
      1 -> { // DeviceSettingsBaseViewModel
        (target as DeviceSettingsBaseViewModel).customProgressSubject.onNext(true)
      }
      2 -> { // DeviceSettingsCteViewModel
        (target as DeviceSettingsCteViewModel).proppedDoorDelayValues = t as List<LookupModel>
      }
      3 -> { // DeviceSettingsNdeViewModel
        (target as DeviceSettingsNdeViewModel).handleSaveSettingsError(t as Throwable)
      }
      4 -> { // DeviceSettingsRC05ViewModel
        (target as DeviceSettingsRC05ViewModel).keypadFacilityCodeValues = t as List<LookupModel>
      }
      5 -> { // LockReaderSettingsCTEViewModel
        (target as LockReaderSettingsCTEViewModel).handleSaveSettingsError(t as Throwable)
      }
      6 -> { // LockBleConfigDetailFragment
        val fragment = target as LockBleConfigDetailFragment
        // The nullable list is stored on the fragment before any check, so battFailValues reflects
        // the latest emission even when it is null or empty.
        val list = t as List<LookupModel>?
        fragment.battFailValues = list
        // A null or empty list gets no new adapter, and the spinner is disabled.
        if (list != null && list.size != 0) {
          if (fragment.spinnerFailMode != null) {
            val adapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(fragment.activity,
              android.R.layout.simple_spinner_item, fragment.battFailValues)
            adapter.setDropDownViewResource(R.layout.spinner_dropdown)
            fragment.spinnerFailMode.setAdapter(adapter)
            // The lock's stored battery fail mode is converted by the controller, and
            // getSelectionIndex finds it in battFailValues. If the conversion returns null, the
            // first entry is selected.
            val orcaBattFailMode = DeviceSettingsController.getInstance()
              .getOrcaBattFailMode(fragment.lockPrmtrs.batteryFailMode)
            if (orcaBattFailMode != null) {
              fragment.spinnerFailMode.setSelection(fragment.getSelectionIndex(orcaBattFailMode,
                fragment.battFailValues))
            } else {
              fragment.spinnerFailMode.setSelection(0)
            }
          }
        } else {
          fragment.spinnerFailMode.setEnabled(false)
        }
        // ARGOS devices always end with a disabled spinner, whatever the list contained, because
        // this check runs after the branches above.
        if (fragment.deviceType == DeviceType.ARGOS) {
          fragment.spinnerFailMode.setEnabled(false)
        }
      }
      7 -> { // NewLockAdvancedSettingsFragment
        val fragment = target as NewLockAdvancedSettingsFragment
        // The Boolean decides whether the RSI row is offered. When it is shown, it gets a click
        // listener from BaseDrawerActivityLambda7 with id 3. When it is hidden, any listener set
        // earlier stays in place.
        if (t as Boolean) {
          fragment.rsiLayoutContainer!!.visibility = View.VISIBLE
          fragment.rsiLayout!!.setOnClickListener(BaseDrawerActivityLambda7(fragment, 3))
        } else {
          fragment.rsiLayoutContainer!!.visibility = View.GONE
        }
      }
      8 -> { // AddEditInviteViewModel
        (target as AddEditInviteViewModel).progressSubject.onNext(true)
      }
      else -> { // MyTeamDetailFragment
        val fragment = target as MyTeamDetailFragment
        // This branch updates the last name text view, not the edit field.
        fragment.updateTextView(fragment.lastNameText, t as SettingViewModel<String>)
      }
    }
  }
}
