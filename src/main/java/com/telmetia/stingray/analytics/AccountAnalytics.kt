package com.telmetia.stingray.analytics

import android.content.Context

import androidx.core.util.Pair

import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.Strings.get

/**
 * Reports the actions of the My Account screen, in the form of the help screen's events: the
 * screen's drawer item as category, the clicked action as a property.
 */
class AccountAnalytics(
    context: Context
) : BaseAnalytics(context) {

    private var appVersion: String? = null

    fun setAppVersion(appVersion: String?) {
        this.appVersion = appVersion
    }

    fun logDeleteAccountAnalytics() = logClicked(R.string.analytics_delete_account)

    fun logChangePasswordAnalytics() = logClicked(R.string.analytics_change_password)

    fun logLogoutAnalytics() = logClicked(R.string.analytics_logout)

    fun logRefreshTokenAnalytics() = logClicked(R.string.analytics_refresh_token)

    private fun logClicked(actionRes: Int) {
        val eventData = arrayListOf<Pair<*, *>>()
        appVersion?.let { eventData.add(Pair(get(R.string.app_version), it)) }
        eventData.addAll(addSiteProperties())
        eventData.add(Pair(get(actionRes), get(R.string.clicked)))
        trackEvent(get(R.string.ui_drawerItemManageMyAccount), "", eventData)
    }
}
