package com.telmetia.stingray.auth

import com.telmetia.stingray.Phone
import com.telmetia.stingray.until
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import androidx.lifecycle.LiveData
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.Screens
import com.telmetia.stingray.auth.ui.LoginFragment
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.stubs.cloud.CloudServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
class LoginJobsTest : Phone() {
    @get:Rule
    val screens = Screens()

    private val viewModel: LoginViewModel = GlobalContext.get().get()

    private fun <T> LiveData<T>.await(): T {
        var value: T? = null
        observeForever { value = it }
        until("a value") { value != null }
        return value!!
    }

    /**
     * Forgot password (job 5): the login screen's link, the address typed, Save; the login screen
     * comes back with that address, not the one the phone last signed in with.
     */
    @Test
    fun forgottenPasswordSendsTheResetMail() {
        val before = cloud.passwordResetMails(CloudServer.SEED_EMAIL)
        AlAccountSettings.setUserEmail("earlier@example.com")
        val activity = screens.open(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.forgotPasswordText)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.registerEmailId)!!.setText(CloudServer.SEED_EMAIL)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))

        until("the reset mail") { cloud.passwordResetMails(CloudServer.SEED_EMAIL) != before }
        assertEquals(before + 1, cloud.passwordResetMails(CloudServer.SEED_EMAIL))
        // Back on one login screen.
        until("the login screen") { activity.mainFragment is LoginFragment }
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CloudServer.SEED_EMAIL, activity.findViewById<EditText>(R.id.editLoginUser)!!.text.toString())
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
