package com.telmetia.stingray.commission

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.telmetia.stingray.R
import com.telmetia.stingray.until
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.device.ui.LockCommissionListFragment2
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Lock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Commissioning opened by the device list's add button: the list's own 10 s scan ends as the list
 * is left, and the wizard's scan finds a factory-new device after that time has run out.
 */
@RunWith(RobolectricTestRunner::class)
class CommissionScanTest : PhoneWalk() {

    /** Commissioning of that type, on to its list of nearby factory-new devices. */
    private fun nearbyList(type: Int): LockCommissionListFragment2 {
        chooseType(type)
        while (page !is LockCommissionListFragment2) {
            val p = page
            nextButton.performClick()
            waitFor("a page after ${p.javaClass.simpleName}") { page !== p }
        }
        return page as LockCommissionListFragment2
    }

    @Test
    fun theWizardScansAloneAndFindsADeviceAfterTheListsScanTime() {
        val list = nearbyList(R.string.ui_device_types_nde)
        waitFor("the wizard's scan") { list.view != null && runCatching { list.bleScanner }.isSuccess }
        val scans = shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner)
        assertEquals("scans beside the wizard's", 1, scans.activeScans.size)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        val device = Lock("A4:C1:38:00:20:31", byteArrayOf(0x54, 0x53, 0x54, 0, 0, 0, 3, 1), "nde", 0x83, "Late nde")
        Airwaves.add(app, device)
        waitFor("${device.name()} not found") { "[${device.name()}]" in dump(list.requireView()) }
    }

    @Test
    fun aPermissionRequestCutShortCountsAsRefused() {
        // the system answers a request whose dialog was closed unanswered with empty results
        chooseType(R.string.ui_device_types_nde)
        val location = app.getString(if (VersionUtility.isOSVersion31OrMore()) R.string.error_location_permission_error_android_31 else R.string.error_location_permission_error)
        commission.get().onRequestPermissionsResult(1, emptyArray(), IntArray(0))
        idle()
        assertEquals(location, ShadowToast.getTextOfLatestToast())
        commission.get().onRequestPermissionsResult(45, emptyArray(), IntArray(0))
        idle()
        assertEquals(app.getString(R.string.error_nearby_permission_error_android_31), ShadowToast.getTextOfLatestToast())
        // the location request the screens' own dialog makes
        commission.get().onRequestPermissionsResult(2, emptyArray(), IntArray(0))
        idle()
        assertEquals(location, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun everyFactoryNewLockOfTheTypeIsListedAmongTheOtherDevicesOnTheAir() {
        // the start's devices (an NDE lock, a Jaguar lock, two readers, a gateway) and a second NDE lock
        Airwaves.startForApp(app)
        Airwaves.add(app, Lock("A4:C1:38:00:20:32", byteArrayOf(0x54, 0x53, 0x54, 0, 0, 0, 3, 2), "nde", 0x83, "Back nde"))
        val list = nearbyList(R.string.ui_device_types_nde)
        // time passes as the list is watched (its rows are laid out in the frames it draws); one slow to show, the person pulls the list down
        val both = { dump(list.requireView()).let { "[NDE lock]" in it && "[Back nde]" in it } }
        val watch = { millis: Long -> until("the NDE locks not listed", millis, { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }, both) }
        if (runCatching { watch(8_000) }.isFailure) list.viewModel.onRefreshList().also { watch(8_000) }
    }

    @Test
    fun aLockHeardAsTheListIsPulledDownStaysListed() {
        Airwaves.startForApp(app)
        val list = nearbyList(R.string.ui_device_types_nde)
        waitFor("the NDE lock not listed") { list.viewModel.displayData.value.orEmpty().isNotEmpty() }
        val heard = list.viewModel.displayData.value!!.first()
        // the person pulls the list down, and the scanner hears the lock in the same turn of the main thread
        list.viewModel.onRefreshList()
        list.onFDRDeviceFound(heard, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("${heard.name} gone from the list", list.viewModel.displayData.value.orEmpty().any { it.serialNumber == heard.serialNumber })
    }

    @Test
    fun theNearbyListIsShownAgainAfterTheAppIsRestored() {
        nearbyList(R.string.ui_device_types_nde)
        // the screen is made again from its saved state (the app restored), and back leads to the wizard kept in it
        commission.recreate()
        screen = commission.get()
        idle()
        commission.get().onBackPressedDispatcher.onBackPressed()
        idle()
        val list = commission.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<LockCommissionListFragment2>().single()
        val heading = app.getString(R.string.select_an_device_label, app.getString(R.string.select_nde_lock_label))
        waitFor("the list's heading") { list.find<TextView>(R.id.label_heading).text.toString() == heading }
    }
}
