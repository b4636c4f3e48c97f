/*
 * Runs the real UserActivity fragments under Robolectric on a fixed small-phone configuration,
 * against the in-process CloudServer. Each test signs in (a fresh account with no users, or the
 * seeded one), opens the activity, and acts through clicks and options-menu items. It waits with
 * until either for views or for reads through UserService and AccessService. The helpers find
 * screens through activity.detailFragment and activity.mainFragment, so the tests rely on which
 * slot holds which fragment. Each step waits for the screen the next step acts on.
 */
package com.telmetia.stingray.user

import com.telmetia.stingray.tapOnScreen
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.orcalib.commission.domain.CommissionService
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.domain.AccessService
import com.telmetia.orcalib.user.domain.UserService
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.DrawerBuilder
import com.telmetia.stingray.common.utility.TextDrawable
import com.telmetia.stingray.device.ui.DevicesToUserAccessFragment2
import com.telmetia.stingray.site.SignedInTest
import com.telmetia.stingray.user.ui.UserDetailFragment2
import com.telmetia.stingray.user.ui.UsersListFragment
import com.telmetia.stubs.cloud.CloudServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** The drawer's "Manage Users" screens (UserActivity) against the app's stand-in cloud. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class UserScreensTest : SignedInTest() {

    /**
     * single() fails unless exactly one UsersListFragment is attached.
     */
    private fun users(activity: UserActivity) = activity.supportFragmentManager.fragments.filterIsInstance<UsersListFragment>().single()

    /**
     * Reads only the laid-out rows, and sorts the names, so list order never matters: two users
     * give ["Ann Archer", "Bob Baker"] whatever their position.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).find<android.widget.TextView>(R.id.itemName).text.toString()
    }.sorted()

    /** Taps the list's one user once the list is shown again. */
    private fun openUser(activity: UserActivity) {
        // After a back press the list is in the detail slot again. One row is expected because
        // every caller's site then has a single user.
        until("user list") { (activity.detailFragment as? UsersListFragment)?.recyclerView?.childCount == 1 }
        (activity.detailFragment as UsersListFragment).recyclerView!!.getChildAt(0).performClick()
        // Waits for the first name to be filled, meaning the user's data has loaded, not only the
        // view.
        until("user") { (activity.detailFragment as? UserDetailFragment2)?.view?.findViewById<EditText>(R.id.editUserFirstName)?.text?.isNotEmpty() == true }
    }

    /** Opens the user's locks, picks the first schedule and taps the lock's row once it takes a tap. */
    private fun tapTheLock(activity: UserActivity) {
        activity.detailFragment!!.requireView().find<View>(R.id.layoutUserLockList).tapOnScreen()
        // The access screen opens in the main slot. One row means the site's one commissioned lock
        // is listed.
        until("devices") { (activity.mainFragment as? DevicesToUserAccessFragment2)?.view?.findViewById<RecyclerView>(R.id.list)?.childCount == 1 }
        val access = activity.mainFragment as DevicesToUserAccessFragment2
        access.requireView().find<Spinner>(R.id.schedule_list).setSelection(1)
        // The row is looked up anew on each call rather than held.
        fun row() = access.requireView().find<RecyclerView>(R.id.list).getChildAt(0)?.find<View>(R.id.rowSelector)
        // The row refuses taps until it is enabled, so clicking earlier would do nothing.
        until("the lock's row takes a tap") { row()?.isEnabled == true }
        // The click toggles the grant: the first pass grants the lock (checked at 224), the second
        // takes it back (231).
        row()!!.performClick()
        // Pending main-thread work runs before Save, so the toggle is in place when saving.
        idle()
        // Saving goes through the activity's menu, not the fragment's.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))
    }

    /** Job 34: the site's users are listed and one is deleted. */
    @Test
    fun usersAreListedAndOneIsDeleted() {
        // A fresh account starts with no users, so the list holds only the two added next.
        signIn(newAccount("Lister"))
        // Added before the activity opens, so its first load already includes them.
        UserService.addUser(User("Ann", "Archer")).await()
        UserService.addUser(User("Bob", "Baker")).await()

        val activity = open(UserActivity::class.java)
        val list = users(activity)
        until("users") { list.recyclerView!!.childCount == 2 }
        assertEquals(listOf("Ann Archer", "Bob Baker"), names(list.recyclerView!!))

        // The row is found by name, because row order is not fixed.
        val bob = (0 until list.recyclerView!!.childCount).map { list.recyclerView!!.getChildAt(it) }
            .single { it.find<android.widget.TextView>(R.id.itemName).text == "Bob Baker" }
        // Tapping the icon area selects the row, which starts action mode, instead of opening the
        // user.
        bob.find<View>(R.id.iconSelectLayout).performClick()
        until("selected") { list.actionMode != null }
        // The fragment's action-mode handler is called directly, with no ActionMode object.
        list.onActionModeItemClicked(null, RoboMenuItem(R.id.menuItemDelete))
        // The list and the server are waited on separately, since each updates on its own.
        until("deleted") { names(list.recyclerView!!) == listOf("Ann Archer") }
        until("deleted in the cloud") { UserService.getUsers().await().map { it.name } == listOf("Ann Archer") }
    }

    /** Job 35: a new user is added, edited, given the site's lock on a schedule, and the lock taken back. */
    @Test
    fun aUserIsAddedEditedAndGivenALock() {
        signIn(newAccount("Adder"))
        // The JSON part names the device "Back Door", the name checked at 224.
        val capture = "NDE0000000000077".toByteArray() + """{"deviceType":"nde","name":"Back Door"}""".toByteArray()
        // Commissioning puts one device on the new site, which gives the access screen its single
        // row.
        CommissionService.capture(duid, capture, "").await()

        val activity = open(UserActivity::class.java)
        // The floating button opens an empty user form.
        users(activity).onFloatingButtonClick()
        until("new user") { (activity.detailFragment as? UserDetailFragment2)?.view != null }
        val detail = activity.detailFragment as UserDetailFragment2
        detail.requireView().find<EditText>(R.id.editUserFirstName).setText("Cleo")
        detail.requireView().find<EditText>(R.id.editUserLastName).setText("Cole")
        detail.requireView().find<EditText>(R.id.editUserEmail).setText("cleo@example.com")
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))
        // The save is asynchronous, so the server is polled until the user appears.
        until("added") { UserService.getUsers().await().any { it.name == "Cleo Cole" } }

        detail.requireView().find<EditText>(R.id.editUserLastName).setText("Cole-Smith")
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))
        // single() holds because this fresh account has only the user just added.
        until("edited") { UserService.getUsers().await().single().lastName == "Cole-Smith" }
        // Back to the list, so openUser can reopen the saved user with its data loaded.
        activity.onBackPressed()
        openUser(activity)
        tapTheLock(activity)
        // The dialog that follows a save is taken as the sign that the grant was stored.
        until("access saved") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val cleo = UserService.getUsers().await().single()
        // Pairs each assigned device's name with its selection, so both the device and the grant
        // are checked.
        assertEquals(listOf("Back Door" to true), AccessService.getAssignedDevicesForUser(cleo).await().map { it.name to it.isSelected })

        // The grant, to one device and not through a device group, can be taken back.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        activity.onBackPressed()
        openUser(activity)
        tapTheLock(activity)
        // The second pass through tapTheLock clears the grant. The wait ends once no assigned
        // device is selected.
        until("access taken back") { AccessService.getAssignedDevicesForUser(cleo).await().none { it.isSelected } }
    }

    /** Job 35: a user the site already had is renamed; the list shows the new name. */
    @Test
    fun aUserOfTheSiteIsRenamed() {
        // The seeded site has a single user (the one the job tests list), so openUser's one-row
        // wait holds.
        signIn(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD)
        val activity = open(UserActivity::class.java)
        openUser(activity)
        // openUser has already ensured that the detail slot holds the loaded user form.
        activity.detailFragment!!.requireView().find<EditText>(R.id.editUserLastName).setText("Doe-Ray")
        activity.detailFragment!!.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))
        until("saved") { UserService.getUsers().await().single().lastName == "Doe-Ray" }
        activity.onBackPressed()
        // During the transition the cast gives null and the wait continues, until the list shows
        // only the new name.
        until("renamed in the list") { (activity.detailFragment as? UsersListFragment)?.recyclerView?.let(::names) == listOf("Pat Doe-Ray") }
    }

    /** The user form refuses a missing last name and a malformed e-mail address; nothing is sent. */
    @Test
    fun theUserFormRefusesMissingOrMalformedFields() {
        // A fresh account, so the empty-list check at 265 shows that neither save reached the
        // server.
        signIn(newAccount("Checker"))
        val activity = open(UserActivity::class.java)
        users(activity).onFloatingButtonClick()
        until("new user") { (activity.detailFragment as? UserDetailFragment2)?.view != null }
        val detail = activity.detailFragment as UserDetailFragment2
        // The messages are searched for in the whole window, not only in the fragment's view.
        val decor = activity.window.decorView
        detail.requireView().find<EditText>(R.id.editUserFirstName).setText("Eve")
        // First name set and last name empty: only the missing last name should be reported.
        detail.requireView().find<EditText>(R.id.editUserLastName).setText("")
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))
        until("last name asked for") { decor.withText(activity.getString(R.string.dialog_msg_last_name_missing)) != null }

        detail.requireView().find<EditText>(R.id.editUserLastName).setText("Evans")
        // With the last name now valid, only the address "eve@" is left to be refused.
        detail.requireView().find<EditText>(R.id.editUserEmail).setText("eve@")
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))
        until("e-mail refused") { decor.withText(activity.getString(R.string.dialog_msg_invalid_email)) != null }
        assertEquals(emptyList<User>(), UserService.getUsers().await())
    }

    /** The drawer's tile of the account casts its shadow in the drawer's icon colour. */
    @Test
    fun theDrawersAccountTileShadowIsTheDrawersIconColour() {
        signIn(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD)
        open(UserActivity::class.java)
        // The cast fails the test if the first profile's icon is not a TextDrawable.
        val tile = DrawerBuilder.drawerHeader.profiles.first().icon.icon as TextDrawable
        // Robolectric's shadow of the tile's Paint exposes the shadow colour it was given. That
        // colour is compared with the resource colour resolved from the app context.
        assertEquals(ContextCompat.getColor(app, R.color.material_drawer_primary_icon), shadowOf(tile.mPaint).shadowColor)
    }
}
