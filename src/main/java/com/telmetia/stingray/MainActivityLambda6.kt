/*
 * Routes one Rx emission to one of thirteen screen actions chosen by classId, casting target to
 * the type each action expects. Most cases either show or log an error, or store a lookup list or
 * model. Case 7 completes the user load that MainActivityLambda5 case 6 began, putting progress
 * and menu state back. Any classId of 12 or more falls through to the UserDetailFragment switch.
 */
package com.telmetia.stingray

import android.widget.ArrayAdapter
import android.widget.Spinner
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.User
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.device.presentation.DeviceSettingsTopazViewModel
import com.telmetia.stingray.device.ui.ListDevicesFragment
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment
import com.telmetia.stingray.myteam.MyTeamWebActivity
import com.telmetia.stingray.myteam.presentation.AddEditUserViewModel
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment
import com.telmetia.stingray.site.ui.SiteSoftwareOptionsFragment
import com.telmetia.stingray.user.ui.CredentialListFragment
import com.telmetia.stingray.user.ui.UserDetailFragment
import io.reactivex.functions.Consumer
import javax.net.ssl.SSLPeerUnverifiedException

// Shared Rx consumer; classId selects which screen's handler runs for the emitted value.
class MainActivityLambda6(val target: Any?, val classId: Int) : Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any?) {
        when (classId) {
            0 -> (target as MainActivity).showError(o as Throwable)
            1 -> {
                val activity = target as BaseDrawerActivity
                val e = o as Throwable
                AlLog.e(e)
                activity.showError(e)
            }
            // The aux lookup list is stored on the controller and nothing is shown here.
            2 -> (target as CommissionController).auxLookupList = o as List<LookupModel>
            3 -> (target as DeviceSettingsTopazViewModel).keypadOutputFormatValues = o as List<LookupModel>
            4 -> {
                val fragment = target as ListDevicesFragment
                val e = o as Throwable
                // The second cast requires an Exception, so a Throwable that is not an Exception
                // fails here before onGetAudits runs.
                fragment.onGetAudits(e as Exception)
            }
            5 -> {
                val fragment = target as NewDeviceSettingsFragment
                val list = o as List<LookupModel>
                val adapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(fragment.activity,
                        android.R.layout.simple_spinner_item, list)
                adapter.setDropDownViewResource(R.layout.spinner_dropdown)
                val spinner: Spinner? = fragment.spinnerFailMode
                // The adapter is built the same way as in MainActivityLambda5 case 5, but it goes
                // on spinnerFailMode; the !! throws if that spinner is null.
                spinner!!.adapter = adapter
            }
            6 -> (target as MyTeamWebActivity).showError(o as Throwable)
            7 -> {
                val model = target as AddEditUserViewModel
                val user = o as User
                // Progress turns off and the menu turns back on; updateView runs after userDetail
                // is assigned, so it works from the user just received.
                model.customProgressSubject.onNext(false)
                model.menuSubject.onNext(true)
                model.userDetail = user
                model.updateView()
            }
            8 -> (target as MyTeamDetailFragment).textMyTeamInfoLabel.setText(o as Int)
            9 -> {
                val fragment = target as SiteDeviceDefaultsFragment
                val e = o as Throwable
                // Only the localized message survives for non-SSL errors, and the replacement
                // exception, not the original, is what gets shown and logged.
                val e1: Exception = if (e is SSLPeerUnverifiedException) {
                    SSLPeerUnverifiedException("SSL peer verification failed")
                } else {
                    Exception(e.localizedMessage)
                }
                fragment.showException(e1, false)
                AlLog.e(e1)
            }
            10 -> {
                val fragment = target as SiteSoftwareOptionsFragment
                val e = o as Throwable
                AlLog.e(e)
                // As in case 4, the cast requires an Exception; the error is logged before the
                // fragment displays it.
                fragment.displayErrorMessage(e as Exception)
            }
            // The emitted value is ignored, and only the progress state changes.
            11 -> (target as CredentialListFragment).setProgress()
            else -> (target as UserDetailFragment).switchAdaEnabled.isChecked = o as Boolean
        }
    }
}
