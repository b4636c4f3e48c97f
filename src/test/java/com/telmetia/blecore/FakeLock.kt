/*
 * Sits between Robolectric's GATT shadow and the app's callback for BleTransferTest. init adds a
 * discoverable service for each PROFILE group, with UUIDs from EngageGattLookup, and then installs
 * itself as the shadow's callback. Each callback passes to the app first, and only after a write
 * does FakeLock answer by notifying the app directly. A test sets config, challenge, response and
 * the one-shot flags corruptNextCrc and nakNextPackage before the step they affect, then reads
 * writes and received.
 */
package com.telmetia.blecore

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.os.Looper
import com.telmetia.blecore.encrypt.Encryption
import com.telmetia.blecore.gatt.EngageGattLookup
import com.telmetia.core.operations.support.CRC16
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * The lock's side of the framed transfer, on Robolectric's GATT shadow: it offers the services of
 * the app's gatt_profile, sends its config (AES with the site key) as TxLength/TxData/TxCRC when "1" is written to
 * GetConfig, and acknowledges an RxLength/RxData/RxCRC package on RxACKNAK (1 good, 2 bad CRC).
 * With a challenge set, it sends it once when the app has subscribed, and answers the app's reply
 * (package type 3) with its response.
 * It sits between the shadow and the app's callback and records what the app writes.
 */
class FakeLock(context: Context, private val gatt: BluetoothGatt, private val key: ByteArray) : BluetoothGattCallback() {
    private val lookup = EngageGattLookup.getInstance(context)
    /**
     * Taken before init calls setGattCallback(this). Read any later, it would be FakeLock itself
     * and nothing would reach the app.
     */
    private val app: BluetoothGattCallback = shadowOf(gatt).gattCallback
    /**
     * Every characteristic the app writes, in order, with its profile name.
     */
    val writes = mutableListOf<Pair<String, ByteArray>>()
    var config = "{}".toByteArray()
    var corruptNextCrc = false
    var nakNextPackage = false
    var challenge: ByteArray? = null
    var response = "0123456789ABCDEF".toByteArray()
    val received = mutableListOf<ByteArray>()
    /**
     * Cleared at each RxLength write, and filled from the RxData writes up to the RxCRC write.
     */
    private var rxData = ByteArray(0)
    private var rxType: Byte = 0

    init {
        for ((serviceName, names) in PROFILE) {
            val service = BluetoothGattService(lookup.getServiceUUID(serviceName), BluetoothGattService.SERVICE_TYPE_PRIMARY)
            for (name in names) {
                val characteristic = BluetoothGattCharacteristic(lookup.getUUID(name), 0x3E, 0x11)
                // Each characteristic gets a CCCD so the app can enable notifications. Those
                // descriptor writes are what onDescriptorWrite watches for RxACKNAK.
                characteristic.addDescriptor(BluetoothGattDescriptor(CCCD, 0x11))
                service.addCharacteristic(characteristic)
                shadowOf(gatt).allowCharacteristicNotification(characteristic)
            }
            shadowOf(gatt).addDiscoverableService(service)
        }
        shadowOf(gatt).setGattCallback(this)
    }

    /**
     * Returns the first name whose UUID matches. A UUID outside PROFILE makes first throw
     * NoSuchElementException.
     */
    private fun nameOf(uuid: UUID) = PROFILE.values.flatten().first { lookup.getUUID(it) == uuid }

    /**
     * Calls the app's onCharacteristicChanged directly, as if the lock had notified, so the data
     * arrives on the caller's thread.
     */
    fun notify(name: String, value: ByteArray) =
        app.onCharacteristicChanged(gatt, gatt.getService(lookup.getServiceUUID(name)).getCharacteristic(lookup.getUUID(name)), value)

    /**
     * Low byte first: 300 gives 2C 01. Only the low 16 bits are kept.
     */
    private fun littleEndian(value: Int) = byteArrayOf(value.toByte(), (value shr 8).toByte())

    private fun sendFrame(data: ByteArray, corrupt: Boolean = false) {
        notify("TxLength", littleEndian(data.size))
        // A 45-byte frame goes as chunks of 20, 20 and 5 bytes.
        data.toList().chunked(20).forEach { notify("TxData", it.toByteArray()) }
        // XOR with 0x0101 flips the lowest bit of both CRC bytes, so the app's check must fail.
        notify("TxCRC", littleEndian(CRC16.crc(data) xor if (corrupt) 0x0101 else 0))
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        val name = nameOf(characteristic.uuid)
        // Copied so that a later write to the same characteristic cannot change what writes
        // recorded.
        val value = characteristic.value.clone()
        writes.add(name to value)
        // The app sees its write complete before FakeLock replies, so each reply comes after the
        // write callback.
        app.onCharacteristicWrite(gatt, characteristic, status)
        when (name) {
            "GetConfig" -> if (value.contentEquals(byteArrayOf(1))) {
                sendFrame(Encryption.encryptAES256(config, key), corruptNextCrc)
                // One-shot: only the next config frame is corrupted.
                corruptNextCrc = false
            }
            "RxLength" -> {
                rxData = ByteArray(0)
                // The package type is byte 3 of the RxLength header.
                rxType = value[3]
            }
            "RxData" -> rxData += value
            "RxCRC" -> {
                // Good needs both no pending NAK and the written CRC matching the gathered data,
                // compared as little-endian bytes.
                val good = !nakNextPackage && littleEndian(CRC16.crc(rxData)).contentEquals(value)
                nakNextPackage = false
                notify("RxACKNAK", byteArrayOf(if (good) 1 else 2))
                // A challenge reply is kept and then answered with response as a whole Tx frame.
                if (good && rxType == 3.toByte()) {
                    received.add(rxData)
                    sendFrame(response)
                } else if (good) {
                    received.add(rxData)
                    // Write status: state 11, progress "100".
                    notify("IPAddress", byteArrayOf(0x0B, 0, '1'.code.toByte(), '0'.code.toByte(), '0'.code.toByte()))
                }
            }
        }
    }

    /**
     * Plain pass-throughs, so connection, discovery, MTU and read results reach the app unchanged.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(gatt, status, newState)
    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)
    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        app.onDescriptorWrite(gatt, descriptor, status)
        val sent = challenge
        // The challenge goes out only on a descriptor write to RxACKNAK. It is cleared first, so a
        // later subscription does not send it again.
        if (nameOf(descriptor.characteristic.uuid) == "RxACKNAK" && sent != null) {
            challenge = null
            sendFrame(sent)
        }
    }
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
        app.onCharacteristicRead(gatt, characteristic, value, status)

    companion object {
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        val PROFILE = mapOf(
            "General" to listOf("GetConfig", "IPAddress", "DoorName", "CalibrateDPS", "Time", "ReadCredential"),
            "DataTransfer" to listOf("TxLength", "TxData", "TxCRC", "TxACKNAK", "RxLength", "RxData", "RxCRC", "RxACKNAK"),
            "GatewayGeneral" to listOf("LinkModeStatus", "SiteSurvey"),
        )

        /** Runs the main looper until the condition holds; the transfer itself runs on BLE threads. */
        fun awaitUntil(condition: () -> Boolean) {
            // Five seconds in all. The main looper runs on each pass so callbacks posted there are
            // delivered.
            val end = System.currentTimeMillis() + 5000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
    }
}
