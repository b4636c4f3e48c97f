/*
 * Robolectric tests drive the account and help screens as a signed-in user, each creating a new
 * account with newAccount and signing in before opening an activity. profileScreen opens the
 * account activity and hands back both the activity and its detail fragment once the profile has
 * loaded, so tests can read and edit its fields. Tests act through clicks or RoboMenuItem
 * instances passed to onOptionsItemSelected, wait on a named condition with until, and confirm
 * results through ProfileService, LoginService, EngageApplication or the intents the activity
 * starts. The fingerprint test sets up permissions, the feature flag and an enrolled fingerprint
 * before any screen opens.
 */
package com.telmetia.stingray.user

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.user.domain.ProfileService
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.HelpActivity
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.MyAccountFingerprintFragment
import com.telmetia.stingray.auth.ui.signup.eula.EulaFragment
import com.telmetia.stingray.site.SignedInTest
import com.telmetia.stingray.tapOnScreen
import com.telmetia.stingray.user.ui.MyAccountDetailFragment2
import com.telmetia.stingray.user.ui.accountdelete.AccountDeleteFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import java.util.zip.ZipInputStream
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadow.api.Shadow

/** The drawer's "My Account" (MyAccountWebActivity) and "About" (HelpActivity) screens against the app's stand-in cloud. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class AccountScreensTest : SignedInTest() {

    /**
     * Both values are returned because later steps need the activity to follow fragment changes
     * and the fragment to reach its view and menu handler.
     */
    private fun profileScreen(): Pair<MyAccountWebActivity, MyAccountDetailFragment2> {
        val activity = open(MyAccountWebActivity::class.java)
        // The wait ends only when the first-name field holds text, which means the profile has
        // been loaded and not just that the fragment view exists, so it depends on the account
        // having a non-empty first name.
        until("profile") { (activity.mainFragment as? MyAccountDetailFragment2)?.view?.findViewById<EditText>(R.id.myAccountFirstName)?.text?.isNotEmpty() == true }
        // The cast throws if the main fragment was replaced after the wait succeeded.
        return activity to activity.mainFragment as MyAccountDetailFragment2
    }

    /** Job 40: the profile is shown and its names are changed; a name left empty is refused. */
    @Test
    fun theProfileIsEditedAndSaved() {
        val email = newAccount("Profile")
        signIn(email)
        val (_, detail) = profileScreen()
        val view = detail.requireView()
        // The email field must show the address the account was created with.
        assertEquals(email, view.find<TextView>(R.id.myAccountEmail).text.toString())

        // Saving with an empty first name must be refused, and the refusal appears as the
        // required-text error set on that field.
        view.find<EditText>(R.id.myAccountFirstName).setText("")
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))
        // idle() runs pending work so the validation has finished before the error is read.
        idle()
        assertEquals(detail.getString(R.string.ui_requiredText), view.find<EditText>(R.id.myAccountFirstName).error)

        view.find<EditText>(R.id.myAccountFirstName).setText("Pia")
        view.find<EditText>(R.id.myAccountLastName).setText("Quinn")
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))
        // Saving is asynchronous, so the test waits until the stored profile carries the new last
        // name and then checks the first name once.
        until("saved") { ProfileService.getProfile().await().lastName == "Quinn" }
        assertEquals("Pia", ProfileService.getProfile().await().firstName)
    }

    /** Job 42: on a phone with a fingerprint enrolled, fingerprint sign-in is switched on in My Account (the prompt passed) and then signs the person in. */
    @Test
    fun fingerprintSignInIsSwitchedOnAndUsed() {
        // Both fingerprint permissions are granted, the feature is declared, hardware is reported
        // and one fingerprint is enrolled before the account screen opens, so the fingerprint row
        // is offered.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT, Manifest.permission.USE_BIOMETRIC)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).apply { setIsHardwareDetected(true); setDefaultFingerprints(1) }
        val email = newAccount("Thumb")
        signIn(email)
        val (activity, detail) = profileScreen()
        detail.requireView().find<View>(R.id.container_fingerprint_authentication).tapOnScreen()
        until("fingerprint screen") { (activity.mainFragment as? MyAccountFingerprintFragment)?.view != null }
        val screen = activity.mainFragment as MyAccountFingerprintFragment
        // Turning the switch on and saving raises a biometric prompt, which is then passed with
        // ShadowBiometricPrompt.
        screen.requireView().find<CompoundButton>(R.id.enableFingerprintSwitch).performClick()
        screen.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))
        until("prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // Success is detected by finding the registration message in the latest dialog.
        until("switched on") { ShadowDialog.getLatestDialog()?.window?.decorView?.withText(activity.getString(R.string.ui_fingerprintRegisterSuccess)) != null }

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Dismissing the success dialog brings back the account detail, where the test signs out.
        until("account") { (activity.mainFragment as? MyAccountDetailFragment2)?.view != null }
        activity.mainFragment!!.requireView().find<View>(R.id.myAccountLogoutTextViewId).performClick()
        // Robolectric records started activities without launching them, so signing out shows up
        // as a recorded MainActivity intent and the test opens MainActivity itself.
        until("signed out") { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        open(MainActivity::class.java)
        // With fingerprint sign-in on, MainActivity shows the prompt, and passing it must sign in
        // the same account.
        until("prompt at sign-in") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        until("signed in") { EngageApplication.getProfile()?.userName == email }
    }

    /** Job 43: the account is deleted after the confirmation and the app goes back to the sign-in. */
    @Test
    fun theAccountIsDeletedAndTheSignInShown() {
        val email = newAccount("Leaver")
        signIn(email)
        val (activity, detail) = profileScreen()
        // The delete link first opens a confirmation fragment; only its button deletes the
        // account.
        detail.requireView().find<View>(R.id.myAccountDeleteTextViewId).performClick()
        until("confirmation") { (activity.mainFragment as? AccountDeleteFragment)?.view != null }
        activity.mainFragment!!.requireView().find<View>(R.id.deleteAccountBttn).performClick()
        until("sign-in") { started(activity, MainActivity::class.java) != null }
        // After deletion no profile is held by the application.
        assertNull(EngageApplication.getProfile())
        // Signing in with the old credentials must fail; the test observer is awaited until an
        // error arrives and must then show exactly one error.
        assertTrue(LoginService.login(email, PASSWORD, duid).test().also { o -> until("refused") { o.errorCount() > 0 } }.errorCount() == 1)
    }

    /** Job 44: About lists the help actions; each opens its app (dialer, browser, mail) or the policies. */
    @Test
    fun helpActionsOpenTheirApps() {
        signIn(newAccount("Helped"))
        val help = open(HelpActivity::class.java)
        val rows = help.find<RecyclerView>(R.id.rv_listItems)
        // The help list is expected to draw six rows.
        until("help rows") { rows.childCount == 6 }
        fun tap(title: Int): Intent? {
            // The row title may not be clickable itself, so the helper climbs parent views until
            // one has a click listener; it returns null when the tap starts no activity.
            rows.withText(help.getString(title))!!.let { var v: View = it; while (!v.hasOnClickListeners()) v = v.parent as View; v.performClick() }
            idle()
            return shadowOf(help).nextStartedActivity
        }
        // The dialer intent's exact tel URI is compared, including everything after the number.
        assertEquals("tel:18005550100,,2,2", tap(R.string.ui_technicalSupport)!!.dataString)
        assertEquals(Intent.ACTION_VIEW, tap(R.string.ui_youTubeChannel)!!.action)
        assertEquals(Intent.ACTION_VIEW, tap(R.string.ui_howToApp)!!.action)
        // The mail intent is wrapped in an outer intent, and the inner one carrying the recipients
        // is read from EXTRA_INTENT.
        val mail = tap(R.string.ui_feedBack)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("support@vendor.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // "Send logs" attaches the log zip, which only an app the e-mail grants it to may read.
        val logs = tap(R.string.ui_send_log)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val provider = help.packageManager.resolveContentProvider(logs.authority!!, 0)!!
        assertTrue(!provider.exported && provider.grantUriPermissions)
        // The attached log must be readable through the content resolver as a zip holding at least
        // one entry.
        ZipInputStream(help.contentResolver.openInputStream(logs)!!).use { assertNotNull(it.nextEntry) }
        // Policies starts no activity; it shows the EULA fragment inside the help activity
        // instead.
        assertNull(tap(R.string.ui_policies))
        assertTrue(help.mainFragment is EulaFragment)
    }
}
