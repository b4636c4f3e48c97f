package com.telmetia.stingray.site

import com.telmetia.stingray.Phone
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.common.GoogleApiAvailability
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.site.domain.FacilityService
import com.telmetia.orcalib.user.domain.ProfileService
import com.telmetia.stingray.EngageApplication
import io.reactivex.Completable
import io.reactivex.Single
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app as a phone runs it, against the app's stand-in cloud: each test signs up an account of
 * its own (its own site, so tests share no data) and opens the drawer screens signed in.
 */
abstract class SignedInTest : Phone() {
    companion object {
        const val PASSWORD = "Secret12345"
        private var accounts = 0
    }

    lateinit var duid: String

    @Before
    fun withPlayServices() {
        // Play services checks the version the app declares (merged in from its own manifest on a real build).
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        info.metaData = (info.metaData ?: Bundle()).apply { putInt("com.google.android.gms.version", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) }
        app.applicationInfo.metaData = info.metaData
        duid = com.telmetia.stingray.common.utility.Installation.getUniqueId(app)
    }

    /** Runs the main looper, its clock going on as a phone's would (frames lay out the lists). */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))

    fun until(what: String, done: () -> Boolean) = com.telmetia.stingray.until(what, step = { idle() }, done = done)

    fun <T> Single<T>.await(): T {
        val o = test()
        until("reply") { o.valueCount() > 0 || o.errorCount() > 0 }
        o.assertNoErrors()
        return o.values()[0]
    }

    fun Completable.await() = toSingleDefault(Unit).await()

    /** Signs up a new person (who gets a site of their own, "NAME Tester", with no type yet); returns the email. */
    fun newAccount(name: String): String {
        val email = "${name.lowercase()}${++accounts}.${System.nanoTime() % 100000}@example.com"
        LoginService.signup(email, PASSWORD, name, "Tester", duid).await()
        return email
    }

    /** What the sign-in leaves behind: the profile, the active site, the app token and the site's key. */
    fun signIn(email: String, password: String = PASSWORD) {
        ApiUtility.bearerToken = LoginService.login(email, password, duid).await().idToken
        EngageApplication.setProfileAndActiveAccount(ProfileService.getProfile().await())
        EngageApplication.setActiveFacility(FacilityService.getFacilities().await()
            .first { it.siteName == EngageApplication.getProfile()!!.activeAccount.name })
        val token = FacilityService.getToken(duid).await()
        EngageApplication.setAppToken(android.util.Base64.decode(token.payload, android.util.Base64.DEFAULT))
        EngageApplication.setTempKey(android.util.Base64.decode(token.tempKey, android.util.Base64.DEFAULT))
    }

    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    fun <A : Activity> open(cls: Class<A>): A = Robolectric.buildActivity(cls).also { opened.add(it) }.setup().get().also { idle() }

    /** Opens [cls] as the system restores it after ending the app's process: from the state [from] saved, then closed. */
    fun <A : Activity> restore(cls: Class<A>, from: A): A {
        val state = Bundle()
        opened.single { it.get() === from }.also { opened.remove(it) }.pause().stop().saveInstanceState(state).destroy()
        return Robolectric.buildActivity(cls).also { opened.add(it) }.setup(state).get().also { idle() }
    }

    /** Screens left open would keep their local-broadcast receivers (a process-wide manager) into the next test. */
    @After
    fun closeScreens() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        idle()
    }

    fun <A : Activity> started(from: Activity, cls: Class<A>): Intent? =
        shadowOf(from).peekNextStartedActivity()?.takeIf { it.component?.className == cls.name }

    fun <T : View> View.find(id: Int): T = findViewById<T>(id) ?: throw AssertionError("no view " + resources.getResourceEntryName(id))

    fun <T : View> Activity.find(id: Int): T = findViewById<T>(id) ?: throw AssertionError("no view " + resources.getResourceEntryName(id))

    /** Picks the spinner's item that shows [text], as its dropdown does. */
    fun android.widget.Spinner.pick(text: String) =
        setSelection((0 until count).first { (getItemAtPosition(it) as? com.telmetia.orcalib.lookup.data.LookupModel)?.value == text })

    /** The shown view whose text is [text]. */
    fun View.withText(text: String): View? {
        if (!isShown) return null
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }
}
