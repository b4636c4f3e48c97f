/*
 * Forwards site actions to a SitesController, always adding the Context and listeners given at
 * construction. Results therefore come back through the SitesListener or TokenListener callbacks,
 * never as return values. The manager holds only these four references and keeps no state of its
 * own.
 */
package com.telmetia.stingray.site.domain

import android.app.Activity
import android.content.Context
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.MainActivity

/**
 * Handles the methods that interact with SitesController
 */
class SitesListManager(
    private val context: Context,
    private val sitesController: SitesController,
    private val sitesListener: SitesController.SitesListener,
    private val tokenListener: SitesController.TokenListener
) {

    fun getSites() {
        sitesController.getSiteList(context, sitesListener)
    }

    fun getFacility(account: Account) {
        // The active flag is read from the same account at call time and passed alongside it.
        sitesController.getFacility(context, sitesListener, account, account.isActiveAccount())
    }

    fun getToken() {
        sitesController.getToken(context, tokenListener)
    }

    fun deleteSite(account: Account) {
        sitesController.deleteSite(context, sitesListener, account)
    }

    fun createSite(newSite: NewSite) {
        sitesController.createSite(context, sitesListener, newSite)
    }

    /**
     * A null facility is forwarded as is, and showLoading is true unless the caller passes false.
     */
    fun updateFacility(facility: Facility?, showLoading: Boolean = true) {
        sitesController.updateFacility(context, sitesListener, facility, showLoading)
    }

    fun makeActiveSite(account: Account) {
        sitesController.changeSite(context, sitesListener, account)
    }

    /**
     * Only the home/up item (android.R.id.home) on a MainActivity triggers logout. Any other item
     * id or activity type does nothing.
     */
    fun logoutIfMainActivity(baseActivity: Activity, itemId: Int) {
        if (itemId == android.R.id.home) {
            when (baseActivity) {
                is MainActivity -> baseActivity.logout()
            }
        }
    }
}
