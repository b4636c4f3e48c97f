package com.telmetia.stingray.linkingdevices

import android.view.View
import android.view.ActionMode
import android.widget.AbsListView
import android.widget.ExpandableListView
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment
import org.robolectric.fakes.RoboMenuItem
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.PhoneWalk
import com.telmetia.stingray.commission.ui.CommissionCompleteFragment2
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkWizardCompletionFragment
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Gateway
import com.telmetia.stubs.devices.Lock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Jobs 27 and 26: a gateway just commissioned links a lock of the site through the RSI link
 * wizard, and the link is then deleted from the gateway's linked devices.
 */
@RunWith(RobolectricTestRunner::class)
class GatewayLinksTest : PhoneWalk() {
    @Test
    fun aNewGatewayLinksALockOfTheSiteThenTheLinkIsDeleted() {
        val gateway = Gateway("A4:C1:38:00:30:01", byteArrayOf(0x47, 0x57, 0x45, 0, 0, 0, 3, 1), 0x83, "Hall gateway")
        chooseType(R.string.ui_device_types_gateway, engageManaged = false) // Manage linked devices is offered on sites the cloud doesn't manage
        Airwaves.add(app, gateway)
        assertTrue(walk(gateway) is CommissionCompleteFragment2)

        // a lock of the site, commissioned earlier, within the gateway's reach
        val lock = Lock("A4:C1:38:00:30:02", byteArrayOf(0x4E, 0x44, 0x45, 0, 0, 0, 3, 2), "nde", 0x83, "Front door")
        lock.setSiteKey(EngageApplication.getTempKey())
        Airwaves.add(app, lock)
        tap(app.getString(R.string.ui_linkDeviceToGateway))
        val done = walk(lock)
        assertTrue(dump(done.requireView()), done is GatewayLinkWizardCompletionFragment)
        assertEquals(1, gateway.linkedSerials().size)

        // finishing leaves commissioning for the device list
        done.requireView().findViewById<View>(R.id.buttonFinish)!!.performClick()
        val home = backHome()

        // the gateway's More on the device list, its linked devices, the lock's link deleted
        home.openDetails("4757450000000301") { DeviceSettingsController.getInstance().gatewayConfigData != null }
        home.tapCard(app.getString(R.string.ui_manage_linked)) // the screen reads the link status a moment later
        waitFor("its linked devices") { home.detailFragment is GatewayManageLinkedDevicesFragment }
        val linked = home.detailFragment as GatewayManageLinkedDevicesFragment
        val rows = linked.requireView().findViewById<ExpandableListView>(R.id.expandableList)!!
        waitFor("the link listed") { rows.count == 1 }
        // the row reads "<name> : <link id>" on one line, the device id and signal below it
        assertEquals("[Front door : ] [0]", dump(rows.getChildAt(0).findViewById<View>(R.id.layout_list_item)!!))
        rows.setItemChecked(0, true)
        idle()
        // the selection's Delete action
        val selection = AbsListView::class.java.getDeclaredField("mChoiceActionMode").apply { isAccessible = true }.get(rows) as ActionMode
        linked.onActionItemClicked(selection, RoboMenuItem(R.id.menuItemDelete))
        waitFor("the link removed") { gateway.linkedSerials().isEmpty() }
        waitFor("the list emptied") { rows.count == 0 }
    }
}
