package com.telmetia.blecore

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.telmetia.blecore.FakeLock.Companion.awaitUntil
import com.telmetia.blecore.central.BleDevice
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.encrypt.Encryption
import com.telmetia.core.exception.BleException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Connecting to a lock and the framed read and write with CRC and ACK/NAK, through AlBleDevice. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleTransferTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val key = ByteArray(32) { it.toByte() }
    private val events = mutableListOf<Pair<String, Any?>>()
    private lateinit var lock: AlBleDevice
    private lateinit var fake: FakeLock

    private val listener = object : AlBleDevice.BleConnectListener, AlBleDevice.BleConfigListener {
        override fun onConnected(bleDevice: AlBleDevice, exception: BleException?) { events.add("connected" to exception) }
        override fun onDisconnected(bleDevice: AlBleDevice, exception: BleException?) { events.add("disconnected" to exception) }
        override fun refreshToken(initialize: Boolean) {}
        override fun onReadConfig(bleDevice: AlBleDevice, configData: String?, exception: BleException?) {
            events.add("config" to (configData ?: exception))
        }
        override fun onReadConfigAfterConnect(bleDevice: AlBleDevice, configData: String?, exception: BleException?) {}
        override fun onWriteConfig(bleDevice: AlBleDevice, exception: BleException?) { events.add("written" to exception) }
        override fun onWriteDoorName(bleDevice: AlBleDevice, exception: BleException?) {}
    }

    @Before
    fun connect() {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val device = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            .getRemoteDevice("AA:BB:CC:DD:EE:01")
        lock = SwordfishDevice("Front door", device.address, ByteArray(8), "nde")
        lock.setBleDevice(BleDevice(device, context, lock, 0))
        AlBleDevice.setOnBleConnectListener(listener, context)
        AlBleDevice.setOnBleConfigListener(listener, context)

        lock.connect(key)
        val gatt = shadowOf(device).bluetoothGatts.single()
        fake = FakeLock(context, gatt, key)
        shadowOf(gatt).notifyConnection(device.address)
        awaitUntil { events.isNotEmpty() }
        assertEquals("connected" to null, events.removeAt(0))
    }

    @Test
    fun readsTheConfigAndAcknowledgesIt() {
        fake.config = """{"name":"Front door","battery":"5.9"}""".toByteArray()
        lock.readConfig(key)
        awaitUntil { events.isNotEmpty() }
        assertEquals("config" to """{"name":"Front door","battery":"5.9"}""", events.single())
        assertArrayEquals(byteArrayOf(1), fake.writes.last { it.first == "TxACKNAK" }.second)
    }

    @Test
    fun aReadWithABadCrcIsRefusedAndFails() {
        fake.corruptNextCrc = true
        lock.readConfig(key)
        awaitUntil { events.any { it.first == "config" } }
        assertArrayEquals(byteArrayOf(2), fake.writes.last { it.first == "TxACKNAK" }.second)
        assertNotNull(events.first { it.first == "config" }.second as BleException)
    }

    @Test
    fun writesTheConfigInPacketsAndResendsAPackageTheLockRefused() {
        val json = """{"name":"Back door","relockDelay":"5","beeper":"T","auditIdentifier":"on"}"""
        fake.nakNextPackage = true
        lock.writeConfig(json, key)
        awaitUntil { events.isNotEmpty() }
        assertEquals("written" to null, events.single())

        val header = fake.writes.first { it.first == "RxLength" }.second
        val sent = fake.received.single()
        assertArrayEquals(byteArrayOf(sent.size.toByte(), (sent.size shr 8).toByte(), 2, 4), header.copyOf(4))
        assertEquals(2, fake.writes.count { it.first == "RxCRC" })
        assert(fake.writes.filter { it.first == "RxData" }.all { it.second.size <= 20 })
        assertEquals(json, String(Encryption.decryptAES256(sent, key)))
        assertNull(events.single().second)
    }
}
