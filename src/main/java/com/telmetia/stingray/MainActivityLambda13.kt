/*
 * Like MainActivityLambda12, this RxJava consumer uses its classId to pick one of seven callbacks.
 * It refreshes the main activity's menu, opens a site type dialog, stores battery fail lookups on
 * a view model, fills a standby LED state spinner, ends progress and reports a save error, shows
 * an email value as text, or reloads credentials and shows a success dialog. Values are cast per
 * branch, and branches 0, 1 and the last one ignore them.
 */
package com.telmetia.stingray

import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.appcompat.app.AppCompatActivity

import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment
import com.telmetia.stingray.myteam.presentation.AddEditUserViewModel
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment
import com.telmetia.stingray.user.ui.CredentialListFragment

import io.reactivex.functions.Consumer

/**
 * Shared consumer whose behaviour is selected by [classId]; [target] is the object the callback acts on.
 */
class MainActivityLambda13(val target: Any, val classId: Int) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        when (classId) {
            0 -> {
                val activity: AppCompatActivity = target as MainActivity
                // Only the menu is invalidated here, and the emitted value is not used.
                activity.invalidateOptionsMenu()
                return
            }
            1 -> {
                (target as BaseDrawerActivity).showSiteTypeSpinnerDialog()
                return
            }
            2 -> {
                (target as DeviceSettingsRC05ViewModel).batteryFailValues = o as List<LookupModel>
                return
            }
            3 -> {
                val fragment = target as NewDeviceSettingsFragment
                val adapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(fragment.activity,
                        android.R.layout.simple_spinner_item, o as List<LookupModel>)
                adapter.setDropDownViewResource(R.layout.spinner_dropdown)
                val spinner: Spinner? = fragment.spinnerStandbyLedState
                // The adapter is set up as for the standby LED color spinner in
                // MainActivityLambda12 but bound to the state spinner; the forced non-null throws
                // if that view is absent.
                spinner!!.adapter = adapter
                return
            }
            4 -> {
                val model: BaseViewModel = target as AddEditUserViewModel
                // Progress is switched off first, then the emitted Throwable is passed to the view
                // model's save error handler.
                model.progressSubject.onNext(false)
                model.handleSaveError(o as Throwable)
                return
            }
            5 -> {
                val fragment = target as MyTeamDetailFragment
                // The same kind of setting value that MainActivityLambda12 puts in the email edit
                // field is shown here in the email text view.
                fragment.updateTextView(fragment.emailText, o as SettingViewModel<String>)
            }
            else -> {
                val fragment = target as CredentialListFragment
                // Any classId above 5 reaches here: the credential list is requested again, then a
                // success dialog is shown with null as its last argument.
                fragment.getCredentialList()
                DialogUtility.showConfirmationDialog(fragment.context,
                        fragment.getString(R.string.generic_success),
                        fragment.getString(R.string.dialog_credentialsUpdated), null)
            }
        }
    }
}
