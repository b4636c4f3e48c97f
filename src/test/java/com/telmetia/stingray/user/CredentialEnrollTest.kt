/*
 * Robolectric tests walk the user activity from the users list to a user's detail and credentials
 * list, then into credential enrollment. The first test commissions a reader into the site with
 * CommissionService, adds one user, starts a Bluetooth scan and only then places a Lock with the
 * site's key on Airwaves, so the reader list must show it while the scan is still running. After
 * connecting, the reader presents a card, and the save is confirmed through CredentialService as
 * well as the list. The reader is kept in a field so that the @After method removes it from
 * Airwaves. The second test checks that agreeing to turn Bluetooth on asks for the Android 12
 * nearby-devices permission.
 */
package com.telmetia.stingray.user

import com.telmetia.stingray.tapOnScreen
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telmetia.orcalib.commission.domain.CommissionService
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.domain.CredentialService
import com.telmetia.orcalib.user.domain.UserService
import com.telmetia.stingray.R
import com.telmetia.stingray.site.SignedInTest
import com.telmetia.stingray.user.ui.CredentialDetailFragment2
import com.telmetia.stingray.user.ui.CredentialListFragment2
import com.telmetia.stingray.user.ui.ReaderListFragment2
import com.telmetia.stingray.user.ui.UserDetailFragment2
import com.telmetia.stingray.user.ui.UsersListFragment
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Lock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.fakes.RoboMenuItem

/** Job 37: a card is enrolled for a user by presenting it to a reader of the site (device stand-in over Bluetooth). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CredentialEnrollTest : SignedInTest() {
    /**
     * Held in a field so cleanup can reach the reader even if the test fails after adding it.
     */
    private var reader: Lock? = null

    @After
    fun offTheAir() {
        // Removing the reader keeps later tests from hearing it; the field is null when the test
        // never added one, as in the second test.
        reader?.let { Airwaves.remove(it) }
    }

    @Test
    fun aCardPresentedToTheReaderBecomesTheUsersCredential() {
        val email = newAccount("Enroller")
        signIn(email)
        // A reader commissioned into the site, on the air with the site's key.
        val serial = byteArrayOf(0x52, 0x44, 0, 0, 0, 0, 0, 0x25)
        // The payload is eight zero bytes, then the serial, then JSON whose device type and name
        // match those given to the Lock.
        CommissionService.capture(duid, ByteArray(8) + serial + """{"deviceType":"nde","name":"Front Reader"}""".toByteArray(), "").await()
        // Exactly one user is added, so the users list is expected to show a single row.
        UserService.addUser(User("Dana", "Door")).await()

        val activity = open(UserActivity::class.java)
        // single() fails unless exactly one UsersListFragment is attached.
        val users = activity.supportFragmentManager.fragments.filterIsInstance<UsersListFragment>().single()
        until("users") { users.recyclerView!!.childCount == 1 }
        users.recyclerView!!.getChildAt(0).performClick()
        // The wait ends once the first-name field is filled, so the user's data has loaded.
        until("user") { (activity.detailFragment as? UserDetailFragment2)?.view?.findViewById<TextView>(R.id.editUserFirstName)?.text?.isNotEmpty() == true }
        activity.detailFragment!!.requireView().find<View>(R.id.layoutUserCredentials).tapOnScreen()
        until("credentials") { activity.detailFragment is CredentialListFragment2 && activity.detailFragment!!.view != null }
        (activity.detailFragment as CredentialListFragment2).onFloatingButtonClick()
        // The reader comes into range once the scan has begun (and the list was drawn empty).
        until("scanning") { shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.isNotEmpty() }
        idle()
        // The reader is given the temporary key of this account's active site before it is put on
        // the air.
        reader = Lock("00:11:22:33:44:37", serial, "nde", 0x83, "Front Reader").also {
            it.setSiteKey(cloud.tempKey(cloud.activeSite(email)))
            Airwaves.add(app, it)
        }
        // Exactly one reader row must appear.
        until("readers") { (activity.detailFragment as? ReaderListFragment2)?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 1 }
        assertTrue("listed as it is heard, not once the search is over", activity.detailFragment!!.requireView().find<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing)
        activity.detailFragment!!.requireView().find<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        // Both the fragment change and the activity's connected, standing-by state are awaited,
        // since the card is presented only over a live connection.
        until("connected to the reader") { activity.detailFragment is CredentialDetailFragment2 && activity.mState == UserActivity.UserState.CONNECTED_AND_STANDINGBY }

        // The card's bytes are presented as given, and the test reads back only the masked text.
        val card = byteArrayOf(0x00, 0x26, 0x1A, 0x7F, 0x33)
        reader!!.presentCredential(card)
        val detail = activity.detailFragment as CredentialDetailFragment2
        // The card's number stays in memory; the field shows it masked.
        until("card read") { detail.requireView().find<TextView>(R.id.textCredentialValue).text.toString() == "****************" }
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSave))
        // single() also confirms that enrollment created no extra user.
        val dana = UserService.getUsers().await().single()
        // Saving is asynchronous, so the test waits for a stored credential and then requires
        // exactly one.
        until("credential saved") { CredentialService.getCredentialsForUser(dana).await().isNotEmpty() }
        assertEquals(1, CredentialService.getCredentialsForUser(dana).await().size)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Dismissing the confirmation returns to the credentials list, which must show the new
        // credential.
        until("listed") { (activity.detailFragment as? CredentialListFragment2)?.recyclerView?.childCount == 1 }
    }

    /** Android 12+: Bluetooth is off and the nearby-devices permission not yet granted; saying yes to turning Bluetooth on asks for it. */
    @Test
    fun turningBluetoothOnAsksForTheNearbyDevicesPermission() {
        signIn(newAccount("Asker"))
        UserService.addUser(User("Eli", "Ede")).await()
        // Bluetooth is switched off and both nearby-devices permissions are denied before the
        // activity opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

        val activity = open(UserActivity::class.java)
        val users = activity.supportFragmentManager.fragments.filterIsInstance<UsersListFragment>().single()
        until("users") { users.recyclerView!!.childCount == 1 }
        users.recyclerView!!.getChildAt(0).performClick()
        until("user") { (activity.detailFragment as? UserDetailFragment2)?.view?.findViewById<TextView>(R.id.editUserFirstName)?.text?.isNotEmpty() == true }
        activity.detailFragment!!.requireView().find<View>(R.id.layoutUserCredentials).tapOnScreen()
        until("credentials") { activity.detailFragment is CredentialListFragment2 && activity.detailFragment!!.view != null }
        (activity.detailFragment as CredentialListFragment2).onFloatingButtonClick()
        val turnOn = activity.getString(R.string.ui_turnBluetoothOnTitle)
        // takeIf skips dialogs that are no longer showing, so only a visible turn-on prompt ends
        // the wait.
        until("asked to turn Bluetooth on") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.window?.decorView?.withText(turnOn) != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Robolectric records the last permission request, and it must include BLUETOOTH_SCAN.
        val asked = shadowOf(activity).lastRequestedPermission
        assertNotNull("the nearby-devices permission is asked for", asked)
        assertTrue(asked!!.requestedPermissions.contains(Manifest.permission.BLUETOOTH_SCAN))
    }
}
