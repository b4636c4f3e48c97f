package com.telmetia.stingray.user

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.lookup.domain.LookUpService
import com.telmetia.orcalib.user.domain.CredentialService
import com.telmetia.orcalib.user.domain.UserService
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.lookup.data.LookupSharedPreferencesLocalRepository
import com.telmetia.stingray.user.domain.CredentialRepository
import com.telmetia.stingray.user.presentation.CredentialListViewModel
import com.telmetia.stubs.cloud.CloudServer
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Jobs of the user screens through their view models against the stand-in cloud: a user's
 * credentials listed, given another function and deleted (job 36); the password change of My
 * Account (job 41) and the choice made when fingerprint login is selected (job 42).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UserJobsTest {
    private lateinit var cloud: CloudServer

    @Before
    fun setUp() {
        cloud = CloudServer.start()
        ApiUtility.setup(cloud.environment())
        ApiUtility.bearerToken = null
        LookupManager.setInstance(LookupSharedPreferencesLocalRepository(ApplicationProvider.getApplicationContext()), LookUpService())
    }

    @After
    fun tearDown() = cloud.stop()

    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun <T> Single<T>.await(): T {
        val o = test()
        until("reply") { o.valueCount() > 0 || o.errorCount() > 0 }
        o.assertNoErrors()
        return o.values()[0]
    }

    /** Records every value a LiveData gives. */
    private fun <T> LiveData<T>.record(): MutableList<T> = ArrayList<T>().also { list -> observeForever { list.add(it) } }

    private fun login() = LoginService.login(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD, "phone-1").await()

    @Test
    fun credentialsOfAUserAreListedGivenAnotherFunctionAndDeleted() {
        login()
        val pat = UserService.getUsers().await().single { it.name == "Pat Doe" }
        val vm = CredentialListViewModel(LookupManager.getInstance(), CredentialRepository(), AlLog)
        val shown = vm.displayData.record()

        vm.onGetCredentialList(pat, true)
        until("list") { shown.isNotEmpty() }
        val badge = shown.last().single()
        assertEquals("Credential 1001", badge.credential.credentialName)
        assertEquals("Normal Access", badge.credentialFunctionValue)

        vm.onItemClicked(badge, 0)
        vm.onUpdateCredential(pat, LookupModel("ToggleAccess", "ToggleAccess"), true)
        until("update") { shown.last().single().credentialFunctionValue == "Toggle Access" }
        assertEquals("ToggleAccess", CredentialService.getCredentialsForUser(pat).await().single().credentialFunction)

        val bins = vm.showBin.record()
        vm.onItemLongClicked(shown.last().single())
        until("selection") { bins.isNotEmpty() }
        assertEquals(1, bins.last())
        vm.onDeleteCredentials(pat, true)
        until("delete") { shown.last().isEmpty() }
        assertTrue(CredentialService.getCredentialsForUser(pat).await().isEmpty())
    }

    @Test
    fun passwordChangeSendsTheResetMailAndReportsSuccess() {
        login()
        val vm = MyAccountWebViewModel(MyAccountWebRepository())
        val progress = vm.showProgress.record()
        val success = vm.changePasswordSuccess.record()

        vm.onPasswordChangeClick(true, CloudServer.SEED_EMAIL)
        until("change password") { success.isNotEmpty() }
        assertEquals(1, progress.size)
        assertEquals(1, cloud.passwordResetMails(CloudServer.SEED_EMAIL))

        // Without a network (the first argument) nothing is sent.
        vm.onPasswordChangeClick(false, CloudServer.SEED_EMAIL)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, cloud.passwordResetMails(CloudServer.SEED_EMAIL))
    }

    @Test
    fun fingerprintSelectionAsksToEnrollWarnsOrOpensTheScreen() {
        val vm = MyAccountWebViewModel(MyAccountWebRepository())
        val enroll = vm.showEnrollBiometricsDialog.record()
        val elsewhere = vm.showFingerprintErrorDialog.record()
        val screen = vm.openFingerprintScreen.record()

        vm.onFingerprintAuthenticationSelected(isEnrolled = false, hasError = true)
        vm.onFingerprintAuthenticationSelected(isEnrolled = true, hasError = true)
        vm.onFingerprintAuthenticationSelected(isEnrolled = true, hasError = false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 1, 1), listOf(enroll.size, elsewhere.size, screen.size))
    }
}
