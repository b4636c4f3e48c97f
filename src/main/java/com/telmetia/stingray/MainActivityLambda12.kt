/*
 * One RxJava consumer whose classId picks among eight callbacks for account registration, device
 * settings, team and user screens. Lookup lists either go straight onto a view model or are
 * wrapped in a SpinnerLookUpModelAdapter, using the platform's simple spinner item and this app's
 * dropdown layout, and attached to a fragment's spinner. Other branches show progress, push a
 * progress flag to a view model or copy the emitted value into a view. Each branch casts the value
 * to the type it needs, and any classId outside 0 to 6 takes the last branch.
 */
package com.telmetia.stingray

import android.widget.ArrayAdapter
import android.widget.Spinner

import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel
import com.telmetia.stingray.device.ui.LockAdvancedRsiSettingsFragment
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment
import com.telmetia.stingray.myteam.presentation.AddEditUserViewModel
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment
import com.telmetia.stingray.user.ui.CredentialListFragment
import com.telmetia.stingray.user.ui.UserDetailFragment

import io.reactivex.functions.Consumer

/**
 * Shared consumer whose behaviour is selected by [classId]; [target] is the object the callback acts on.
 */
class MainActivityLambda12(val target: Any, val classId: Int) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        when (classId) {
            0 -> {
                val activity = target as MainActivity
                // The emitted value is ignored; the progress message comes from a string resource.
                activity.setProgress(activity.getString(R.string.progress_registering_account))
                return
            }
            1 -> {
                (target as DeviceSettingsCteViewModel).lockTypeValues = o as List<LookupModel>
                return
            }
            2 -> {
                val fragment = target as LockAdvancedRsiSettingsFragment
                // The fragment's activity is the adapter context, and the spinner is then forced
                // non-null, so the fragment's views must exist when the list arrives or a
                // NullPointerException is thrown.
                val adapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(fragment.activity,
                        android.R.layout.simple_spinner_item, o as List<LookupModel>)
                adapter.setDropDownViewResource(R.layout.spinner_dropdown)
                val spinner: Spinner? = fragment.relockMethod
                spinner!!.adapter = adapter
                return
            }
            3 -> {
                val fragment = target as NewDeviceSettingsFragment
                val adapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(fragment.activity,
                        android.R.layout.simple_spinner_item, o as List<LookupModel>)
                adapter.setDropDownViewResource(R.layout.spinner_dropdown)
                val spinner: Spinner? = fragment.spinnerStandbyLedColor
                spinner!!.adapter = adapter
                return
            }
            4 -> {
                val model: BaseViewModel = target as AddEditUserViewModel
                // This emits true on the progress subject, and branch 4 of MainActivityLambda13
                // sends false on the same subject of an AddEditUserViewModel before it handles a
                // save error.
                model.progressSubject.onNext(true)
                return
            }
            5 -> {
                val fragment = target as MyTeamDetailFragment
                // The emitted setting model goes to the email edit field, while
                // MainActivityLambda13 applies the same kind of value to the email text view.
                fragment.updateEditText(fragment.editEmail, o as SettingViewModel<String>)
            }
            // Branch 6 ignores the value and only shows progress; any higher classId treats the
            // value as a String and writes it into the expiration text.
            6 -> (target as CredentialListFragment).setProgress()
            else -> (target as UserDetailFragment).textExpiration.text = o as String
        }
    }
}
