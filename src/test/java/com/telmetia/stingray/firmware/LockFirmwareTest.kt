package com.telmetia.stingray.firmware

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.PhoneWalk
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.ui.AllDevicesFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment2
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Lock
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Job 25: a lock whose firmware must be updated gets it within commissioning, and later from its
 * More screen, written to it over BLE.
 */
@RunWith(RobolectricTestRunner::class)
class LockFirmwareTest : PhoneWalk() {
    @Test
    fun theLockTakesTheChosenFirmwareOverBluetooth() {
        // an NDE lock on 1.8.18, which takes its firmware over BLE
        val lock = Lock("A4:C1:38:00:40:01", byteArrayOf(0x4E, 0x44, 0x45, 0, 0, 0, 4, 1), "nde", 0x83, "Store room")
        lock.setFirmwareVersion("1.8.18")
        chooseType(R.string.ui_device_types_nde)
        Airwaves.add(app, lock)
        // its firmware is too old to keep: commissioning updates it first
        val updated = walk(lock)
        assertTrue(updated is FirmwareUpdateFragment2)
        updated.requireView().findViewById<View>(R.id.finish_button)!!.performClick()
        val home = backHome()

        // later, from its More screen

        val all = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<AllDevicesFragment>().first()
        fun row() = all.listDevicesViewModel.displayData.value.orEmpty().firstOrNull { it.alWebDevice.hexSerialNumber.endsWith("4E44450000000401") }
        waitFor("the lock in range") { row()?.isDeviceInRange == true }
        all.listDevicesViewModel.onMoreClicked(row()!!.alWebDevice, null)
        waitFor("the lock's details, connected") { home.detailFragment is DeviceDetailFragment && DeviceSettingsController.getInstance().isConnected }
        val cards = home.detailFragment!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        cards.children.first { it.findViewById<TextView>(R.id.itemName)?.text == app.getString(R.string.ui_firmware_update) }
            .findViewById<View>(R.id.cardView)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the screen opens 150 ms after the tap
        waitFor("the firmware screen") { home.detailFragment is FirmwareUpdateFragment && home.detailFragment!!.view != null }
        val update = home.detailFragment!!.requireView().findViewById<View>(R.id.update_button)!!
        waitFor("a firmware to install") { update.isEnabled && update.visibility == View.VISIBLE }
        update.performClick()
        waitFor("installed") { lock.auditCount() > 0 && home.detailFragment!!.view?.findViewById<View>(R.id.finish_button) != null }
    }
}
