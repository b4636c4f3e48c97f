/*
 * Runs the invite and team-list jobs against the cloud through the real view models and
 * repository. It signs in as the seeded account and sets the profile, loads the role choices, and
 * saves an invite twice: a bad email is refused, a good one is confirmed. It then reads the invite
 * back through MyTeamRepository2. A team list view model then loads operators, then invites for
 * those operators, and the test checks where the new person appears in the grouped rows. Emissions
 * are collected into lists and read with last().
 */
package com.telmetia.stingray.myteam

import com.telmetia.stingray.Phone
import com.telmetia.stingray.until
import com.telmetia.stingray.await
import com.telmetia.stingray.record
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.user.domain.ProfileService
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.myteam.domain.MyTeamRepository2
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel2
import com.telmetia.stingray.myteam.presentation.MyTeamListViewModel
import com.telmetia.stingray.myteam.utility.FieldValidator
import com.telmetia.stingray.user.utility.EmailValidator
import com.telmetia.stingray.user.utility.NameValidator
import com.telmetia.stubs.cloud.CloudServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs of the My Team screens through their view models against the stand-in cloud. */
@RunWith(RobolectricTestRunner::class)
class MyTeamJobsTest : Phone() {

    /**
     * Builds a fresh view model each time, with a new repository and new validators.
     */
    private fun viewModel() = AddEditInviteViewModel2(MyTeamRepository2(),
        ResourceProvider(ApplicationProvider.getApplicationContext()), EmailValidator(), FieldValidator(),
        NameValidator(), false, EngageApplication)

    /** Job 39: a team member is invited with a role (a bad email is refused before anything is sent); job 38: the list shows the invite under its role. */
    @Test
    fun teamMemberIsInvitedWithTheChosenRole() {
        // The login must finish before the profile is fetched and set, because the view models
        // read the active account from it.
        LoginService.login(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD, "phone-1").await()
        EngageApplication.setProfileAndActiveAccount(ProfileService.getProfile().await())
        val vm = viewModel()
        val snacks = vm.onShowSnack.record()
        val roles = vm.roleTypeSpinner.record()

        vm.getDetails(true)
        until("roles") { roles.isNotEmpty() }
        // The roles come as a pair whose first element is the list. Role 1 saved below comes back
        // as "Manager", the second entry here.
        assertEquals(listOf("Site Admin", "Manager", "Operator"), roles.last().first!!.map { it.value })

        // The bad email is refused without a reply from the cloud, so running the main looper is
        // enough before reading the snack.
        vm.onSaveClicked("not-an-email", 1, "Sam", "Smith", true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.string.invalid_invite_email, snacks.last())

        vm.onSaveClicked("sam@example.com", 1, "Sam", "Smith", true)
        // The valid invite does go to the cloud, so the test polls until the confirmation snack is
        // the latest one.
        until("invite") { snacks.last() == R.string.ui_myteamAddConfirmationMessage }
        // single() also asserts that exactly one invite exists for the account.
        val invite = MyTeamRepository2().getMyTeamInvitesList(true).await().single()
        assertEquals(listOf("sam@example.com", "Manager"), listOf(invite.email, invite.getRoleName()))

        // Job 38: the team list groups operators and invites under their roles.
        val team = MyTeamListViewModel(EngageApplication, MyTeamRepository2(), AlLog)
        val operators = team.getInvitesList.record()
        val shown = team.displayData.record()
        // Invites are grouped against the operators list, so operators must arrive before
        // onGetInvitesList is called with the latest one.
        team.onGetOperatorsList(true)
        until("operators") { operators.isNotEmpty() }
        team.onGetInvitesList(operators.last(), true)
        until("team list") { shown.isNotEmpty() }
        // Header rows have no operator and are marked with "# ". Operator rows show their last
        // name.
        val rows = shown.last().map { if (it.operator == null) "# " + it.header else it.operator!!.lastName }
        // This takes the rows between the "# Manager" header and the next header. For example, ["#
        // Site Admin", "# Manager", "Smith", "# Operator"] becomes ["Smith"].
        assertEquals(listOf("Smith"), rows.dropWhile { it != "# Manager" }.drop(1).takeWhile { !it.startsWith("#") })
    }
}
