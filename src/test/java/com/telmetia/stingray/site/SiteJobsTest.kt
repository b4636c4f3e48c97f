/*
 * Drives the first page of the new-site wizard through SiteSoftwareOptionsViewModel, without a
 * screen. The view model loads the software options from LookupManager. A click on an option
 * reports through the wizard handler, which receives one next-page bundle per click carrying the
 * software and whether a site may be created. The test clicks both options in turn and checks the
 * two bundles and the engage-managed emissions.
 */
package com.telmetia.stingray.site

import com.telmetia.stingray.Phone
import com.telmetia.stingray.until
import com.telmetia.stingray.record
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.utility.CollectionValidator
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.site.presentation.SiteSoftwareOptionsViewModel
import com.telmetia.stingray.site.utility.ListValidator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs of the site screens through their view models against the stand-in cloud. */
@RunWith(RobolectricTestRunner::class)
class SiteJobsTest : Phone() {

    /** Job 10, first page of the new-site wizard: the software chosen decides whether a site can be created. */
    @Test
    fun siteSoftwareDecidesWhetherTheSiteCanBeCreated() {
        // ListValidator is cast to the generic validator type the constructor takes; the
        // suppression covers that unchecked cast.
        @Suppress("UNCHECKED_CAST")
        val vm = SiteSoftwareOptionsViewModel(LookupManager.getInstance(), AlLog,
            ResourceProvider(ApplicationProvider.getApplicationContext()), ListValidator() as CollectionValidator<LookupModel>)
        val options = vm.onCreateAdapter.record()
        val engageManaged = vm.onEngagedManagedSite.record()
        val pages = ArrayList<Bundle>()
        // Each onWorkDoneGoNext bundle is kept, in click order, so the two clicks can be compared
        // afterwards.
        vm.setupWizardHandler(object : WizardRefreshHandler {
            override fun onWorkDoneGoNext(pData: Bundle) { pages.add(pData) }
            override fun onWorkDoneGoBack(pData: Bundle) {}
            override fun refresh() {}
        })

        vm.canCreateSiteList()
        until("software options") { options.isNotEmpty() }
        // The options are split by key into the one matched here and all the rest. Each single()
        // below asserts there is exactly one of each.
        val (engage, other) = options.last().partition { it.key == "Engage" }

        vm.setContainerClickListener(engage.single())
        vm.setContainerClickListener(other.single())
        shadowOf(Looper.getMainLooper()).idle()
        // Only one of the two clicks makes the view model emit on onEngagedManagedSite.
        assertEquals(1, engageManaged.size)
        // The keys "SiteSoftwareValue" and "CanCreateSiteValue" are what the next wizard page
        // reads from the bundle.
        assertEquals(listOf("Engage" to true, "Other" to false),
            pages.map { it.getString("SiteSoftwareValue") to it.getBoolean("CanCreateSiteValue") })
    }
}
