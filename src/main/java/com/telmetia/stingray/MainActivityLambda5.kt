/*
 * Passes one Rx emission to one of eleven screen handlers, chosen by the classId fixed at
 * construction, after casting target to the type that handler expects. Cases 0, 1, 3, 5 and 8
 * deliver lookup lists to a dialog, a view model, a spinner or a list screen. Cases 2, 4 and the
 * fallback deliver errors. Cases 6, 7 and 9 switch progress and menu state, finish a settings
 * save, or fill a name field. Any classId outside 0 to 9 falls through to the UserListFragment
 * branch, and a target or value of the wrong type makes its cast throw.
 */
package com.telmetia.stingray

import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ui.SpinnerDialogFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.presentation.DeviceSettingsTopazViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment
import com.telmetia.stingray.myteam.presentation.AddEditUserViewModel
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment
import com.telmetia.stingray.site.ui.SiteSoftwareOptionsAdapter
import com.telmetia.stingray.site.ui.SiteSoftwareOptionsFragment
import com.telmetia.stingray.user.ui.UserDetailFragment
import com.telmetia.stingray.user.ui.UserListFragment
import com.telmetia.webtransport.exception.WebException
import io.reactivex.functions.Consumer
import javax.net.ssl.SSLPeerUnverifiedException

// Shared Rx consumer; classId selects which screen's handler runs for the emitted value.
class MainActivityLambda5(val target: Any?, val classId: Int) : Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any?) {
        when (classId) {
            0 -> {
                val activity = target as MainActivity
                val list = o as List<LookupModel>
                activity.showSiteTypeSpinnerDialog(list)
            }
            1 -> {
                val activity = target as BaseDrawerActivity
                // The list cast is nullable, and dismissProgress runs before the null check, so
                // the progress indicator clears even when no dialog follows.
                val list = o as List<LookupModel>?
                activity.dismissProgress()
                if (list != null) {
                    val fragment = SpinnerDialogFragment.newInstance(list,
                            activity.getString(R.string.ui_selectSiteType),
                            activity.getString(R.string.ui_selectSiteDescription,
                                    EngageApplication.getProfile().activeAccount.name))
                    // The style is set before show() because a DialogFragment reads it when it
                    // builds the dialog; with isCancelable false, back presses and outside taps do
                    // not dismiss the picker.
                    fragment.setStyle(1, android.R.style.Theme_Holo_Light_Dialog)
                    fragment.isCancelable = false
                    fragment.show(activity.supportFragmentManager, "siteTypePicker")
                    // Selections from the picker go to BaseDrawerActivityLambda8, which is bound
                    // to the same activity.
                    fragment.setSpinnerDialogClickListener(BaseDrawerActivityLambda8(activity))
                }
            }
            2 -> {
                val controller = target as CommissionController
                val e = o as Throwable
                // A BleException is passed on unchanged together with its isDisconnected() flag;
                // every other error is reported with that flag set to false.
                if (e is BleException) {
                    controller.respondWithError(e, e.isDisconnected())
                } else {
                    // An SSL peer failure is replaced by a new exception with a fixed message.
                    // Anything else becomes a WebException that carries only the localized
                    // message, so the original stack trace and cause are not passed on.
                    controller.respondWithError(if (e is SSLPeerUnverifiedException)
                        SSLPeerUnverifiedException("SSL peer verification failed")
                    else
                        WebException(e.localizedMessage), false)
                }
            }
            // The list is only stored on the view model; nothing is drawn here.
            3 -> (target as DeviceSettingsTopazViewModel).bleCredentialRangeValues = o as List<LookupModel>
            4 -> DeviceSettingsFragment.handleError(target as DeviceSettingsFragment, o as Throwable)
            5 -> {
                val fragment = target as NewDeviceSettingsFragment
                val list = o as List<LookupModel>
                // The closed spinner uses the platform simple_spinner_item layout, and the open
                // list uses spinner_dropdown.
                val adapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(fragment.activity,
                        android.R.layout.simple_spinner_item, list)
                adapter.setDropDownViewResource(R.layout.spinner_dropdown)
                val spinner: Spinner? = fragment.spinnerCredentialReadLed
                // The !! throws NullPointerException if spinnerCredentialReadLed is still null
                // when the list arrives.
                spinner!!.adapter = adapter
            }
            6 -> {
                val model = target as AddEditUserViewModel
                // This shows the custom progress and hides the menu; MainActivityLambda6 case 7
                // reverses both once the User arrives.
                model.customProgressSubject.onNext(true)
                model.menuSubject.onNext(false)
            }
            7 -> {
                val fragment = target as SiteDeviceDefaultsFragment
                fragment.dismissProgress()
                AlLog.i("Settings updated")
                fragment.isSettingUpdated = true
                // fragment.view!! requires the view to still exist, and the snackbar is anchored
                // to that view's parent.
                SnackbarUtility.showMessage(fragment.activity, fragment.view!!.parent as View, -1,
                        R.string.ui_siteDefaultSettingsSaved, 0)
                // popBackStackImmediate throws IllegalStateException once the host has saved its
                // state. That case is dropped silently and other exceptions are logged; either way
                // the listener below is still notified.
                try {
                    fragment.activity!!.supportFragmentManager.popBackStackImmediate()
                } catch (e: IllegalStateException) {
                    // ignored
                } catch (e: Exception) {
                    AlLog.e(e)
                }
                val listener: SiteDeviceDefaultsFragment.OnSiteDefaultDeviceSettingsSavedListener? = fragment.listener
                // When no listener is set, the save finishes without a notification.
                listener?.onSiteDefaultDeviceSettingsSaved()
            }
            8 -> {
                val fragment = target as SiteSoftwareOptionsFragment
                val list = o as List<LookupModel>?
                if (list != null) {
                    // The progress bar hides only for a non-null list; a null list leaves it
                    // visible and only writes the log line below.
                    fragment.progressBar.visibility = View.GONE
                    // Clearing and refilling swOptions keeps the same list instance instead of
                    // assigning a new one.
                    fragment.swOptions.clear()
                    fragment.swOptions.addAll(list)
                    // An empty lookup result is shown as an error with a null exception rather
                    // than as an empty list.
                    if (!fragment.swOptions.isEmpty()) {
                        fragment.mRecyclerSWTypes.adapter = SiteSoftwareOptionsAdapter(fragment)
                    } else {
                        fragment.displayErrorMessage(null)
                    }
                } else {
                    AlLog.e("Null lookup " + LookUpType.SITE_SOFTWARE)
                }
            }
            // The nullable cast lets a null value through to setText.
            9 -> (target as UserDetailFragment).editFirstName.setText(o as String?)
            else -> {
                val fragment = target as UserListFragment
                val e = o as Throwable
                // SSL peer failures get a new exception with a fixed message. Other errors are
                // wrapped whole in Exception, so here, unlike case 2, the cause is kept.
                fragment.updateStatus(if (e is SSLPeerUnverifiedException)
                    SSLPeerUnverifiedException("SSL peer verification failed")
                else
                    Exception(e))
            }
        }
    }
}
