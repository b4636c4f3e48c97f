package com.telmetia.stingray.firmware

import android.view.View
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.PhoneWalk
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment2
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Lock
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

        home.openDetails("4E44450000000401")
        home.tapCard(app.getString(R.string.ui_firmware_update))
        waitFor("the firmware screen") { home.detailFragment is FirmwareUpdateFragment && home.detailFragment!!.view != null }
        val update = home.detailFragment!!.requireView().findViewById<View>(R.id.update_button)!!
        waitFor("a firmware to install") { update.isEnabled && update.visibility == View.VISIBLE }
        update.performClick()
        waitFor("installed") { lock.auditCount() > 0 && home.detailFragment!!.view?.findViewById<View>(R.id.finish_button) != null }
    }
}
