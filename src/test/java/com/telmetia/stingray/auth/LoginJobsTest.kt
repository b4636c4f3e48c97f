package com.telmetia.stingray.auth

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.Screens
import com.telmetia.stingray.auth.ui.LoginFragment
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stubs.cloud.CloudServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * Sign-in (job 2) and forgotten password (job 5) against the cloud stand-in that the app's start
 * points at (the way from the login screen to the home screen is StartChainTest's): the reset
 * mail, the fingerprint login with the stored refresh token, and the errors the login screen shows,
 * through the view model the app's Koin modules build.
 */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    @get:Rule
    val screens = Screens()

    companion object {
        @BeforeClass
        @JvmStatic
        fun cloud() {
            CloudServer.startForApp()
        }
    }

    private val viewModel: LoginViewModel = GlobalContext.get().get()

    /** A phone has an ANDROID_ID, which the app sends as its device id; Robolectric has none. */
    @Before
    fun phone() {
        Settings.Secure.putString(ApplicationProvider.getApplicationContext<Context>().contentResolver, Settings.Secure.ANDROID_ID, "5a3c9e1f7b2d4680")
    }

    private fun <T> LiveData<T>.await(): T {
        var value: T? = null
        observeForever { value = it }
        val end = System.currentTimeMillis() + 20_000
        while (value == null) {
            if (System.currentTimeMillis() > end) throw AssertionError("no value")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return value!!
    }

    /** Forgot password (job 5): the login screen's link, the address typed, Save. */
    @Test
    fun forgottenPasswordSendsTheResetMail() {
        val before = CloudServer.startForApp().passwordResetMails(CloudServer.SEED_EMAIL)
        val activity = screens.open(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.forgotPasswordText)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.registerEmailId)!!.setText(CloudServer.SEED_EMAIL)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))

        val end = System.currentTimeMillis() + 20_000
        while (CloudServer.startForApp().passwordResetMails(CloudServer.SEED_EMAIL) == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(before + 1, CloudServer.startForApp().passwordResetMails(CloudServer.SEED_EMAIL))
        // Back on one login screen.
        val back = System.currentTimeMillis() + 20_000
        while (activity.mainFragment !is LoginFragment && System.currentTimeMillis() < back) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().size)
    }

    @Test
    fun fingerprintLoginUsesTheStoredRefreshToken() {
        viewModel.setAuthMethodPassword()
        viewModel.login(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD)
        viewModel.loginUpdateLVData.await()
        AlFingerprintUtility.setUserRefreshToken(ApiUtility.refreshToken)
        ApiUtility.bearerToken = null

        val second: LoginViewModel = GlobalContext.get().get()
        second.setAuthMethodFingerPrint()
        second.login(CloudServer.SEED_EMAIL, "")
        assertEquals(LoginViewModel.SUCCESS_CODE, second.loginUpdateLVData.await())
        assertNotNull(ApiUtility.bearerToken)
    }

    @Test
    fun anEmptyPasswordIsMarkedRequiredOnTheScreen() {
        val activity = screens.open(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.editLoginUser)!!.setText(CloudServer.SEED_EMAIL)
        activity.findViewById<View>(R.id.conatinerloginInButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.ui_requiredText), activity.findViewById<TextInputLayout>(R.id.passwordTextInputLayout)!!.error)
    }

    @Test
    fun malformedAddressIsRefusedBeforeAnyCall() {
        viewModel.setAuthMethodPassword()
        viewModel.login("no address", "secret")
        assertEquals(LoginViewModel.INVALID_USERNAME, viewModel.invalidInputCredentialsLVData.await())
    }

    @Test
    fun fingerprintLoginWithoutAStoredTokenAsksForThePassword() {
        AlFingerprintUtility.removeUserRefreshToken()
        viewModel.setAuthMethodFingerPrint()
        viewModel.login(CloudServer.SEED_EMAIL, "")
        assertEquals(LoginViewModel.FP_LOGIN_ERROR, viewModel.showErrorDialogLVData.await())
    }
}
