package com.telmetia.stingray.auth

import com.telmetia.stingray.Phone
import com.telmetia.stingray.until
import com.telmetia.stingray.tapOnScreen
import android.os.Looper
import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.Screens
import com.telmetia.stingray.auth.ui.signup.eula.EulaFragment
import com.telmetia.stingray.common.ui.WizardContainerFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Sign-up (job 4) from the login screen's sign-up link through the account wizard of a phone
 * without fingerprint hardware, against the cloud stand-in: the terms read from the form's link,
 * the account created and, where new addresses must be verified, the resend of the verification
 * mail from the dialog that the profile's refusal brings up. (A sign-up that goes on to the device
 * list is StartChainTest's.)
 */
@RunWith(RobolectricTestRunner::class)
class SignUpJobsTest : Phone() {
    @get:Rule
    val screens = Screens()

    private var crash: Throwable? = null

    /** The app's crash handler ends the process; here a crash fails the test instead. */
    @Before
    fun failOnCrash() = Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }

    @After
    fun verificationOff() {
        cloud.verifyNewSignUps(false)
        Thread.setDefaultUncaughtExceptionHandler(null)
        crash?.let { throw AssertionError("crashed", it) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(done: () -> Boolean) = until("a screen", done = done)

    /**
     * Opens the sign-up form, reads the terms from its link, fills it in, taps Done with "I agree"
     * unticked (the terms are asked for and nothing is sent), then ticks it and taps Done.
     */
    private fun signUp(email: String): MainActivity {
        val activity = screens.open(MainActivity::class.java)
        idle()
        activity.findViewById<View>(R.id.registerTextView)!!.performClick()
        idle()

        // The terms open from the link in the form and close back to it.
        val terms = activity.findViewById<TextView>(R.id.terms_text)!!
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single().onClick(terms)
        idle()
        assertTrue(activity.mainFragment is EulaFragment)
        activity.findViewById<View>(R.id.close)!!.performClick()
        idle()
        assertTrue(activity.mainFragment is WizardContainerFragment)

        activity.findViewById<EditText>(R.id.registerEmailId)!!.setText(email)
        activity.findViewById<EditText>(R.id.registerFirstNameId)!!.setText("Ann")
        activity.findViewById<EditText>(R.id.registerLastNameId)!!.setText("Lee")
        activity.findViewById<EditText>(R.id.registerPasswordId)!!.setText("Secret1234A")
        activity.findViewById<EditText>(R.id.registerVerifyPasswordId)!!.setText("Secret1234A")
        activity.findViewById<View>(R.id.rightButton)!!.performClick()
        idle()
        assertEquals(activity.getString(R.string.snackbarAcceptTermsAndCondition), activity.findViewById<TextView>(R.id.snackbar_text)?.text?.toString())
        assertNull(activity.progressDialog?.takeIf { it.isShowing })
        activity.findViewById<View>(R.id.tc_checkBox)!!.tapOnScreen()
        activity.findViewById<View>(R.id.rightButton)!!.performClick()
        return activity
    }

    @Test
    fun anUnverifiedAddressGetsTheVerificationMailAgain() {
        cloud.verifyNewSignUps(true)
        signUp("unverified@example.com")
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(1, cloud.verificationMails("unverified@example.com"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { cloud.verificationMails("unverified@example.com") == 2 }
        assertNull(EngageApplication.getProfile())
    }
}
