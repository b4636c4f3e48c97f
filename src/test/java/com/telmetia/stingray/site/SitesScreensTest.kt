/*
 * Drives the site screens as a user would. Each test signs up its own account and adds sites
 * through FacilityService, signs in, opens activities, taps views and waits with until. It then
 * checks what the cloud holds through FacilityService, ProfileService or the cloud's record of the
 * active site. Private helpers find a list row by its text, tap the nearest clickable ancestor,
 * open a site's details, save through the menu and answer the site-type dialog. A fixed 360×640dp
 * xhdpi screen makes the layout-bounds checks repeatable.
 */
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
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.auth.ui.CreateAccountSiteFragment
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.device.ui.HostConfigurationFragment2
import com.telmetia.stingray.site.ui.SiteDetailFragment2
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment2
import com.telmetia.stingray.site.ui.SiteReaderSettingsFragment2
import com.telmetia.stingray.site.ui.tab.SettingsNdeTypeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.telmetia.stubs.cloud.CloudServer
import com.telmetia.orcalib.common.utility.ApiUtility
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
    private fun addSite(name: String, type: String) {
        // Creates the site through the same service the wizard uses. await runs the looper until
        // the reply and fails on an error.
        FacilityService.createSite(NewSite().apply {
            this.name = name; marketSegment = type; siteSoftwareKey = "Engage"
            timeZone = "Europe/London"; useDaylightSavingTime = true; setEngageManaged(true)
        }).await()
    }

    /** The list row that shows [name]. */
    private fun RecyclerView.row(name: String): View {
        // withText only finds shown views. The loop then climbs to the direct child of the list,
        // which is the row.
        var v: View = withText(name) ?: throw AssertionError("no row $name")
        while (v.parent !== this) v = v.parent as View
        return v
    }

    /**
     * Clicks the nearest ancestor that has a click listener. The !! fails if none does. The looper
     * then runs one 20ms step.
     */
    private fun View.tap() {
        var v: View? = this
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    /**
     * Reads only the rows laid out as children, not the whole adapter. The names are sorted, so
     * the list order doesn't matter.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map {
        (list.getChildAt(it).findViewById<android.widget.TextView>(R.id.itemName))!!.text.toString()
    }.sorted()

    /** Job 7: a person with two sites chooses one after signing in; on the drawer's site list a site is deleted. */
    @Test
    fun theSignInOffersTheSitesAndASiteIsDeletedFromTheList() {
        // A new account owns one site, named after it with " Tester". Annex makes a second site.
        val email = newAccount("Chooser")
        addSite("Annex", "Education")

        val main = open(MainActivity::class.java)
        val login = main.mainFragment as LoginFragment
        login.binding.includeLoginLayout.editLoginUser.setText(email)
        login.binding.includeLoginLayout.editLoginPassword.setText(PASSWORD)
        login.binding.includeLoginLayout.conatinerloginInButton.performClick()
        // The sign-in moves on to the account chooser. The wait lasts until both sites are laid
        // out as rows.
        until("account chooser") { (main.mainFragment as? MyAccountWebListFragment2)?.recyclerView?.childCount == 2 }
        val chooser = (main.mainFragment as MyAccountWebListFragment2).recyclerView!!
        assertEquals(listOf("Annex", "Chooser Tester"), rows(chooser))

        // The site that is not active yet is made active.
        val other = ProfileService.getProfile().await().let { p -> p.account.single { it.urn != p.activeAccount.urn } }
        // The first tap opens the row. Its makeActive control only becomes shown after that.
        chooser.row(other.name).tap()
        until("row opened") { chooser.row(other.name).find<View>(R.id.makeActive)?.isShown == true }
        chooser.row(other.name).find<View>(R.id.makeActive).tap()
        // started only returns the next started intent if it targets ListDevicesActivity.
        until("device list") { started(main, ListDevicesActivity::class.java) != null }
        assertEquals(other.urn, cloud.activeSite(email))

        val home = open(SitesHomeActivity::class.java)
        val list = home.supportFragmentManager.fragments.filterIsInstance<MyAccountWebListFragment2>().single()
        until("site list") { list.recyclerView!!.childCount == 2 }
        // The site deleted is the one not made active, so the active site stays.
        val gone = if (other.name == "Annex") "Chooser Tester" else "Annex"
        // Tapping the select icon starts selection mode. Delete is then sent to that mode, with
        // null standing in place of an ActionMode.
        list.recyclerView!!.row(gone).find<View>(R.id.iconSelectLayout).tap()
        until("site selected") { list.actionMode != null }
        list.onActionModeItemClicked(null, RoboMenuItem(R.id.menuItemDelete))
        until("site deleted") { rows(list.recyclerView!!) == listOf(other.name) }
        // The profile lists only the remaining site, so the delete reached the cloud, not just the
        // list.
        assertEquals(listOf(other.name), ProfileService.getProfile().await().account.map { it.name })
    }

    /** Picks the third site type in the dialog that asks for one and saves it; the type picked. */
    private fun pickSiteType(home: androidx.fragment.app.FragmentActivity): String {
        // The dialog is found by the tag it is shown with. Position 2 is the third type, and its
        // shown value is returned so callers can compare it with the saved siteType.
        val picker = home.supportFragmentManager.findFragmentByTag("siteTypePicker") as SpinnerDialogFragment
        picker.spinner.setSelection(2)
        val type = (picker.spinner.selectedItem as com.telmetia.orcalib.lookup.data.LookupModel).value
        picker.button.performClick()
        return type
    }

    /** Jobs 8 and 9: the device list's drawer header makes another site active; a site without a type asks for one first. */
    @Test
    fun theDrawerHeaderSwitchesToASiteThatIsAskedForItsType() {
        // The account's own site has no type yet. Changing to Warehouse and signing in again
        // leaves the app active on a typed site, with the untyped one to switch to.
        val email = newAccount("Switcher")
        addSite("Warehouse", "Commercial")
        signIn(email)
        val own = EngageApplication.getProfile()!!.account.single { it.name == "Switcher Tester" }
        FacilityService.changeSite(EngageApplication.getProfile()!!.account.single { it.name == "Warehouse" }).await()
        signIn(email)

        val home = open(ListDevicesActivity::class.java)
        val header = DrawerBuilder.drawerHeader
        // Profiles are matched by the tag set to each account's activationLink. Passing true also
        // fires the header's change listener.
        header.setActiveProfile(header.profiles.first { (it as ProfileDrawerItem).tag == own.activationLink }, true)
        until("site type asked") { home.supportFragmentManager.findFragmentByTag("siteTypePicker")?.view != null }
        // The cloud already holds the new active site while its type is still being asked for.
        assertEquals(own.urn, cloud.activeSite(email))
        // The header names the site in use, its text drawn on the header's (dark) background.
        val site = header.view.find<TextView>(R.id.material_drawer_account_header_email)
        val background = header.view.find<View>(R.id.material_drawer_account_header_background)
        assertEquals("Switcher Tester", site.text.toString())
        // The site name must have a height and lie inside the header background's top and bottom.
        assertTrue(site.height > 0 && site.top >= background.top && site.bottom <= background.bottom)

        val type = pickSiteType(home)
        // The switch ends by finishing this screen and starting the device list again.
        until("device list") { home.isFinishing && started(home, ListDevicesActivity::class.java) != null }
        assertEquals(type, FacilityService.getFacilities().await().single { it.siteName == "Switcher Tester" }.siteType)
        // An app token is set once the new site is active.
        assertNotNull(EngageApplication.getAppToken())
    }

    /** Job 9: Make active on the site list, on a site without a type, asks for one, saves it and goes on to the device list. */
    @Test
    fun makeActiveOnASiteWithoutATypeAsksForItThenOpensTheDeviceList() {
        val email = newAccount("Maker")
        addSite("Depot", "Commercial")
        signIn(email)
        // The same setup as the drawer test: the account's own untyped site is left to be made
        // active from the list.
        FacilityService.changeSite(EngageApplication.getProfile()!!.account.single { it.name == "Depot" }).await()
        signIn(email)

        val home = open(SitesHomeActivity::class.java)
        until("site list") { siteList(home).withText("Maker Tester") != null }
        siteList(home).row("Maker Tester").tap()
        until("row opened") { siteList(home).row("Maker Tester").find<View>(R.id.makeActive).isShown }
        siteList(home).row("Maker Tester").find<View>(R.id.makeActive).tap()
        until("site type asked") { home.supportFragmentManager.findFragmentByTag("siteTypePicker")?.view != null }
        val type = pickSiteType(home)
        // The device list opens only after the picked type is saved.
        until("device list") { started(home, ListDevicesActivity::class.java) != null }
        assertEquals(type, FacilityService.getFacilities().await().single { it.siteName == "Maker Tester" }.siteType)
    }

    /** Job 9: Back while the new active site's type is asked for keeps asking; a site without a type can't be used. */
    @Test
    fun backOnTheSiteTypeQuestionKeepsAsking() {
        // Same setup, so making the untyped site active asks for its type.
        val email = newAccount("Keeper")
        addSite("Yard", "Commercial")
        signIn(email)
        FacilityService.changeSite(EngageApplication.getProfile()!!.account.single { it.name == "Yard" }).await()
        signIn(email)

        val home = open(SitesHomeActivity::class.java)
        until("site list") { siteList(home).withText("Keeper Tester") != null }
        siteList(home).row("Keeper Tester").tap()
        until("row opened") { siteList(home).row("Keeper Tester").find<View>(R.id.makeActive).isShown }
        siteList(home).row("Keeper Tester").find<View>(R.id.makeActive).tap()
        until("site type asked") { home.supportFragmentManager.findFragmentByTag("siteTypePicker")?.view != null }
        (home.supportFragmentManager.findFragmentByTag("siteTypePicker") as SpinnerDialogFragment).requireDialog().onBackPressed()
        idle()
        assertTrue(home.supportFragmentManager.findFragmentByTag("siteTypePicker")?.view?.isShown == true)
    }

    /**
     * Expects exactly one site-list fragment in the activity.
     */
    private fun siteList(home: SitesHomeActivity) = home.supportFragmentManager.fragments.filterIsInstance<MyAccountWebListFragment2>().single().recyclerView!!

    /** Opens a site's details from the drawer's site list ("More" on its row). */
    private fun siteDetails(home: SitesHomeActivity, name: String): SiteDetailFragment2 {
        // The wait lasts until the name is filled and both spinners have a selection, so the
        // details have loaded before the caller edits them.
        until("site list") { siteList(home).withText(name) != null }
        siteList(home).row(name).tap()
        until("row opened") { siteList(home).row(name).find<View>(R.id.more)?.isShown == true }
        siteList(home).row(name).find<View>(R.id.more).tap()
        until("details") {
            (home.mainFragment as? SiteDetailFragment2)?.view?.let { v ->
                v.findViewById<TextView>(R.id.textSiteName)!!.text.isNotEmpty() &&
                    v.findViewById<Spinner>(R.id.timeZonePicker)!!.selectedItemPosition >= 0 && v.findViewById<Spinner>(R.id.siteTypePicker)!!.selectedItemPosition >= 0
            } == true
        }
        // Returns the fragment that is now the activity's main one.
        return home.mainFragment as SiteDetailFragment2
    }

    /**
     * Sends the Save menu item straight to the fragment, then runs the looper one step.
     */
    private fun save(fragment: androidx.fragment.app.Fragment) {
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))
        idle()
    }

    /** Job 10: the new-site wizard refuses a software whose sites can't be made here, and makes an Engage site. */
    @Test
    fun theWizardMakesANewSiteUnlessItsSoftwareForbidsIt() {
        signIn(newAccount("Builder"))
        val home = open(SitesHomeActivity::class.java)
        // Gives null while the main fragment isn't the wizard or has no view, so it can be polled
        // safely.
        fun wizardPage(): Int? = (home.mainFragment as? WizardContainerFragment)?.view?.findViewById<ViewPager>(R.id.pager)?.currentItem
        fun pager() = (home.mainFragment as WizardContainerFragment).requireView().find<ViewPager>(R.id.pager)

        assertNotNull("the add button shows a sign", home.find<FloatingActionButton>(R.id.fab).drawable)
        home.find<View>(R.id.fab).performClick()
        until("software options") { wizardPage() == 0 && pager().withText("Other access control software") != null }
        pager().withText("Other access control software")!!.tap()
        // The other software skips the site page (1) and lands on page 2.
        until("cannot-create page") { wizardPage() == 2 }

        // Back from that page returns to the software options on page 0.
        home.onBackPressed()
        until("software options") { wizardPage() == 0 }
        pager().withText("Engage")!!.tap()
        until("site page") { wizardPage() == 1 }
        val page = (home.mainFragment as WizardContainerFragment).childFragmentManager.fragments.filterIsInstance<CreateAccountSiteFragment>().single()
        // The page's last field shows whole between the wizard's buttons: inside the pager's height.
        val zone = page.requireView().find<View>(R.id.registerTimeZonePicker)
        until("page laid out") { zone.height > 0 }
        // The field's rectangle is mapped into the pager's coordinates. Its bottom must not pass
        // the pager's height.
        assertTrue(android.graphics.Rect().also { zone.getDrawingRect(it); pager().offsetDescendantRectToMyCoords(zone, it) }.bottom <= pager().height)
        page.requireView().find<EditText>(R.id.registerSiteNameId).setText("Depot")
        val types = page.requireView().find<Spinner>(R.id.registerSiteTypePicker)
        types.setSelection(2)
        // The key of the picked type is kept, because siteType is stored as the key here.
        val type = (types.selectedItem as LookupModel).key
        // The wizard's right-hand button submits the site page.
        home.find<View>(R.id.rightButton).performClick()
        until("site listed") { home.mainFragment is MyAccountWebListFragment2 && siteList(home).withText("Depot") != null }
        val depot = FacilityService.getFacilities().await().single { it.siteName == "Depot" }
        // The wizard's default time zone (its 15th) and the type picked.
        assertEquals(listOf("Asia/Tokyo", type), listOf(depot.timezone, depot.siteType))
    }

    /** Job 11: a site's details are edited and saved. */
    @Test
    fun siteDetailsAreEditedAndSaved() {
        val email = newAccount("Editor")
        signIn(email)
        val home = open(SitesHomeActivity::class.java)
        val details = siteDetails(home, "Editor Tester")
        // A new site shows this time zone before any edit.
        assertEquals("(UTC-05:00) Eastern Time", (details.requireView().find<Spinner>(R.id.timeZonePicker).selectedItem as LookupModel).value)

        details.requireView().find<EditText>(R.id.textSiteName).setText("Head Office")
        details.requireView().find<Spinner>(R.id.timeZonePicker).setSelection(4)
        // The type is chosen by its shown text. The time zone above is chosen by position, and the
        // stored ids are checked after saving.
        details.requireView().find<Spinner>(R.id.siteTypePicker).pick("Education")
        save(details)
        // The account owns only its own site, so single() finds the renamed one.
        until("saved") { FacilityService.getFacilities().await().single().siteName == "Head Office" }
        val site = FacilityService.getFacilities().await().single()
        assertEquals(listOf("Europe/London", "Education"), listOf(site.timezone, site.siteType))
    }

    /** Saving site details that were not changed sends nothing and goes back to the list. */
    @Test
    fun unchangedSiteDetailsGoBackWithoutSaving() {
        signIn(newAccount("Keeper"))
        addSite("Stable", "Commercial")
        // The site's timestamp changes when the cloud stores an update. An unchanged stamp
        // therefore shows nothing was sent.
        fun stamp() = FacilityService.getFacilities().await().single { it.siteName == "Stable" }.timestamp
        val before = stamp()
        val home = open(SitesHomeActivity::class.java)
        save(siteDetails(home, "Stable"))
        until("back on the list") { home.mainFragment is MyAccountWebListFragment2 }
        assertEquals(before, stamp())
    }

    /** Job 12: the site's default device settings open on their device-type tabs; a change on the NDE tab is saved. */
    @Test
    fun siteDefaultDeviceSettingsAreChangedOnTheirTab() {
        signIn(newAccount("Defaults"))
        val account = EngageApplication.getProfile()!!.activeAccount
        // The NDE beeper default is read first, so the test can wait for it to flip after the
        // save.
        val before = FacilityService.getSiteDefaultSettings(account).await().defaults.single { it.deviceType == "nde" }.beeperEnabled
        val home = open(SitesHomeActivity::class.java)
        siteDetails(home, "Defaults Tester").requireView().find<View>(R.id.siteDefaultsTextView).performClick()
        // The wait lasts until the NDE tab's fragment exists with a view, so its switch can be
        // found.
        until("tabs") { (home.mainFragment as? SiteDeviceDefaultsFragment2)?.childFragmentManager?.fragments?.any { it is SettingsNdeTypeFragment && it.view != null } == true }
        val defaults = home.mainFragment as SiteDeviceDefaultsFragment2
        val tabs = defaults.requireView().find<TabLayout>(R.id.deviceTypeTabs)
        // The six device-type tabs, in this order.
        assertEquals(listOf(R.string.tab_title_control, R.string.tab_title_cte, R.string.tab_title_le, R.string.tab_title_nde,
            R.string.tab_title_rmru, R.string.tab_title_xe360).map { home.getString(it) }, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val nde = defaults.childFragmentManager.fragments.filterIsInstance<SettingsNdeTypeFragment>().single()
        nde.requireView().find<CompoundButton>(R.id.switchLockBeeper).toggle()
        save(defaults)
        until("saved") { FacilityService.getSiteDefaultSettings(account).await().defaults.single { it.deviceType == "nde" }.beeperEnabled != before }
    }

    /** Job 12: the default device settings come back on their tabs when the system restores the screen. */
    @Test
    fun siteDefaultDeviceSettingsComeBackWhenTheScreenIsRestored() {
        signIn(newAccount("Restored"))
        // Gives null until the defaults screen shows at least one tab.
        fun tabs(home: SitesHomeActivity) = (home.mainFragment as? SiteDeviceDefaultsFragment2)?.view?.findViewById<TabLayout>(R.id.deviceTypeTabs)?.takeIf { it.tabCount > 0 }
        var home = open(SitesHomeActivity::class.java)
        siteDetails(home, "Restored Tester").requireView().find<View>(R.id.siteDefaultsTextView).performClick()
        until("tabs") { tabs(home) != null }

        // restore saves the activity's state, destroys it and builds a new one from that state, as
        // after the process ends.
        home = restore(SitesHomeActivity::class.java, home)
        until("tabs again") { tabs(home) != null }
        assertEquals(listOf(R.string.tab_title_control, R.string.tab_title_cte, R.string.tab_title_le, R.string.tab_title_nde,
            R.string.tab_title_rmru, R.string.tab_title_xe360).map { home.getString(it) }, (0 until tabs(home)!!.tabCount).map { tabs(home)!!.getTabAt(it)!!.text.toString() })
    }

    /** Job 13: a credential technology is switched on in the site's reader settings and saved; saved unchanged, nothing is sent. */
    @Test
    fun siteReaderSettingsAreChangedAndSaved() {
        signIn(newAccount("Reader"))
        val account = EngageApplication.getProfile()!!.activeAccount
        // The 14443 UID setting is read first. The later steps flip it and wait for the change.
        val before = FacilityService.getSiteReaderSettings(account).await().uid14443
        val home = open(SitesHomeActivity::class.java)
        fun openReader(): SiteReaderSettingsFragment2 {
            home.find<View>(R.id.readerSettingsTextView).performClick()
            // The sensitivity spinner filling up marks the reader settings as loaded.
            until("reader settings") { (home.mainFragment as? SiteReaderSettingsFragment2)?.view?.findViewById<Spinner>(R.id.spinnerReaderSensitivity)?.count ?: 0 > 0 }
            return home.mainFragment as SiteReaderSettingsFragment2
        }
        siteDetails(home, "Reader Tester")
        // Saved unchanged, nothing is sent: a change made meanwhile on another phone stays.
        var reader = openReader()
        // Another client changes proxConfHid after the screen loaded its copy. Saving the
        // untouched screen must not overwrite that change.
        val elsewhere = FacilityService.getSiteReaderSettings(account).await().apply { proxConfHid = !proxConfHid }
        FacilityService.updateSiteReaderSettings(account, elsewhere).await()
        save(reader)
        // Saving returns to the site details, where the reader settings entry is tapped again.
        until("details") { home.mainFragment is SiteDetailFragment2 }
        assertEquals(elsewhere.proxConfHid, FacilityService.getSiteReaderSettings(account).await().proxConfHid)

        reader = openReader()
        val check = reader.requireView().find<View>(R.id.checkCredentialReaderUid14443)
        // Tapping the label toggles the technology. If it was off before, the check mark now
        // shows.
        reader.requireView().withText("14443 UID")!!.tap()
        assertEquals(!before, check.isShown)
        save(reader)
        until("saved") { FacilityService.getSiteReaderSettings(account).await().uid14443 != before }
    }

    /** Job 14: the seeded site that another access-control software runs takes its host addresses; a host without protocol is refused. */
    @Test
    fun aSiteOfOtherSoftwareTakesItsHostConfiguration() {
        // Signs in as the seeded account whose site runs other software.
        signIn(CloudServer.OTHER_EMAIL, CloudServer.SEED_PASSWORD)
        val home = open(SitesHomeActivity::class.java)
        siteDetails(home, "Riverside Plant").requireView().find<View>(R.id.hostConfigurationTextView).tap()
        until("host configuration") { (home.mainFragment as? HostConfigurationFragment2)?.view != null }
        val host = home.mainFragment as HostConfigurationFragment2
        val server = host.requireView().find<EditText>(R.id.editLockWifiServer)

        server.setText("lock.example.com")
        save(host)
        // A server without a protocol is refused with this error on its input layout, and nothing
        // is saved.
        assertEquals(home.getString(R.string.ui_invalidHostAddressProtocol), host.requireView().find<TextInputLayout>(R.id.textInputLayout_editLockWifiServer).error)

        server.setText("https://lock.example.com")
        host.requireView().find<EditText>(R.id.editCaServerUrl).setText("https://ca.example.com")
        save(host)
        // With the protocol added, the host and CA addresses are saved together.
        until("saved") { FacilityService.getFacilities().await().single { it.siteName == "Riverside Plant" }.defaultHostAddress == "https://lock.example.com" }
        assertEquals("https://ca.example.com", FacilityService.getFacilities().await().single { it.siteName == "Riverside Plant" }.certificateAuthorityHost)
    }

    /** Deleting a person's last site leaves nothing to work in: the app signs out. */
    @Test
    fun deletingTheLastSiteSignsOut() {
        signIn(newAccount("Last"))
        val home = open(SitesHomeActivity::class.java)
        val list = home.supportFragmentManager.fragments.filterIsInstance<MyAccountWebListFragment2>().single()
        // The new account has only its own site, so the list has one row.
        until("site list") { list.recyclerView!!.childCount == 1 }
        list.recyclerView!!.row("Last Tester").find<View>(R.id.iconSelectLayout).tap()
        until("site selected") { list.actionMode != null }
        list.onActionModeItemClicked(null, RoboMenuItem(R.id.menuItemDelete))
        // With no site left, the app opens the sign-in screen and clears the profile and bearer
        // token.
        until("sign-in") { started(home, MainActivity::class.java) != null }
        assertNull(EngageApplication.getProfile())
        assertNull(ApiUtility.bearerToken)
    }
}
