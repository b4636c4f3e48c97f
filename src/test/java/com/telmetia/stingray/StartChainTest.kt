/*
 * Drives the app's start, sign-in, account choice, sign-up, logout, crash restart and
 * expired-session paths through real activities under Robolectric, against the cloud reached as
 * cloud. Each test opens screens through the Screens rule and acts on their views as a person
 * would. It then polls with waitFor until the asynchronous result appears, and asserts on the
 * recorded activity start, the session that EngageApplication and ApiUtility hold, and the cloud's
 * own records. Robolectric only records activity starts, so a test that goes on to the next screen
 * reads the started intent and opens that screen itself with screens.open.
 */
package com.telmetia.stingray

import android.app.AlarmManager
import android.view.Gravity
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import android.content.Intent
import com.telmetia.stingray.user.MyAccountWebActivity
import com.telmetia.stingray.user.utility.AlAccountSettings
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.stingray.user.ui.MyAccountWebListFragment2
import com.telmetia.stingray.auth.ui.LoginFragment
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserFragment
import com.telmetia.stingray.common.ui.SpinnerDialogFragment
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.utility.EngageUncaughtExceptionHandler
import com.telmetia.stingray.common.utility.OrcaAuthenticator
import com.telmetia.orcalib.site.domain.FacilityService
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.stubs.cloud.CloudServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start of the app against the cloud stand-in: application start, sign-in, the profile, site
 * and app-token steps, and the way back to the sign-in screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartChainTest : Phone() {
    /**
     * Every test here opens its activities through this rule, which JUnit applies around each
     * test.
     */
    @get:Rule
    val screens = Screens()

    /**
     * Checks whose results arrive asynchronously (network calls, Rx streams) must wait on a
     * condition rather than read once, so each one polls done through until, with a limit of
     * 15_000.
     */
    private fun waitFor(done: () -> Boolean) = until("a screen", 15_000, done = done)

    /**
     * Checks what application start leaves in place: a Koin context, the API base URL aimed at the
     * cloud, the crash handler installed and lookups that can be fetched.
     */
    @Test
    fun applicationStartsItsServicesAgainstTheStandIn() {
        assertNotNull(GlobalContext.getOrNull())
        assertEquals(cloud.apiUrl(), ApiUtility.environment.baseOrcaUrl)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is EngageUncaughtExceptionHandler)
        // test() attaches a test observer to the lookup stream. The wait ends once exactly one
        // value has arrived, and that list must be non-empty, which shows the site types really
        // came back from the cloud.
        val siteTypes = LookupManager.getInstance().getLookups(LookUpType.SITE_TYPE).test()
        waitFor { siteTypes.valueCount() == 1 }
        assertTrue(siteTypes.values()[0].isNotEmpty())

        // The launcher opens on the login screen.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        // The launcher intent must name MainActivity, and opening it must show LoginFragment as
        // the main fragment.
        assertTrue(screens.open(MainActivity::class.java, launch).mainFragment is LoginFragment)
    }

    /** Types the credentials into the login screen the app starts on and taps Login. */
    private fun typeSignIn(email: String, password: String) = typeSignIn(screens.open(MainActivity::class.java), email, password)

    /** Signs in with the seeded account as a person would, up to the start of the device list. */
    private fun signIn(): MainActivity {
        // Goes through the real login screen, so the profile, site and app-token steps all run as
        // they do for a user.
        val activity = typeSignIn(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD)
        // peek only looks at the recorded start without consuming it, which leaves the caller to
        // read and check which activity was started.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return activity
    }

    @Test
    fun signInGoesThroughProfileSiteAndTokenToTheDeviceList() {
        val activity = signIn()
        // nextStartedActivity consumes the recorded start, so a second read returns the following
        // start rather than this one.
        assertEquals(ListDevicesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertNotNull(EngageApplication.getProfile())
        // "Main Office" is the site name the seeded account's active facility must carry after
        // sign-in.
        assertEquals("Main Office", EngageApplication.getActiveFacility()!!.siteName)
        assertTrue(EngageApplication.getAppToken().isNotEmpty())
        assertEquals(CloudServer.SEED_EMAIL, AlAccountSettings.getUserEmail())
    }

    @Test
    fun twoAccountsOpenTheAccountChooserAndThePickedSiteGoesOnToTheDeviceList() {
        // A person with two sites: the one their sign-up opened and one they created.
        val email = "two.sites@example.com"
        // The account and its second site are made through the library services directly, not
        // through the app's screens, so only the sign-in below goes through the UI.
        val signedUp = LoginService.signup(email, "Secret12345", "Two", "Sites", ANDROID_ID).test()
        waitFor { signedUp.valueCount() == 1 }
        val created = FacilityService.createSite(NewSite().apply { name = "Second Site"; marketSegment = "Education"; timeZone = "UTC" }).test()
        waitFor { created.valueCount() == 1 }
        // The signup call left a bearer token behind. Clearing it makes the typed sign-in
        // authenticate on its own.
        ApiUtility.bearerToken = null
        // Records the cloud's active site before the choice, so the last assertion can show that
        // the choice changed it.
        val ownSite = cloud.activeSite(email)

        val activity = typeSignIn(email, "Secret12345")
        // Waits until the account chooser is the main fragment and its list has laid out both
        // rows.
        waitFor { (activity.mainFragment as? MyAccountWebListFragment2)?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 2 }
        val list = activity.mainFragment!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        // single() fails unless exactly one of the two rows shows "Second Site".
        val row = (0 until 2).map { list.getChildAt(it) }.single { it.findViewWithText("Second Site") }
        row.performClick()
        // The tapped row opens its options; "make active" is enabled on the site that is not active.
        fun makeActive() = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.makeActive) }
            .singleOrNull { it != null && it.isShown && it.isEnabled }
        // singleOrNull returns null while no enabled "make active" control is shown, and also when
        // more than one is. The wait therefore ends only when exactly one such control is visible.
        waitFor { makeActive() != null }
        makeActive()!!.performClick()

        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(ListDevicesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("Second Site", EngageApplication.getActiveFacility()!!.siteName)
        // The cloud's record of the active site must have moved off the site it held before
        // sign-in.
        assertNotEquals(ownSite, cloud.activeSite(email))
    }

    /** True if this view or one inside it shows [text]. */
    private fun View.findViewWithText(text: String): Boolean {
        // findViewsWithText searches this view and its descendants and appends every match to
        // found.
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }

    /**
     * A refused password must leave the user on the login screen with the error text shown, the
     * login button usable again, no activity started and no profile stored.
     */
    @Test
    fun aWrongPasswordStaysOnTheSignInScreenWithTheCodesMessage() {
        val activity = typeSignIn(CloudServer.SEED_EMAIL, "Wrong-password1")
        val login = activity.mainFragment as LoginFragment
        val shown = ArrayList<View>()
        waitFor {
            // Each poll appends any matches to shown. The error counts as displayed once at least
            // one view in the activity's window carries the invalid-credentials string.
            activity.window.decorView.findViewsWithText(shown, activity.getString(R.string.error_invalidCredentials), View.FIND_VIEWS_WITH_TEXT)
            shown.isNotEmpty()
        }
        assertTrue(login.binding.includeLoginLayout.conatinerloginInButton.isEnabled)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(EngageApplication.getProfile())
    }

    /**
     * A new account's site has no type yet, so the site-type picker must be answered before the
     * device list opens.
     */
    @Test
    fun aNewAccountChoosesItsSiteTypeBeforeTheDeviceList() {
        // A new account's own site has no type yet (the seeded one has): sign up to get one.
        val activity = screens.open(MainActivity::class.java)
        (activity.mainFragment as LoginFragment).binding.registerTextView.performClick()
        // The register link replaces the login fragment with the sign-up wizard, which then adds
        // its own child pages.
        waitFor { activity.mainFragment is WizardContainerFragment }
        val wizard = activity.mainFragment as WizardContainerFragment
        // The details page is a child of the wizard, so the wait is on the wizard's child fragment
        // manager, and on the page having a view to type into.
        waitFor { wizard.childFragmentManager.fragments.any { it is CreateAccountUserFragment && it.view != null } }
        val details = wizard.childFragmentManager.fragments.filterIsInstance<CreateAccountUserFragment>().first()
        details.binding.registerEmailId.setText("site.type@example.com")
        details.binding.registerFirstNameId.setText("New")
        details.binding.registerLastNameId.setText("User")
        details.binding.registerPasswordId.setText("Secret12345")
        details.binding.registerVerifyPasswordId.setText("Secret12345")
        details.binding.tcCheckBox.tapOnScreen()
        // rightButton is the activity's button, outside the wizard's page, and it moves the wizard
        // on.
        activity.findViewById<View>(R.id.rightButton)!!.performClick()

        // The type is asked for before the device list.
        waitFor { activity.supportFragmentManager.findFragmentByTag("siteTypePicker")?.view != null }
        // The picker is found by the tag it was added under in the activity's fragment manager.
        val picker = activity.supportFragmentManager.findFragmentByTag("siteTypePicker") as SpinnerDialogFragment
        // Save on the picker's hint is refused, and the picker stays for a choice.
        picker.button.performClick()
        // The refusal shows as a separate dialog, so the match looks at every shown dialog's
        // message view rather than at the activity window.
        waitFor { ShadowDialog.getShownDialogs().any { d -> d.isShowing && d.findViewById<TextView>(android.R.id.message)?.text?.contains("site type is required") == true } }
        assertTrue(picker.isVisible)
        // Position 1 is the first entry after the hint. Its LookupModel value is what the active
        // facility's siteType must equal at the end.
        picker.spinner.setSelection(1)
        picker.button.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(ListDevicesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNotNull(cloud.activeSite("site.type@example.com"))
        assertEquals(picker.spinner.getItemAtPosition(1).let { (it as LookupModel).value }, EngageApplication.getActiveFacility()!!.siteType)
    }

    /** Taps the view that shows [text], or the nearest clickable view around it. */
    private fun tapText(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // first fails when no match is shown, so the text must be on screen.
        var v: View = found.first { it.isShown }
        // Climbs from the matched label up through its parents until it reaches the view that
        // handles clicks, so the tap lands on the row rather than on its text.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    @Test
    fun logoutFromTheDrawerClearsTheSessionAndReturnsToSignIn() {
        // Signs in for real so that the drawer and account pages work on a live session. Reading
        // the start here also consumes it.
        assertEquals(ListDevicesActivity::class.java.name, shadowOf(signIn()).nextStartedActivity.component!!.className)
        // A drawer screen of the signed-in app; the drawer's "My Account" page holds the logout.
        val help = screens.open(HelpActivity::class.java)
        // The drawer the app builds around the screen's content (as the toolbar's button opens it).
        (help.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as DrawerLayout).openDrawer(Gravity.START, false)
        // Runs the main looper's pending work so the opened drawer's items are laid out and shown
        // before they are searched.
        shadowOf(Looper.getMainLooper()).idle()
        tapText(help.window.decorView, help.getString(R.string.ui_drawerItemManageMyAccount))
        // The drawer item only records the start of MyAccountWebActivity. The test opens it itself
        // from that same intent.
        val opened = shadowOf(help).nextStartedActivity
        assertEquals(MyAccountWebActivity::class.java.name, opened.component!!.className)
        val myAccount = screens.open(MyAccountWebActivity::class.java, opened)
        waitFor { myAccount.findViewById<View>(R.id.myAccountLogoutTextViewId)?.isShown == true }
        myAccount.findViewById<View>(R.id.myAccountLogoutTextViewId)!!.performClick()

        waitFor { shadowOf(myAccount).peekNextStartedActivity() != null }
        val next = shadowOf(myAccount).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The login screen must be started with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(myAccount.isFinishing)
        // After logout neither the API's bearer token nor the application's profile may remain.
        assertNull(ApiUtility.bearerToken)
        assertNull(EngageApplication.getProfile())
    }

    @Test
    fun aCrashRestartsTheAppOnTheSignInScreen() {
        // The cast fails if application start installed any other default handler.
        val handler = Thread.getDefaultUncaughtExceptionHandler() as EngageUncaughtExceptionHandler
        // The handler ends the process (System.exit): refuse that for this one call.
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            // Allowing every permission check lets other calls go on working, including the
            // removal of this manager in the finally block.
            override fun checkPermission(perm: java.security.Permission?) {}
            // Turns the handler's exit call into a SecurityException, so the test JVM keeps
            // running.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            handler.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        } finally {
            @Suppress("DEPRECATION")
            System.setSecurityManager(null)
        }

        // The handler must have scheduled a restart alarm through AlarmManager. Robolectric's
        // shadow keeps it for inspection.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        // The restart must be due within 1 to 2000 ms of now.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 1..2000)
        // savedIntent is the intent wrapped in the alarm's PendingIntent. It is checked for its
        // action and for the crash message carried under EXCEPTION_RESTART.
        val restart = shadowOf(alarm.operation).savedIntent
        assertEquals(Intent.ACTION_APP_ERROR, restart.action)
        assertEquals("boom", restart.getStringExtra(EngageUncaughtExceptionHandler.EXCEPTION_RESTART))
        // Opening MainActivity with the restart intent must still land on the login screen.
        val activity = screens.open(MainActivity::class.java, restart)
        assertTrue(activity.mainFragment is LoginFragment)
    }

    @Test
    fun anExpiredSessionSendsTheUserBackToSignIn() {
        // Sets a token the cloud will refuse, so the next API call meets an expired session.
        ApiUtility.bearerToken = "expired-token"
        val facilities = FacilityService.getFacilities().test()
        // The call must fail exactly once before the checks below run.
        waitFor { facilities.errorCount() == 1 }
        // The start is recorded on the application context, not on any activity, so it is read
        // from the application's shadow.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertNotNull(next.getStringExtra(OrcaAuthenticator.LOGOUT_MESSAGE))
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the task is cleared when the login screen
        // opens.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(ApiUtility.bearerToken)
    }

    @Test
    fun anExpiredSessionOpensTheSignInScreenOnce() {
        ApiUtility.bearerToken = "expired-token"
        val facilities = FacilityService.getFacilities().test()
        waitFor { facilities.errorCount() == 1 }
        assertNotNull(shadowOf(app).nextStartedActivity)
        // The first read consumed the one recorded start. A null on the second read shows the
        // login screen was started only once for this failure.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
