package com.telmetia.stingray.site

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.orcalib.site.domain.FacilityService
import com.telmetia.orcalib.user.domain.ProfileService
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.SitesHomeActivity
import com.telmetia.stingray.auth.ui.LoginFragment
import com.telmetia.stingray.common.ui.SpinnerDialogFragment
import com.telmetia.stingray.common.utility.DrawerBuilder
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.user.ui.MyAccountWebListFragment2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

/** The site screens (drawer "Sites", the account chooser of the sign-in and the drawer's account header) against the stand-in cloud. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SitesScreensTest : SignedInTest() {

    /** A second site of the signed-in person, made as the new-site wizard makes one. */
    private fun addSite(name: String, type: String, engageManaged: Boolean = true) {
        FacilityService.createSite(NewSite().apply {
            this.name = name; marketSegment = type; siteSoftwareKey = if (engageManaged) "Engage" else "Other"
            timeZone = "Europe/London"; useDaylightSavingTime = true; setEngageManaged(engageManaged)
        }).await()
    }

    /** The list row that shows [name]. */
    private fun RecyclerView.row(name: String): View {
        var v: View = withText(name) ?: throw AssertionError("no row $name")
        while (v.parent !== this) v = v.parent as View
        return v
    }

    private fun View.tap() {
        var v: View? = this
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map {
        (list.getChildAt(it).findViewById<android.widget.TextView>(R.id.itemName))!!.text.toString()
    }.sorted()

    /** Job 7: a person with two sites chooses one after signing in; on the drawer's site list a site is deleted. */
    @Test
    fun theSignInOffersTheSitesAndASiteIsDeletedFromTheList() {
        val email = newAccount("Chooser")
        addSite("Annex", "Education")

        val main = open(MainActivity::class.java)
        val login = main.mainFragment as LoginFragment
        login.binding.includeLoginLayout.editLoginUser.setText(email)
        login.binding.includeLoginLayout.editLoginPassword.setText(PASSWORD)
        login.binding.includeLoginLayout.conatinerloginInButton.performClick()
        until("account chooser") { (main.mainFragment as? MyAccountWebListFragment2)?.recyclerView?.childCount == 2 }
        val chooser = (main.mainFragment as MyAccountWebListFragment2).recyclerView!!
        assertEquals(listOf("Annex", "Chooser Tester"), rows(chooser))

        // The site that is not active yet is made active.
        val other = ProfileService.getProfile().await().let { p -> p.account.single { it.urn != p.activeAccount.urn } }
        chooser.row(other.name).tap()
        until("row opened") { chooser.row(other.name).findViewById<View>(R.id.makeActive)?.isShown == true }
        chooser.row(other.name).findViewById<View>(R.id.makeActive)!!.tap()
        until("device list") { started(main, ListDevicesActivity::class.java) != null }
        assertEquals(other.urn, cloud.activeSite(email))

        val home = open(SitesHomeActivity::class.java)
        val list = home.supportFragmentManager.fragments.filterIsInstance<MyAccountWebListFragment2>().single()
        until("site list") { list.recyclerView!!.childCount == 2 }
        val gone = if (other.name == "Annex") "Chooser Tester" else "Annex"
        list.recyclerView!!.row(gone).findViewById<View>(R.id.iconSelectLayout)!!.tap()
        until("site selected") { list.actionMode != null }
        list.onActionModeItemClicked(null, RoboMenuItem(R.id.menuItemDelete))
        until("site deleted") { rows(list.recyclerView!!) == listOf(other.name) }
        assertEquals(listOf(other.name), ProfileService.getProfile().await().account.map { it.name })
    }

    /** Jobs 8 and 9: the drawer's account header makes another site active; a site without a type asks for one first. */
    @Test
    fun theDrawerHeaderSwitchesToASiteThatIsAskedForItsType() {
        val email = newAccount("Switcher")
        addSite("Warehouse", "Commercial")
        signIn(email)
        val own = EngageApplication.getProfile()!!.account.single { it.name == "Switcher Tester" }
        FacilityService.changeSite(EngageApplication.getProfile()!!.account.single { it.name == "Warehouse" }).await()
        signIn(email)

        val home = open(SitesHomeActivity::class.java)
        val header = DrawerBuilder.drawerHeader
        header.setActiveProfile(header.profiles.first { (it as ProfileDrawerItem).tag == own.activationLink }, true)
        until("site type asked") { home.supportFragmentManager.findFragmentByTag("siteTypePicker")?.view != null }
        assertEquals(own.urn, cloud.activeSite(email))

        val picker = home.supportFragmentManager.findFragmentByTag("siteTypePicker") as SpinnerDialogFragment
        picker.spinner.setSelection(2)
        val type = (picker.spinner.selectedItem as com.telmetia.orcalib.lookup.data.LookupModel).value
        picker.button.performClick()
        until("device list") { started(home, ListDevicesActivity::class.java) != null }
        assertEquals(type, FacilityService.getFacilities().await().single { it.siteName == "Switcher Tester" }.siteType)
        assertNotNull(EngageApplication.getAppToken())
    }
}
