/*
 * Dispatches an RxJava consumer by id across unrelated screens, casting both target and the
 * received value to the types each branch expects; a mismatched pairing fails with
 * ClassCastException. Ids 0 and 2, and any unlisted id, forward a Throwable to the target's
 * showError. Id 1 stores lookup values on a view model, and id 3 sets a battery icon drawable.
 */
package com.telmetia.stingray.myteam

import android.graphics.drawable.Drawable
import android.util.Pair
import android.view.View

import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.device.presentation.DeviceSettingsTopazViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility
import com.telmetia.stingray.user.ui.UserListFragment

import io.reactivex.functions.Consumer

class MyTeamWebActivityLambda1(@JvmField val target: Any?, @JvmField val id: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (id) {
            0 -> (target as MyTeamWebActivity).showError(value as Throwable)

            @Suppress("UNCHECKED_CAST")
            1 -> (target as DeviceSettingsTopazViewModel).readerOutputFormatValues =
                value as MutableList<LookupModel>

            2 -> (target as DeviceSettingsFragment).showError(value as Throwable)

            3 -> (target as NewDeviceSettingsFragment).batteryIndicator!!
                .setImageDrawable(value as Drawable)

            // The Pair value is only cast, never read. The alert card shows when the account is
            // missing or its role is not "Operator", unless the alert was already dismissed for
            // this facility; the Operator role always hides it.
            4 -> {
                val fragment = target as SiteDeviceDefaultsFragment
                value as Pair<*, *>
                val account = fragment.account
                if (account == null || account.roleName != "Operator") {
                    fragment.viewDismissAlert.setOnClickListener(fragment)
                    fragment.containerAlertCard.visibility =
                        if (AlSiteSettingsUtility.isSiteDeviceSettingsStaticAlertDismissed(fragment.facilityId))
                            View.GONE
                        else
                            View.VISIBLE
                } else {
                    fragment.containerAlertCard.visibility = View.GONE
                }
            }

            else -> (target as UserListFragment).showError(value as Throwable)
        }
    }
}
