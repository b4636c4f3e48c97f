/*
 * Checks FirmwareUpdateController three ways: which update mode getUpdateMode picks for a model,
 * version and server key; that getFirmwareList hands the cloud's firmware for a model to its
 * listener; and that a Wi-Fi join nobody answers is reported once it times out. The two
 * asynchronous tests poll with until. The list test signs in first. The join test routes
 * computation-scheduler timers to a TestScheduler, so two minutes pass at once.
 */
package com.telmetia.stingray.firmware

import com.telmetia.stingray.Phone
import com.telmetia.stingray.until
import androidx.test.core.app.ApplicationProvider
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.stingray.firmware.data.FirmwareUpdateMode
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import com.telmetia.stubs.cloud.CloudServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 25: how a lock's firmware is brought to it, and the firmware list the update starts from. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateTest : Phone() {
    /**
     * Builds a bare device with only a model and a current firmware version, the only device
     * fields these tests set.
     */
    private fun device(model: String, version: String) = AlWebDevice().apply {
        setModel(model)
        currentFirmwareVersion = version
    }

    @Test
    fun updateModeFollowsTheDeviceTypeTheServerKeyAndTheVersion() {
        val controller = FirmwareUpdateController()
        // key is the server key; together with model and version it decides the mode.
        fun mode(model: String, version: String, key: String) = controller.getUpdateMode(device(model, version), key)

        assertEquals(FirmwareUpdateMode.MODE_BLE, mode("be467", "04.00.0001", "210"))
        assertEquals(FirmwareUpdateMode.MODE_TLV, mode("mt-20w", "01.00.0000", "210"))
        // An Engage-managed NDE downloads the file itself from 2.6.0 on; older ones take the soft AP.
        assertEquals(FirmwareUpdateMode.MODE_SOFTAP, mode("nde", "2.5.9", "210"))
        assertEquals(FirmwareUpdateMode.MODE_210, mode("nde", "2.6.0", "210"))
        // With key "200", nde on 1.8.18 gets BLE while le on 02.03.0001 gets soft AP, so the model
        // also changes the result under the same key.
        assertEquals(FirmwareUpdateMode.MODE_BLE, mode("nde", "1.8.18", "200"))
        assertEquals(FirmwareUpdateMode.MODE_SOFTAP, mode("le", "02.03.0001", "200"))
    }

    @Test
    fun theFirmwareOfTheDevicesModelIsListedFromTheCloud() {
        val login = LoginService.login(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD, "phone-1").test()
        // Waits until the login has either emitted or failed; assertNoErrors then turns a failed
        // sign-in into a clear failure instead of an empty list later.
        until("sign-in") { login.valueCount() > 0 || login.errorCount() > 0 }
        login.assertNoErrors()
        // received stays null until the callback runs, and the wait below polls for that; a null
        // list from the callback is stored as empty so the wait still ends.
        var received: List<Firmware>? = null
        var error: Exception? = null
        // Only onGetFirmwareList matters here; the other callbacks do nothing.
        val listener = object : FirmwareUpdateController.OnFirmwareUpdateListener {
            override fun onUpdateFirmwareSuccess() {}
            override fun onUpdateFirmware(error: Exception?) {}
            override fun onUpdateFirmwareFromServer(device: AlBleDevice?, progress: Int, status: String?, message: String?, version: Int) {}
            override fun onUpdateFirmwareOverBLE(device: AlBleDevice?, status: String?, message: String?, currentWrittenIndex: Int, totalWrittenBytes: Int) {}
            override fun onUpdateFirmwareInAPMode(device: AlBleDevice?, progress: Int, status: String?, message: String?, totalNumberOfPackages: Int) {}
            override fun onGetFirmwareList(e: Exception?, firmwareList: List<Firmware>?) {
                error = e
                received = firmwareList ?: emptyList()
            }
        }

        val controller = FirmwareUpdateController()
        controller.getFirmwareList(ApplicationProvider.getApplicationContext(), null, device("nde", "01.00.0010"), listener)
        until("firmware list") { received != null }

        assertNull(error)
        // Sorted because the test does not rely on the order the list arrives in.
        assertEquals(listOf("01.00.0010", "01.01.0004"), received!!.map { it.version }.sorted())
        // The controller's firmwareVersion is checked against the first entry as received, not the
        // first of the sorted list.
        assertEquals(received!![0].version, controller.firmwareVersion)
    }

    @Test
    fun aJoinOfTheDevicesAccessPointThatTimesOutIsReported() {
        // the lock's access point is out of the phone's reach: nobody answers the join, which gives up after 2 minutes
        val clock = TestScheduler()
        // Sends every computation-scheduler timer to clock, so the join's timeout fires only when
        // the test advances time; finally resets the handler so later tests get the real
        // scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            var reported: Exception? = null
            val softAP = object : FirmwareUpdateController.OnFirmwareUpdateSoftAPListener {
                override fun onWifiSettingDisabled() {}
                override fun onWifiNetworkConnected(error: Exception?) { reported = error }
            }
            val controller = FirmwareUpdateController()
            controller.getFirmwareList(app, null, null, null) // (gives the controller its context)
            controller.connectToWifi("NDE-0401", "Lock-ap-pass", softAP)
            // Advancing 120 seconds reaches the two-minute limit in one step; until then waits for
            // the error to reach onWifiNetworkConnected.
            clock.advanceTimeBy(120, TimeUnit.SECONDS)
            until("the failed join reported") { reported != null }
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }
}
