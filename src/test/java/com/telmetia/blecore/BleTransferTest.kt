/*
 * Drives one lock's connection and framed transfers against FakeLock on Robolectric's GATT shadow.
 * connect builds a SwordfishDevice over a shadow device, registers the listener, and calls
 * connect. It then places a FakeLock in front of the app's callback before signalling the
 * connection, so discovery and every later write pass through FakeLock. Each listener callback
 * appends a name and value to events. Tests wait on that list with awaitUntil, then inspect what
 * FakeLock recorded in writes and received. The last TxACKNAK write shows whether the app accepted
 * a frame (1) or refused it (2).
 */
package com.telmetia.blecore

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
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
    /**
     * The 32-byte AES-256 key is bytes 0 to 31, and the app and FakeLock share it.
     */
    private val key = ByteArray(32) { it.toByte() }
    private val duid = ByteArray(16) { 0x44 }
    private val appToken = "app-token".toByteArray()
    private val events = mutableListOf<Pair<String, Any?>>()
    private lateinit var lock: AlBleDevice
    private lateinit var fake: FakeLock

    /**
     * One object serves both listener kinds. Callbacks no test looks at record nothing, so only
     * the awaited events land in the list.
     */
    private val listener = object : AlBleDevice.BleConnectListener, AlBleDevice.BleConfigListener {
        override fun onConnected(bleDevice: AlBleDevice, exception: BleException?) { events.add("connected" to exception) }
        override fun onDisconnected(bleDevice: AlBleDevice, exception: BleException?) { events.add("disconnected" to exception) }
        override fun refreshToken(initialize: Boolean) { events.add("refreshToken" to initialize) }
        override fun onReadConfig(bleDevice: AlBleDevice, configData: String?, exception: BleException?) {
            events.add("config" to (configData ?: exception))
        }
        override fun onReadConfigAfterConnect(bleDevice: AlBleDevice, configData: String?, exception: BleException?) {}
        override fun onWriteConfig(bleDevice: AlBleDevice, exception: BleException?) { events.add("written" to exception) }
        override fun onWriteDoorName(bleDevice: AlBleDevice, exception: BleException?) {}
    }

    private lateinit var gatt: android.bluetooth.BluetoothGatt

    /** Connects the lock (with a challenge, the app must answer it with the site key); gives the first event. */
    private fun connect(challenge: ByteArray? = null, response: ByteArray? = null): Pair<String, Any?> {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // this lock negotiates no MTU: the default of a fresh process, whatever an earlier test's lock set
        com.telmetia.blecore.central.support.EngageWriteData.setNegotiatedMtuValue(20)
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01")
        lock = SwordfishDevice("Front door", device.address, ByteArray(8), "nde")
        lock.setBleDevice(BleDevice(device, context, lock, 0))
        AlBleDevice.setOnBleConnectListener(listener, context)
        AlBleDevice.setOnBleConfigListener(listener, context)

        // With a challenge, the app also gets the duid and token that it must send back in its
        // answer.
        if (challenge == null) lock.connect(key) else lock.connect(key, duid, appToken)
        // connect must have opened exactly one GATT. FakeLock has to replace its callback before
        // notifyConnection, or discovery would find no services.
        gatt = shadowOf(device).bluetoothGatts.single()
        fake = FakeLock(context, gatt, key)
        // Set before the connection is signalled: FakeLock sends the challenge on the first
        // RxACKNAK descriptor write, which comes only after discovery.
        fake.challenge = challenge
        response?.let { fake.response = it }
        shadowOf(gatt).notifyConnection(device.address)
        awaitUntil { events.isNotEmpty() }
        // The first event is removed, leaving events empty for the test's own waits.
        return events.removeAt(0)
    }

    @Test
    fun connectsAnsweringTheLocksChallengeAndSetsItsClock() {
        // The challenge is 0, 7, 14 … 105, so any byte the app drops or reorders changes the
        // answer.
        val challenge = ByteArray(16) { (it * 7).toByte() }
        assertEquals("connected" to null, connect(challenge))

        val header = fake.writes.first { it.first == "RxLength" }.second
        // Byte 3 of the RxLength header is the package type, and 3 marks the reply to a challenge.
        assertArrayEquals(byteArrayOf(2, 3), header.copyOfRange(2, 4))
        // The whole reply is one package: duid, then the challenge encrypted with the key, then
        // the token.
        assertArrayEquals(duid + Encryption.encryptAES256(challenge, key) + appToken, fake.received.single())
        // 1 means the app accepted FakeLock's response frame. Setting the clock comes after that,
        // as the last write.
        assertArrayEquals(byteArrayOf(1), fake.writes.last { it.first == "TxACKNAK" }.second)
        assert(String(fake.writes.last().second).matches(Regex("\\d{10}:\\d{2}"))) { "Time is written last" }
    }

    @Test
    fun aRefusedChallengeAsksForANewToken() {
        // With this response the app must NAK with 2 and call refreshToken(true) instead of
        // onConnected.
        assertEquals("refreshToken" to true, connect(ByteArray(16), "fail: bad token!".toByteArray()))
        assertArrayEquals(byteArrayOf(2), fake.writes.last { it.first == "TxACKNAK" }.second)
    }

    @Test
    fun reconnectsWhenBluetoothComesBackOn() {
        assertEquals("connected" to null, connect())
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // The state-off broadcast followed by the GATT disconnect must end in exactly one
        // disconnected event with no error.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF)
        shadowOf(adapter).setEnabled(false)
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        shadowOf(gatt).notifyDisconnection(gatt.device.address)
        awaitUntil { events.isNotEmpty() }
        assertEquals("disconnected" to null, events.removeAt(0))

        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        shadowOf(adapter).setEnabled(true)
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        // Bluetooth coming back on must make the app open a second GATT to the same device, which
        // the test waits for.
        awaitUntil { shadowOf(gatt.device).bluetoothGatts.size == 2 }
        val again = shadowOf(gatt.device).bluetoothGatts.last()
        // A fresh FakeLock is needed for the new GATT, or it would offer no services. Without a
        // challenge, the reconnect needs no token.
        FakeLock(context, again, key)
        shadowOf(again).notifyConnection(gatt.device.address)
        awaitUntil { events.isNotEmpty() }
        assertEquals("connected" to null, events.single())
    }

    @Test
    fun readsTheConfigAndAcknowledgesIt() {
        assertEquals("connected" to null, connect())
        // Set before readConfig. FakeLock encrypts it with the key and sends it when the app
        // writes 1 to GetConfig.
        fake.config = """{"name":"Front door","battery":"5.9"}""".toByteArray()
        lock.readConfig(key)
        awaitUntil { events.isNotEmpty() }
        assertEquals("config" to """{"name":"Front door","battery":"5.9"}""", events.single())
        assertArrayEquals(byteArrayOf(1), fake.writes.last { it.first == "TxACKNAK" }.second)
    }

    @Test
    fun aReadWithABadCrcIsRefusedAndFails() {
        assertEquals("connected" to null, connect())
        // One frame's CRC is XORed with 0x0101. The app must NAK it, disconnect, and report the
        // read as a BleException, giving two events.
        fake.corruptNextCrc = true
        lock.readConfig(key)
        awaitUntil { events.size == 2 }
        assertArrayEquals(byteArrayOf(2), fake.writes.last { it.first == "TxACKNAK" }.second)
        assertEquals("disconnected" to null, events.first { it.first == "disconnected" })
        assertNotNull(events.first { it.first == "config" }.second as BleException)
    }

    @Test
    fun writesTheConfigInPacketsAndResendsAPackageTheLockRefused() {
        val json = """{"name":"Back door","relockDelay":"5","beeper":"T","auditIdentifier":"on"}"""
        assertEquals("connected" to null, connect())
        // FakeLock NAKs the first package even though its CRC is right, so the app must resend it,
        // which means two RxCRC writes.
        fake.nakNextPackage = true
        lock.writeConfig(json, key)
        awaitUntil { events.isNotEmpty() }
        assertEquals("written" to null, events.single())

        val header = fake.writes.first { it.first == "RxLength" }.second
        val sent = fake.received.single()
        // The header is the package length, low byte first, then 2 and type 4 for a config write.
        assertArrayEquals(byteArrayOf(sent.size.toByte(), (sent.size shr 8).toByte(), 2, 4), header.copyOf(4))
        assertEquals(2, fake.writes.count { it.first == "RxCRC" })
        // No RxData chunk may exceed the 20-byte MTU that connect set.
        assert(fake.writes.filter { it.first == "RxData" }.all { it.second.size <= 20 })
        // received holds only packages FakeLock accepted, so its single entry is the resent one.
        // Decrypted with the key, it must be the JSON unchanged.
        assertEquals(json, String(Encryption.decryptAES256(sent, key)))
        assertNull(events.single().second)
    }
}
