/*
 * One RxJava consumer dispatches on classId to seven callbacks: it toggles progress on activities
 * and a user list fragment, logs a network reconnect failure, stores credential-read LED lookups
 * on a view model, reports a virtual device load error and shows site default settings. Each
 * branch casts target and value to its own types, so whoever builds the consumer fixes the pairing
 * of classId, target and emitted value.
 */
package com.telmetia.stingray

import android.view.View

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.SiteDefaultSettings
import com.telmetia.stingray.device.ListDevicesActivity_old
import com.telmetia.stingray.device.presentation.DeviceSettingsTopazViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.myteam.MyTeamWebActivity
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment
import com.telmetia.stingray.user.ui.UserListFragment

import io.reactivex.functions.Consumer

/**
 * Shared consumer whose behaviour is selected by [classId]; [target] is the object the callback acts on.
 */
class MainActivityLambda1(val target: Any, val classId: Int) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        when (classId) {
            0 -> {
                (target as MainActivity).dismissProgress()
                return
            }
            1 -> {
                // Here target is the network name that fills the %s placeholder, and the emitted
                // value is the error.
                AlLog.e(o as Throwable?, "Failed to re-connect to Network %s", target as String)
                return
            }
            2 -> {
                (target as DeviceSettingsTopazViewModel).credentialReadLedValues = o as List<LookupModel>
                return
            }
            3 -> {
                val fragment = target as DeviceSettingsFragment
                AlLog.e("Getting virtual devices failed")
                fragment.showError(o as Throwable)
                return
            }
            4 -> {
                (target as MyTeamWebActivity).setProgress()
                return
            }
            5 -> {
                val fragment = target as SiteDeviceDefaultsFragment
                // The progress bar is hidden and the settings are stored before the options menu
                // is invalidated, so the menu is rebuilt against the new settings.
                fragment.progressBarParent.visibility = View.GONE
                fragment.siteDefaultSettings = o as SiteDefaultSettings
                fragment.activity?.invalidateOptionsMenu()
                return
            }
            else -> {
                val fragment = target as UserListFragment
                // Any classId above 5 ends up here; an emitted true shows progress and false hides
                // it.
                if (o as Boolean) {
                    fragment.setProgress()
                } else {
                    fragment.dismissProgress()
                }
            }
        }
    }
}
