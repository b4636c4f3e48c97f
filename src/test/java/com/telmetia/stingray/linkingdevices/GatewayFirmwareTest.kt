/*
 * Tests the firmware flow for a gateway's linked devices across its view model, adapters and
 * screens. GatewayManageLinkedDevicesViewModel groups linked devices into firmware models, fetches
 * one model's firmware from the cloud and records the choice. LinkedDevicesAdapter shows when the
 * gateway finished updating a lock. The end-to-end test commissions a gateway and a lock, links
 * them over BLE, picks the NDE model on the strip, then answers the Wi-Fi dialogs until the
 * gateway installs the firmware on the lock. The last test checks that a long press on a strip row
 * reaches only the long-press callback.
 */
package com.telmetia.stingray.linkingdevices

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.device.ui.GatewayLinkedDeviceTypeAdapter
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel
import org.robolectric.Robolectric
import java.time.Duration
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.device.DeviceScreens
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment
import com.telmetia.stingray.until
import com.telmetia.stingray.tapOnScreen
import androidx.core.view.children
import com.telmetia.stingray.await
import com.telmetia.blecore.data.parameters.gateway.ExtendedStatus
import com.telmetia.blecore.data.parameters.gateway.LinkedDeviceReadData
import com.telmetia.stingray.device.ui.LinkedDevicesAdapter
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayManageLinkedDevicesViewModel
import com.telmetia.stubs.cloud.CloudServer
import com.telmetia.stubs.devices.WifiNetworks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 26 and 30: the linked devices of a gateway grouped into firmware models, the firmware of one
 * model fetched from the stand-in cloud and chosen, and the gateway updating its linked lock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceScreens.App::class, qualifiers = "w360dp-h640dp-xhdpi")
class GatewayFirmwareTest : DeviceScreens() {
    /**
     * Runs before each test so every cloud call made by the view models carries a signed-in
     * session.
     */
    @Before
    fun signInToTheCloud() {
        LoginService.login(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD, "phone-1").await()
    }

    /**
     * Builds one linked device per model, with linkId "0" plus its index; linked("nde") gives one
     * device with modelType nde and linkId "00".
     */
    private fun linked(vararg models: String): ArrayList<LinkedDeviceReadData> =
        LinkedDeviceReadData.fromJson(models.mapIndexed { i, m -> """{"modelType":"$m","linkId":"0$i"}""" }
            .joinToString(",", "[", "]"))

    @Test
    fun linkedDevicesAreGroupedAndAModelsFirmwareIsFetchedAndChosen() {
        val viewModel = GatewayManageLinkedDevicesViewModel(app)
        viewModel.linkedDevices = linked("controlb", "nde", "control")

        val models = viewModel.generateModelsList()

        // Control, LE, NDE, Argos, CTE; the control generations keep their own firmware model.
        assertEquals(5, models.size)
        // Both control generations fall into the first model, yet each keeps its own
        // gateway-to-orca model pair, in input order.
        assertEquals(listOf("controlb" to "be467b", "control" to "be467"),
            models[0].gatewayFirmwareDetailList.map { it.gatewayModel to it.orcaModel })
        // A model counts as linked only when a linked device belongs to it: Control has two, LE
        // has none.
        assertTrue(models[0].isLinked)
        assertFalse(models[1].isLinked)
        val nde = models[2].gatewayFirmwareDetailList.single()

        // The fetch is asynchronous: showSelectionDialog is set only when the firmware arrives, so
        // the test waits for it.
        viewModel.getFirmwaresForSelectedModelType(nde.orcaModel, nde.gatewayModel, nde)
        until("the selection dialog") { viewModel.showSelectionDialog.value != null }

        // The dialog value pairs the orca model with the same detail object that was passed in.
        assertEquals("nde" to nde, viewModel.showSelectionDialog.value)
        val offered = viewModel.getFirmwareDownloadsList(nde)!!
        assertEquals(listOf("01.00.0010", "01.01.0004"), offered.map { it.version }.sorted())

        val chosen = offered.first { it.version == "01.00.0010" }
        // updateDeviceList finds the detail by the orca model "nde", writes the chosen version and
        // link into it, and marks its model selected.
        viewModel.updateDeviceList(chosen.version, chosen.getLinkURL("self"), "nde")

        assertTrue(models[2].isSelected)
        assertEquals("01.00.0010", nde.firmwareVersion)
        assertEquals(chosen.getLinkURL("self"), nde.firmwareLink)
    }

    @Test
    fun aLockTheGatewayUpdatedJustAfterNoonShowsThatTime() {
        // the gateway reports when it finished as 14 digits, its clock's 24 hours
        val lock = linked("nde").single().apply {
            // With updateFwByGateway set and a completion time in extendedStatus, the adapter adds
            // a last-updated row; the time digits 123000 must show as 12:30 PM, so hour 12 maps to
            // PM, not AM.
            updateFwByGateway = true
            extendedStatus = ExtendedStatus().apply { fwVer = "01.01.0004"; fwUpdateCmpltTm = "20261219123000" }
        }
        val rows = LinkedDevicesAdapter(app, arrayListOf(), hashMapOf())
        rows.updateList(listOf(lock))
        // getChild(0, 1) is the second child row of the first group, where that text is expected.
        assertEquals(app.getString(R.string.ui_firmwareLastUpdated, "12/19/2026, 12:30 PM"), rows.getChild(0, 1))
    }

