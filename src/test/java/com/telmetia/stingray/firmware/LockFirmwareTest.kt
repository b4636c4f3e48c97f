package com.telmetia.stingray.firmware

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.Button
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.until
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.PhoneWalk
import com.telmetia.stingray.commission.ui.CommissionCompleteFragment2
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Lock
import com.telmetia.stubs.devices.WifiNetworks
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
    /** The lock's More on the device list, then its firmware update ([updateFromDetails]). */
    private fun ListDevicesActivity.update(serial: String) {
        openDetails(serial)
        updateFromDetails()
    }

    /** The lock's firmware card on its details, then Update once a firmware to install is offered. */
    private fun ListDevicesActivity.updateFromDetails() {
        tapCard(app.getString(R.string.ui_firmware_update))
        waitFor("the firmware screen") { detailFragment is FirmwareUpdateFragment && detailFragment!!.view != null }
        val update = detailFragment!!.requireView().findViewById<View>(R.id.update_button)!!
        waitFor("a firmware to install") { update.isEnabled && update.visibility == View.VISIBLE }
        update.performClick()
    }

    @Test
    fun theLockTakesTheChosenFirmwareOverBluetooth() {
        // an NDE lock on 1.8.18, which takes its firmware over BLE
        val lock = Lock("A4:C1:38:00:40:01", byteArrayOf(0x4E, 0x44, 0x45, 0, 0, 0, 4, 1), "nde", 0x83, "Store room")
        lock.setFirmwareVersion("1.8.18")
        chooseType(R.string.ui_device_types_nde)
        Airwaves.add(app, lock)
        // its firmware is too old to keep: commissioning updates it, then completes
        val done = walk(lock)
        assertTrue(done is CommissionCompleteFragment2)
        done.requireView().findViewById<View>(R.id.buttonFinish)!!.performClick()
        val home = backHome()

        // later, from its More screen

        home.update("4E44450000000401")
        waitFor("installed") { lock.auditCount() > 0 && home.detailFragment!!.view?.findViewById<View>(R.id.finish_button) != null }
    }

    @Test
    fun aLockOnItsFirstFirmwareTakesItOverItsAccessPoint() {
        // an NDE lock on 1.0.0, as the start's: its firmware comes from the phone over the lock's access point
        val lock = Lock("A4:C1:38:00:40:02", byteArrayOf(0x4E, 0x44, 0x45, 0, 0, 0, 4, 2), "nde", 0x83, "Supply room")
        chooseType(R.string.ui_device_types_nde)
        Airwaves.add(app, lock)
        walk(lock).requireView().findViewById<View>(R.id.buttonFinish)!!.performClick()
        val home = backHome()

        WifiNetworks.startForApp(app) // the phone's Wi-Fi, from here on (commissioning gave the lock none)
        home.update("4E44450000000402")

        // the lock's access point is on: its pages (opened 150 ms later)
        fun accessPointPages() = until("the access point pages", step = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }) {
            home.detailFragment is WizardContainerFragment && home.detailFragment!!.view != null }
        accessPointPages()
        // "No" to joining it goes back to the lock's details; its firmware screen offers Update again
        home.detailFragment!!.requireView().findViewById<Button>(R.id.leftButton)!!.performClick()
        waitFor("the lock's details") { home.detailFragment is DeviceDetailFragment && home.detailFragment!!.view != null }
        home.updateFromDetails()
        accessPointPages()
        // then Send once the phone is on it
        val next = home.detailFragment!!.requireView().findViewById<Button>(R.id.rightButton)!!
        waitFor("the Wi-Fi page") { next.isEnabled.also { if (it && next.text != app.getString(R.string.ui_buttonSendText)) next.performClick() } &&
            next.text == app.getString(R.string.ui_buttonSendText) }
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        waitFor("the phone on the lock's access point") { wifi.connectionInfo.ssid == "\"${lock.accessPoint()}\"" }
        next.performClick()
        // (the firmware screen opens again 150 ms after Send)
        until("installed", step = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }) {
            lock.firmwareVersion() != "1.0.0" && home.detailFragment?.view?.findViewById<View>(R.id.finish_button)?.isShown == true }
    }
}
