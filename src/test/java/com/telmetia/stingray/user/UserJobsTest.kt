/*
 * Drives the user-screen view models (credential list, device-access schedule, My Account) under
 * Robolectric against the in-process CloudServer, calling their handler methods as the screens
 * would. Each test checks both what the view model emits and what the server holds afterwards.
 * Tests that touch the cloud sign in first through login(). Asynchronous results are waited for
 * with until polls on the recorded emissions, or by idling the main Looper where nothing should
 * arrive.
 */
package com.telmetia.stingray.user

import com.telmetia.stingray.Phone
import com.telmetia.stingray.until
import com.telmetia.stingray.await
import com.telmetia.stingray.record
import android.os.Looper
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.user.domain.AccessService
import com.telmetia.orcalib.user.domain.CredentialService
import com.telmetia.orcalib.user.domain.UserService
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.presentation.DevicesToUserAccessViewModel
import com.telmetia.stingray.device.utility.DeviceHelper
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.user.domain.CredentialRepository
import com.telmetia.stingray.user.presentation.CredentialListViewModel
import com.telmetia.stubs.cloud.CloudServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Jobs of the user screens through their view models against the stand-in cloud: a user's
 * credentials listed, given another function and deleted (job 36); the password change of My
 * Account (job 41) and the choice made when fingerprint login is selected (job 42); the schedule
 * picked for a user's devices (job 35).
 */
@RunWith(RobolectricTestRunner::class)
class UserJobsTest : Phone() {

    /**
     * Signs in with the seeded account under the device name "phone-1"; await blocks, so the test
     * goes on only once the session exists.
     */
    private fun login() = LoginService.login(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD, "phone-1").await()

    @Test
    fun credentialsOfAUserAreListedGivenAnotherFunctionAndDeleted() {
        login()
        // single() fails the test unless the seeded site has exactly one user of that name, and
        // every later step works on that user.
        val pat = UserService.getUsers().await().single { it.name == "Pat Doe" }
        // Recording starts before the first call, so no emission of displayData is missed;
        // shown.last() is then the latest list.
        val vm = CredentialListViewModel(LookupManager.getInstance(), CredentialRepository(), AlLog)
        val shown = vm.displayData.record()

        vm.onGetCredentialList(pat, true)
        // The load is asynchronous, so nothing can be read from shown until it has emitted once.
        until("list") { shown.isNotEmpty() }
        // The seeded user holds exactly one credential, so single() both asserts that and picks
        // it.
        val badge = shown.last().single()
        assertEquals("Credential 1001", badge.credential.credentialName)
        assertEquals("Normal Access", badge.credentialFunctionValue)

        // onUpdateCredential takes no credential argument, so this click at position 0 is what
        // picks the credential to change.
        vm.onItemClicked(badge, 0)
        vm.onUpdateCredential(pat, LookupModel("ToggleAccess", "ToggleAccess"), true)
        // The shown label "Toggle Access" differs from the stored code "ToggleAccess" checked
        // next, though the LookupModel passed carries the code twice, so the label comes from the
        // lookup data.
        until("update") { shown.last().single().credentialFunctionValue == "Toggle Access" }
        assertEquals("ToggleAccess", CredentialService.getCredentialsForUser(pat).await().single().credentialFunction)

        val bins = vm.showBin.record()
        // The long click selects the one credential; showBin then emits 1 for that single
        // selection.
        vm.onItemLongClicked(shown.last().single())
        until("selection") { bins.isNotEmpty() }
        assertEquals(1, bins.last())
        vm.onDeleteCredentials(pat, true)
        until("delete") { shown.last().isEmpty() }
        assertTrue(CredentialService.getCredentialsForUser(pat).await().isEmpty())
    }

    @Test
    fun aScheduleChangeCancelledKeepsTheShownScheduleAsTheDefault() {
        login()
        // Copied into an ArrayList because the view model's constructor takes one.
        val schedules = ArrayList(AccessService.userSchedules().await())
        val vm = DevicesToUserAccessViewModel(schedules, arrayListOf(AlWebDevice()), ResourceProvider(app), DeviceHelper())
        vm.onViewReady()
        val asShown = { time: String -> time }
        vm.onItemSelected(1, asShown)
        // Ticks the lock at position 0 under schedule 1, which leaves a change unsaved.
        vm.onAccessChanged(0)
        // another schedule picked with the lock ticked: the person cancels on the unsaved-change dialog
        vm.onItemSelected(2, asShown)
        vm.onNegativeButtonAction()
        // Cancelling keeps schedule 1, not the 2 picked before the dialog.
        assertEquals(1, vm.defaultScheduleValue)
    }

    @Test
    fun passwordChangeSendsTheResetMailAndReportsSuccess() {
        login()
        val vm = MyAccountWebViewModel(MyAccountWebRepository())
        val progress = vm.showProgress.record()
        val success = vm.changePasswordSuccess.record()

        // true means a network is present. The server counts a reset mail only for a known
        // address, which the seeded one is.
        vm.onPasswordChangeClick(true, CloudServer.SEED_EMAIL)
        until("change password") { success.isNotEmpty() }
        // Exactly one progress emission for one request.
        assertEquals(1, progress.size)
        assertEquals(1, cloud.passwordResetMails(CloudServer.SEED_EMAIL))

        // Without a network (the first argument) nothing is sent.
        vm.onPasswordChangeClick(false, CloudServer.SEED_EMAIL)
        // There is no result to wait for, so idling the main Looper flushes posted work before
        // checking that the count is still 1.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, cloud.passwordResetMails(CloudServer.SEED_EMAIL))
    }

    @Test
    fun fingerprintSelectionAsksToEnrollWarnsOrOpensTheScreen() {
        // No sign-in: this choice is made without the cloud.
        val vm = MyAccountWebViewModel(MyAccountWebRepository())
        val enroll = vm.showEnrollBiometricsDialog.record()
        val elsewhere = vm.showFingerprintErrorDialog.record()
        val screen = vm.openFingerprintScreen.record()

        vm.onFingerprintAuthenticationSelected(isEnrolled = false, hasError = true)
        vm.onFingerprintAuthenticationSelected(isEnrolled = true, hasError = true)
        vm.onFingerprintAuthenticationSelected(isEnrolled = true, hasError = false)
        shadowOf(Looper.getMainLooper()).idle()
        // Only counts are checked: the three calls gave one emission to each outcome, but this
        // does not prove which call went to which dialog.
        assertEquals(listOf(1, 1, 1), listOf(enroll.size, elsewhere.size, screen.size))
    }
}