    @Test
    fun theGatewayFetchesTheFirmwareFromThePhoneAndUpdatesItsLinkedLock() {
        WifiNetworks.startForApp(app)
        val toHome = signIn(engageManaged = false) // Manage linked devices is offered on sites the cloud doesn't manage
        val gateway = commissionedGateway("A4:C1:38:00:31:01", 0x3101, "Annex gateway")
        val lock = commissionedLock("A4:C1:38:00:31:02", 0x3102, "nde", "Annex door")
        val (home, details) = openDetails(toHome, "Annex gateway")
        // The BLE connection is the one opened when the gateway's details were shown.
        val connected = DeviceSettingsController.getInstance().currBleDevice
        home.setBleListener()
        // Each waitFor repeats its action until it returns true: first the link status read, then
        // the characteristic check, then the link itself.
        waitFor("no link status") { connected.readGatewayLinkStatus(EngageApplication.getTempKey()) }
        waitFor("no link status") { connected.linkStatusCharacteristicExists() }
        connected.gatewayCreateLink(EngageApplication.getTempKey(), 0x1A)
        // Linking is done once the gateway reports at least one linked serial.
        waitFor("not linked") { gateway.linkedSerials().isNotEmpty() }

        // the NDE locks' latest firmware, chosen on the gateway's firmware strip, then Update
        val linked = home.tapCard<GatewayManageLinkedDevicesFragment>(details, app.getString(R.string.ui_manage_linked))
        val models = linked.modelList!!
        // Five is the number of models that generateModelsList gave in the first test.
        waitFor("no firmware strip") { models.isShown && (models.adapter?.itemCount ?: 0) == 5 }
        // the models sit side by side: NDE (after Control and LE) is on screen, tapped as a finger does
        val nde = app.getString(R.string.ui_ndeLocks)
        // Only rows that are laid out are children, so the test waits for the NDE row to be on
        // screen before tapping it.
        waitFor("no $nde on the strip") { models.children.any { nde in texts(it) } }
        models.children.first { nde in texts(it) }.tapOnScreen()
        waitFor("no Update") { shadowOf(home).optionsMenu?.findItem(R.id.menuItemUpdate)?.isVisible == true }
        // Calls the menu handler directly with the item from the shadow's menu, since Robolectric
        // shows no toolbar to tap.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(home).optionsMenu.findItem(R.id.menuItemUpdate))

        // the gateway's access point is on: the phone joins it, then sends the firmware (Send waits for the phone on it)
        fun dialog(title: String) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .firstOrNull { it.isShowing && title in texts(it.window!!.decorView) }
        waitFor("no switch to Wi-Fi") { dialog(app.getString(R.string.ui_bleErrorSwitchToWifiTitle)) != null }
        dialog(app.getString(R.string.ui_bleErrorSwitchToWifiTitle))!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Looked up again on each call, because the connect dialog, whose title holds the quoted
        // access-point name, may not be shown yet.
        val send = { dialog(app.getString(R.string.ui_bleWifiConnectTitle, "\"${gateway.accessPoint()}\""))?.getButton(AlertDialog.BUTTON_POSITIVE) }
        waitFor("cannot send") { send()?.isEnabled == true }
        send()!!.performClick()
        waitFor("not downloaded") { dialog(app.getString(R.string.ui_successDownloadingFirmware)) != null }
        // The version only changes once the gateway has passed the firmware on, which the success
        // dialog above signals.
        assertEquals("01.01.0004", lock.firmwareVersion())

        // the linked devices, fetched again, show the lock's new version
        home.refreshScanedList()
        val rows = linked.requireView().findViewById<ExpandableListView>(R.id.expandableList)!!
        // expandGroup returns true when it expands the group, so the condition expands group 0
        // once, after which isGroupExpanded keeps it true.
        waitFor("no new version listed") { rows.count > 0 && (rows.isGroupExpanded(0) || rows.expandGroup(0)) &&
            app.getString(R.string.ui_currentFirmwareVersion, "01.01.0004") in texts(rows) }
    }

    @Test
    fun aModelHeldAndLetGoOnTheStripIsNotSelected() {
        val nde = GatewayFirmwareUpdateModel("NDE locks", "nde", false, true, false)
        val held = mutableListOf<GatewayFirmwareUpdateModel>()
        val selected = mutableListOf<GatewayFirmwareUpdateModel>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val strip = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = GatewayLinkedDeviceTypeAdapter(activity, arrayListOf(nde), object : GatewayLinkedDeviceTypeAdapter.UpdateFirmwareViaGatewayListener {
                override fun onUpdateFirmwareModelSelected(model: GatewayFirmwareUpdateModel) { selected.add(model) }
                override fun onUpdateFirmwareModelLongPress(model: GatewayFirmwareUpdateModel) { held.add(model) }
            })
        }
        activity.setContentView(strip)
        shadowOf(Looper.getMainLooper()).idle()

        // a finger held on the row past the long-press time, then lifted
        val row = strip.getChildAt(0)
        val down = SystemClock.uptimeMillis()
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // Idles 100 ms past the long-press timeout so the long press fires before the finger is
        // lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        // The held row reached only the long-press callback, and the lift afterwards neither
        // selected the model nor set its isSelected flag.
        assertEquals(listOf(nde), held)
        assertEquals(emptyList<GatewayFirmwareUpdateModel>(), selected)
        assertFalse(nde.isSelected)
    }
}
