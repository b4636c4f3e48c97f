/*
 * Feeds hand-built advertisements to BleEngageScanner through Robolectric's Bluetooth shadows and
 * checks which listener each one reaches. listen grants the scan and connect permissions, turns
 * the adapter on, and registers three listeners that append to lists: commissioned devices,
 * factory-reset devices, and each start result. advertise wraps a record from advertisement in a
 * ScanResult and passes it to every callback the shadow scanner holds. Those callbacks exist only
 * after startScan, so each test starts the scan before it advertises.
 */
package com.telmetia.blecore

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.core.exception.BleException
import com.telmetia.core.scanning.BleScanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Scanning for advertisements of company 0x013B and turning them into devices. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleScanTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val adapter: BluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val scanner = BleEngageScanner(context)
    private val commissioned = mutableListOf<AlBleDevice>()
    private val fdr = mutableListOf<AlBleDevice>()
    private val starts = mutableListOf<BleException?>()
    /**
     * Eight serial bytes. The scanner is expected to report them, after eight zero bytes,
     * Base64-encoded as serialNumber.
     */
    private val serial = byteArrayOf(0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70, 0x7F)

    @Before
    fun listen() {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        scanner.setonBleScanDeviceListener { device, _ -> commissioned.add(device) }
        scanner.setOnBleScanFDRListener { device, _ -> fdr.add(device) }
        scanner.setOnBleScanListener(object : BleScanner.BleScanListener {
            override fun onStartScan(exception: BleException?) { starts.add(exception) }
            override fun onStopScan() {}
        })
    }

    /** Flags, then manufacturer data: company, serial, device type, and an ENGAGE block (type 1). */
    private fun advertisement(company: Int, type: String, securityVersion: Int, status: Int): ByteArray {
        // Manufacturer data is the company id low byte first (0x013B goes as 3B 01), the serial, a
        // length-prefixed type string, then block type 1 of length 2 holding the security version
        // and the status. For "NDE" that is 2 + 8 + 1 + 3 + 4 = 18 bytes.
        val data = byteArrayOf(company.toByte(), (company shr 8).toByte()) + serial +
            byteArrayOf(type.length.toByte()) + type.toByteArray() +
            byteArrayOf(1, 2, securityVersion.toByte(), status.toByte())
        // A flags structure (length 2, type 1, value 6), then the manufacturer structure. Its
        // length counts the 0xFF type byte, so "NDE" gives 19.
        return byteArrayOf(2, 1, 6, (data.size + 1).toByte(), 0xFF.toByte()) + data
    }

    private fun advertise(address: String, record: ByteArray) {
        // parseFromBytes splits the AD structures the way a real scan record is parsed. The RSSI
        // is -60 and the timestamp is 0.
        val result = ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(record), -60, 0L)
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, result) }
        // Runs whatever was queued on the main looper, so anything the scanner posted there has
        // reached the listeners before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun findsACommissionedLockInTheAdvertisements() {
        scanner.startScan(30)
        // Status 0x01 with a known type is expected at the commissioned listener only.
        advertise("AA:BB:CC:DD:EE:01", advertisement(0x013B, "NDE", 0x83, 0x01))

        assertEquals(listOf<BleException?>(null), starts)
        val lock = commissioned.single()
        assertTrue(lock is SwordfishDevice)
        // The advertised "NDE" is reported lower-cased, and uuid is the device's MAC address.
        assertEquals("nde", lock.model)
        assertEquals("AA:BB:CC:DD:EE:01", lock.uuid)
        assertEquals(java.util.Base64.getEncoder().encodeToString(ByteArray(8) + serial), lock.serialNumber)
        assertTrue(fdr.isEmpty())
    }

    @Test
    fun sendsFactoryResetDevicesToCommissioningAndDropsOthers() {
        scanner.startScan(30)
        // Status 0x02 sends the gateway to the factory-reset listener. The other company id and
        // the unknown type "toaster" must reach neither list.
        advertise("AA:BB:CC:DD:EE:02", advertisement(0x013B, "gateway", 0x03, 0x02))
        advertise("AA:BB:CC:DD:EE:03", advertisement(0x004C, "nde", 0x03, 0x01))
        advertise("AA:BB:CC:DD:EE:04", advertisement(0x013B, "toaster", 0x03, 0x01))

        assertTrue(fdr.single() is GatewayDevice)
        assertTrue(commissioned.isEmpty())
    }

    @Test
    fun reportsBluetoothOffInsteadOfScanning() {
        // With the adapter off, startScan must report "bluetooth_disabled" through onStartScan and
        // register no scan callback at all.
        shadowOf(adapter).setEnabled(false)
        scanner.startScan(30)

        assertEquals("bluetooth_disabled", starts.single()!!.key)
        assertTrue(shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isEmpty())
    }
}
