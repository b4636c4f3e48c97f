/*
 * Drives each Bluetooth LE job with a peripheral as a state machine keyed on currentOp. A starting
 * method usually checks that bleState is GATT_CONNECTED, sets currentOp plus readState or
 * writeState, and enables a descriptor; the GATT callbacks then move the job on one step per
 * event. Bulk transfers are framed as length, data chunks and CRC, followed by a one-byte ack.
 * Incoming data uses TxLength, TxData and TxCRC and is acked on TxACKNAK; outgoing data uses
 * RxLength, RxData and RxCRC and is acked on RxACKNAK. Finished jobs report through engageCallback
 * and usually return to WAITING and GATT_CONNECTED. Timeouts are Runnables on the shared
 * peripheral handler.
 */
package com.telmetia.blecore.central

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Context
import android.os.Build
import com.telmetia.blecore.R
import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.central.support.CaptureData
import com.telmetia.blecore.central.support.ChallengeData
import com.telmetia.blecore.central.support.EngagePeripheralCallback
import com.telmetia.blecore.central.support.EngageSecRevData
import com.telmetia.blecore.central.support.EngageWriteData
import com.telmetia.blecore.central.support.FirmwareVersionHandler
import com.telmetia.blecore.central.support.ReadData
import com.telmetia.blecore.data.parameters.DeviceProfile
import com.telmetia.blecore.encrypt.Encryption
import com.telmetia.blecore.gatt.EngageGattLookup
import com.telmetia.blecore.utility.HexUtility
import com.telmetia.core.exception.BleException
import com.telmetia.core.operations.BlePeripheral
import com.telmetia.core.operations.gatt.GattLookup
import com.telmetia.core.operations.support.HexConverter
import com.telmetia.logging.AlLog
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.math.BigInteger
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar

/**
 * securityVersion is passed to every EngageSecRevData built here. When it equals
 * EngageSecRevData.getGeneralServiceSecureDynMtu(), tryConnecting also requests a 251-byte MTU.
 */
class BleDevice constructor(device: BluetoothDevice, context: Context, private val engageCallback: EngagePeripheralCallback, private val securityVersion: Int) : BlePeripheral(device, context, false) {
    /**
     * Outgoing transfer of the current WRITE_DATA job. Each writeData call replaces it, and the
     * write callbacks dereference it with !!, so those branches rely on writeData having run
     * first.
     */
    var write: EngageWriteData? = null
    /**
     * Incoming transfer for a READ_DATA job. It is created by readData or by the CRC-ack routing
     * for actions that expect a reply, and set back to null once the final TxACKNAK write
     * completes.
     */
    private var read: ReadData? = null
    /**
     * Commissioning payload for the current step. captureFirstStep and captureSecondStep rebuild
     * it, and the COMMISSION branches read it with !!.
     */
    private var capture: CaptureData? = null
    /**
     * The last ack byte written to TxACKNAK; the write callbacks compare it to [ACK].
     */
    private var ackValue: ByteArray = byteArrayOf()

    /**
     * Every callback switches on this value. It must be set before the descriptor or
     * characteristic write whose completion should handle the reply. WAITING means idle.
     */
    var currentOp: BleOperations = BleOperations.WAITING

    /**
     * Set by tryConnecting or captureFirstStep and compared without case. It picks time updates
     * after connect or commission, the SETUP write path and the audit emptiness rule. Several
     * branches dereference it with !!.
     */
    var deviceModel: String? = null
    /**
     * Maps logical names such as TxLength, IPAddress or General to UUIDs. Every callback picks its
     * branch by comparing characteristic.uuid with the value this lookup returns.
     */
    private val gattLookup: GattLookup = EngageGattLookup.getInstance(context)
    @JvmField
    var encryptKey: ByteArray? = null
    /**
     * Only the four-argument tryConnecting assigns this, and nothing here clears it. While it is
     * non-null, onServicesDiscovered starts CHALLENGE_READ instead of
     * SUBSCRIBE_DATA_TRANSFER_CHAR.
     */
    private var challenge: ChallengeData? = null
    /**
     * Built in tryConnecting from the SDK level and the model. It decides when an IPAddress status
     * ends a write, and whether a gateway needs a 60 s pause before the next read.
     */
    private var firmwareVersionHandler: FirmwareVersionHandler? = null

    /**
     * The next package of a multi-package write goes out only after two signals: the peripheral's
     * CRC ack sets this flag, and the RxCRC write callback sets isCrcWriteComplete. They can
     * arrive in either order. Both flags are cleared just before each CRC write.
     */
    private var isCrcAckReceived: Boolean = false
    private var isCrcWriteComplete: Boolean = false
    /**
     * When true, the end of every READ_DATA job also emits true on auditsReadAckSubject.
     * registerAuditsReadAck must therefore run before this is set.
     */
    private var isAuditsBeingFetched: Boolean = false
    /**
     * Receives true or false when the peripheral answers an audit delete on IPAddress.
     * subscribeToAuditDeleteAck assigns it. Reading it earlier throws
     * UninitializedPropertyAccessException, because it is lateinit.
     */
    private lateinit var auditsDeleteAckSubject: PublishSubject<Boolean>
    private lateinit var auditsReadAckSubject: PublishSubject<Boolean>
    /**
     * readAuditLogic fills this from bytes 8 to 11 of the GetConfig value, but only while it is 0.
     * A later read takes a fresh count only after setAuditCount(0).
     */
    private var auditCount: Int = 0

    /**
     * Number of retries writeDataFailure has used, capped at 3. A CRC ack of 1 resets it to 0.
     */
    var writeDataRetryCount: Int = 0
    /**
     * Block size parsed by setBufferSize from the dynMtuDataBufSz profile extension. It stays at
     * its previous value, initially 0, when that extension is absent.
     */
    var dataBufferSize: Int = 0
    /**
     * Runs when a descriptor enable or disable completes, and starts the next step of currentOp.
     * Read-style jobs enable the transfer characteristics one per callback, in this order:
     * TxLength, TxData as a notification, TxCRC, then RxACKNAK. readState advances at each step.
     * status is only logged, so a failed descriptor write still moves the chain on.
     */
    override fun onDescriptorWrite(descriptor: BluetoothGattDescriptor, status: Int) {
        AlLog.d("BluetoothGattCallback.onDescriptorWrite: %s; Current Operation = %s; Status = %s",
                descriptor.uuid.toString(), currentOp.toString(), status)
        when (currentOp) {
            // readState names the subscription that has just finished. READ_LENGTH means TxLength
            // is now enabled, so TxData is enabled next.
            BleOperations.CHALLENGE_READ -> if (readState == ReadState.READ_LENGTH) {
                AlLog.i("CHALLENGE_READ, READ_LENGTH")
                readState = ReadState.READ_DATA
                writeNotificationDescriptor("TxData", true)
            } else if (readState == ReadState.READ_DATA) {
                AlLog.i("CHALLENGE_READ, READ_DATA")
                readState = ReadState.READ_CRC
                writeIndicationDescriptor("TxCRC", true)
            } else if (readState == ReadState.READ_CRC) {
                AlLog.i("CHALLENGE_READ, READ_CRC")
                readState = ReadState.CLEAR
                writeIndicationDescriptor("RxACKNAK", true)
            } else if (readState == ReadState.CLEAR) {
                AlLog.i("CHALLENGE_READ, CLEAR")

                //Disconnect and re-connect.
                BlePeripheral.getPeripheralHandler().postDelayed(connectChallengeRunnable, 15000L)
            }
            // Unlike the challenge chain, this chain never enables RxACKNAK. Once TxCRC is on, the
            // request flag in currentWriteValue is written to currentCharacteristic (GetConfig
            // from readData). The peripheral answers on TxLength, TxData and TxCRC.
            BleOperations.READ_DATA -> if (readState == ReadState.READ_LENGTH) {
                AlLog.i("READ_LENGTH")
                readState = ReadState.READ_DATA
                writeNotificationDescriptor("TxData", true)
            } else if (readState == ReadState.READ_DATA) {
                AlLog.i("READ_DATA")
                readState = ReadState.READ_CRC
                writeIndicationDescriptor("TxCRC", true)
            } else if (readState == ReadState.READ_CRC) {
                readState = ReadState.CLEAR
                // currentWriteValue must be a decimal integer string, or parseInt throws.
                // BigInteger.toByteArray gives the shortest two's-complement form, so flag "2"
                // sends [0x02] and 128 would send [0x00, 0x80]. The two-argument
                // writeCharacteristic encrypts only when the target sits in the General service.
                AlLog.d("Calling write on current char with status: %s", writeCharacteristic(this.currentCharacteristic, BigInteger.valueOf(Integer.parseInt(this.currentWriteValue).toLong()).toByteArray()))
            }
            // Same four-step subscription as the challenge. After RxACKNAK is enabled, the
            // capture's length package goes straight to RxLength, which starts the outgoing chain
            // in onCharacteristicWrite.
            BleOperations.COMMISSION1, BleOperations.COMMISSION2 -> {
                AlLog.i("COMMISSION")
                when (readState) {
                    ReadState.READ_LENGTH -> {
                        readState = ReadState.READ_DATA
                        writeNotificationDescriptor("TxData", true)
                    }
                    ReadState.READ_DATA -> {
                        readState = ReadState.READ_CRC
                        writeIndicationDescriptor("TxCRC", true)
                    }
                    ReadState.READ_CRC -> {
                        readState = ReadState.CLEAR
                        writeIndicationDescriptor("RxACKNAK", true)
                    }
                    ReadState.CLEAR -> writeCharacteristic("RxLength", capture!!.getSendLengthPackage(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                }
            }
            // SETUP occurs only when writeData first enabled IPAddress. Its completion enables
            // RxACKNAK and moves to WRITE_LENGTH, whose completion sends the length package. If
            // either write cannot be queued, writeDataFailure retries.
            BleOperations.WRITE_DATA -> {
                AlLog.d("BluetoothGattCallback.onDescriptorWrite: WRITE_DATA with writeState: %s", writeState)
                when (writeState) {
                    WriteState.SETUP -> {
                        writeState = WriteState.WRITE_LENGTH
                        if (!writeIndicationDescriptor("RxACKNAK", true)) {
                            AlLog.e("Calling false on write ack for write data")
                            writeDataFailure()
                        }
                    }
                    WriteState.WRITE_LENGTH -> {
                        AlLog.i("WRITE_LENGTH")
                        if (!writeCharacteristic("RxLength", write!!.getSendLengthPackage(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)) {
                            AlLog.e("BluetoothGattCallback.onDescriptorWrite: Failed write length package on write data")
                            writeDataFailure()
                        }
                    }
                    // The data and CRC steps are driven from onCharacteristicWrite, so descriptor
                    // completions in these states have nothing to do.
                    WriteState.WRITE_DATA -> {
                    }
                    WriteState.WRITE_CRC -> {
                    }
                }
            }
            // IPAddress indications are now on. The one-byte command from the companion object
            // goes to IPAddress through the two-argument writeCharacteristic, which encrypts for
            // the General service. Progress and results come back as IPAddress notifications.
            BleOperations.RUN_DIAGNOSTICS -> {
                val isWriteCharacteristicSuccessful = writeCharacteristic("IPAddress", RUN_DIAGNOSTIC_VALUE)
                AlLog.i("setting run diagnostics status: %s", isWriteCharacteristicSuccessful)
            }
            BleOperations.TEST_WIFI -> {
                val isWriteCharacteristicSuccessful = writeCharacteristic("IPAddress", TEST_WIFI_VALUE)
                AlLog.i("setting test wifi status: %s", isWriteCharacteristicSuccessful)
            }
            BleOperations.UPDATE_DATABASE_FROM_SERVER -> {
                val isWriteCharacteristicSuccessful = writeCharacteristic("IPAddress", UPDATE_FROM_SERVER_VALUE)
                AlLog.i("setting update database from Server status: %s", isWriteCharacteristicSuccessful)
            }
            BleOperations.UPDATE_FIRMWARE_FROM_SERVER -> {
                val isWriteCharacteristicSuccessful = writeCharacteristic("IPAddress", DOWNLOAD_FIRMWARE_FROM_SERVER_VALUE)
                AlLog.i("setting download firmware from Server status: %s", isWriteCharacteristicSuccessful)
            }
            // This calls the three-argument writeCharacteristic directly. The flash command
            // therefore skips the General-service encryption that the two-argument method applies
            // to the other IPAddress commands.
            BleOperations.FLASH_FIRMWARE -> {
                val isWriteCharacteristicSuccessful = writeCharacteristic("IPAddress", FLASH_FIRMWARE_VALUE, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                AlLog.i("setting flash firmware status: %s", isWriteCharacteristicSuccessful)
            }
            // currentOp takes these values only from the CRC-ack routing, after the IPAddress and
            // RxACKNAK subscriptions of the write. Descriptor completions here need no action.
            BleOperations.UPDATE_FIRMWARE_AP, BleOperations.UPDATE_FIRMWARE_VIA_GATEWAY_AP -> {
            }
            // Writing 1 to ReadCredential requests the credential; the value is encrypted when the
            // characteristic is in General. onCharacteristicWrite then reports the subscription,
            // and the credential arrives as a notification.
            BleOperations.READ_CREDENTIAL -> {
                val isWriteCharacteristicSuccessful = writeCharacteristic("ReadCredential", byteArrayOf(1))
                AlLog.i("setting read credential status: %s", isWriteCharacteristicSuccessful)
            }
            // Writes 1 to the subscribed characteristic with the three-argument
            // writeCharacteristic, bypassing this class's General-service encryption. Later
            // notifications on it trigger a read.
            BleOperations.SUBSCR_CHAR -> {
                val isWriteCharacteristicSuccessful = writeCharacteristic(currentCharacteristic, byteArrayOf(1), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                AlLog.i("setting subscribe status(%s): %s", currentCharacteristic, isWriteCharacteristicSuccessful)
            }
            // The link-status subscription is complete; subscribeGatewayLinkStatus has already
            // reported success. Only bleState is restored and currentOp stays GATEWAY_LINK_STATUS.
            // Later LinkModeStatus notifications fall to onCharacteristicChanged's default branch,
            // which forwards them.
            BleOperations.GATEWAY_LINK_STATUS -> bleState = BleState.GATT_CONNECTED
            BleOperations.GATEWAY_SITE_SURVEY_STATUS -> bleState = BleState.GATT_CONNECTED
            // Connection path without a challenge: the same four subscriptions, then the device is
            // reported connected. tryConnectingAgain is cleared at that point.
            BleOperations.SUBSCRIBE_DATA_TRANSFER_CHAR ->
                if (readState == ReadState.READ_LENGTH) {
                    AlLog.d("SUBSCRIBE_DATA_TRANSFER_CHAR, READ_LENGTH")
                    readState = ReadState.READ_DATA
                    writeNotificationDescriptor("TxData", true)
                } else if (readState == ReadState.READ_DATA) {
                    AlLog.d("SUBSCRIBE_DATA_TRANSFER_CHAR, READ_DATA")
                    readState = ReadState.READ_CRC
                    writeIndicationDescriptor("TxCRC", true)
                } else if (readState == ReadState.READ_CRC) {
                    AlLog.d("SUBSCRIBE_DATA_TRANSFER_CHAR, READ_CRC")
                    readState = ReadState.CLEAR
                    writeIndicationDescriptor("RxACKNAK", true)
                } else if (readState == ReadState.CLEAR) {
                    AlLog.d("SUBSCRIBE_DATA_TRANSFER_CHAR, CLEAR")
                    currentOp = BleOperations.WAITING
                    bleState = BleState.GATT_CONNECTED
                    tryConnectingAgain = false
                    engageCallback.connected(device.address)
                }
            else -> {
                // Any other op reaching this callback is reported as a failed descriptor write
                // under currentAction.
                AlLog.i("No operation listed: %s", currentOp)
                engageCallback.wroteDescriptorFailed(currentAction, BleException())
            }
        }
    }

    /**
     * Runs when a characteristic write completes. It either queues the next write of an outgoing
     * chain or finishes the job. Chunked sends go RxLength, then RxData packets until none remain,
     * then RxCRC, with the branch chosen by comparing the UUID. Many branches never look at
     * status, so a failed write still advances them.
     */
    override fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic, status: Int) {
        AlLog.d("BluetoothGattCallback.onCharacteristicWrite: Characteristic = %s; Current Operation = %s; Status = %d", characteristic.uuid.toString(), currentOp.toString(), status)

        when (currentOp) {
            // Entered once the received challenge has been validated and its ack queued. Each
            // callback cancels the 15 s timer. After the TxACKNAK ack the response goes out as
            // length, packets and CRC. After RxCRC the timer is re-armed while the peripheral
            // prepares its reply.
            BleOperations.CHALLENGE_WRITE -> {
                BlePeripheral.getPeripheralHandler().removeCallbacks(connectChallengeRunnable)
                if (gattLookup.getUUID("TxACKNAK") == characteristic.uuid) {
                    writeCharacteristic("RxLength", challenge!!.getSendLengthPackage(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                } else if (characteristic.uuid == gattLookup.getUUID("RxLength")) {
                    if (!writeCharacteristic("RxData", challenge!!.getSendPacket(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)) {
                        AlLog.w("%s write failed to call properly on write data", currentOp.name)
                    }
                } else if (characteristic.uuid == gattLookup.getUUID("RxData")) {
                    // Packets continue as no-response writes while sendRemaining is true. The CRC
                    // then goes out as an acknowledged write, so its completion comes back here.
                    if (challenge!!.sendRemaining()) {
                        if (!writeCharacteristic("RxData", challenge!!.getSendPacket(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)) {
                            AlLog.w("%s write failed to call properly on write data", currentOp.name)
                        }
                    } else {
                        if (!writeCharacteristic("RxCRC", challenge!!.getSendCRC(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)) {
                            AlLog.w("%s write CRC failed", currentOp.name)
                        }
                    }
                } else if (characteristic.uuid == gattLookup.getUUID("RxCRC")) {
                    AlLog.d("%s write CRC", currentOp.name)
                    BlePeripheral.getPeripheralHandler().postDelayed(connectChallengeRunnable, 15000L)
                } else {
                    AlLog.a("Shouldn't hit this")
                }
            }
            // This runs once the ack for the lock's response has been written. ackValue holds the
            // result of validateResponse, and only [ACK] counts as passed.
            BleOperations.CHALLENGE_RESPONSE -> if (Arrays.equals(ackValue, byteArrayOf(ACK))) {
                AlLog.i("Challenge connect good!")
                bleState = BleState.GATT_CONNECTED
                currentOp = BleOperations.WAITING
                // For these models the connect finishes only after the clock is set. bleState was
                // put back to GATT_CONNECTED just above because updateTime refuses any other
                // state. The CONNECT_UPDATE_TIME branch reports connected once the Time write
                // completes.
                if ("nde".equals(deviceModel, ignoreCase = true) || "Jaguar".equals(deviceModel, ignoreCase = true)
                        || "le".equals(deviceModel, ignoreCase = true) || ArgosDevice.DEVICE_TYPE.equals(deviceModel, ignoreCase = true)
                        || "cte".equals(deviceModel, ignoreCase = true) || "xe360".equals(deviceModel, ignoreCase = true)
                        || "rc05".equals(deviceModel, ignoreCase = true)) {
                    currentOp = BleOperations.CONNECT_UPDATE_TIME
                    updateTime()
                } else {
                    tryConnectingAgain = false
                    engageCallback.connected(device.address)
                }
            } else {
                AlLog.w("Challenge connect bad!")
                // The link is dropped while currentOp is still CHALLENGE_RESPONSE. If
                // disconnected() runs in that state, it asks engageCallback for a token refresh
                // instead of reporting a plain disconnect.
                disconnect(false)
                bleState = BleState.INITIAL
            }
            // The connect counts as finished whether or not the Time write succeeded; a failed
            // write is only logged.
            BleOperations.CONNECT_UPDATE_TIME -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    AlLog.i("Time updated on connect")
                } else {
                    AlLog.w("Time update failed!")
                }
                currentOp = BleOperations.WAITING
                bleState = BleState.GATT_CONNECTED
                tryConnectingAgain = false
                if (device != null && device.address != null) {
                    engageCallback.connected(device.address)
                }
            }
            BleOperations.RUN_DIAGNOSTICS -> AlLog.i("Calling a write to run diagnostics")
            // The command was accepted and progress follows as IPAddress notifications. bleState
            // returns to GATT_CONNECTED but currentOp stays, so those notifications still reach
            // this op's branch. TEST_WIFI does the same.
            BleOperations.UPDATE_DATABASE_FROM_SERVER -> {
                AlLog.i("Calling a write to update database from server")
                bleState = BleState.GATT_CONNECTED
                engageCallback.dataSent(currentAction, "database_from_server_initiated", null)
            }
            // Dropping the link right after the flash command is written. disconnected() has no
            // case for FLASH_FIRMWARE, so it reports an ordinary disconnect with currentAction.
            BleOperations.FLASH_FIRMWARE -> {
                AlLog.i("Calling a flash firmware")
                disconnect(false)
            }
            BleOperations.UPDATE_FIRMWARE_FROM_SERVER -> {
                AlLog.i("Calling a write to update firmware from server")
                engageCallback.dataSent(currentAction, "firmware_from_server_initiated", null)
            }
            BleOperations.UPDATE_FIRMWARE_AP, BleOperations.UPDATE_FIRMWARE_VIA_GATEWAY_AP -> AlLog.i("Calling a write to update firmware from AP")
            BleOperations.TEST_WIFI -> {
                bleState = BleState.GATT_CONNECTED
                AlLog.i("Calling a Test WiFi operation")
                engageCallback.dataSent(currentAction, "test_wifi_initiated", null)
            }
            // Outgoing half of a capture step: RxLength, RxData packets and RxCRC, then a 15 s
            // timer while the peripheral replies. The final TxACKNAK completion reports the step,
            // using ackValue, this side's check of the reply.
            BleOperations.COMMISSION1, BleOperations.COMMISSION2 -> {
                when {
                    characteristic.uuid == gattLookup.getUUID("RxLength") -> {
                        if (!writeCharacteristic("RxData", capture!!.getSendPacket(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)) {
                            AlLog.w("Write failed to call properly on 1st Write Data")
                        }
                    }
                    characteristic.uuid == gattLookup.getUUID("RxData") -> {
                        if (capture!!.sendRemaining()) {
                            if (!writeCharacteristic("RxData", capture!!.getSendPacket(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)) {
                                AlLog.w("Write failed to call properly on 1st Write Data")
                            }
                        } else {
                            if (!writeCharacteristic("RxCRC", capture!!.getSendCRC(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)) {
                                AlLog.w("CRC Failed")
                            }
                        }
                    }
                    characteristic.uuid == gattLookup.getUUID("RxCRC") -> {
                        AlLog.d("%s write CRC", currentOp.name)
                        BlePeripheral.getPeripheralHandler().postDelayed(connectChallengeRunnable, 15000L)
                    }
                    // bleState returns to GATT_CONNECTED, but currentOp stays COMMISSION1 after
                    // step one. That is exactly the state captureSecondStep requires before it
                    // will start.
                    gattLookup.getUUID("TxACKNAK") == characteristic.uuid -> {
                        bleState = BleState.GATT_CONNECTED
                        if (currentOp == BleOperations.COMMISSION1) {
                            if (Arrays.equals(ackValue, byteArrayOf(ACK))) {
                                engageCallback.captureFirstStepSuccess(capture!!.getReceiveData())
                            } else {
                                engageCallback.captureFirstStepFailed(BleException())
                            }
                        } else if (Arrays.equals(ackValue, byteArrayOf(ACK))) {
                            // After step two these models get their clock set. updateTime runs
                            // under COMMISSION2_UPDATE_TIME, and that op's write callback reports
                            // the step's success.
                            if ("nde".equals(deviceModel, ignoreCase = true) || "Jaguar".equals(deviceModel, ignoreCase = true)
                                    || "le".equals(deviceModel, ignoreCase = true) || ArgosDevice.DEVICE_TYPE.equals(deviceModel, ignoreCase = true)
                                    || "cte".equals(deviceModel, ignoreCase = true) || "xe360".equals(deviceModel, ignoreCase = true)) {
                                currentOp = BleOperations.COMMISSION2_UPDATE_TIME
                                updateTime()
                            } else {
                                engageCallback.captureSecondStepSuccess(capture!!.getReceiveData())
                            }
                        } else {
                            engageCallback.captureSecondStepFailed(BleException())
                        }
                    }
                    else -> AlLog.a("Shouldn't hit this")
                }
            }
            // Step two is reported as successful whatever status the Time write returned.
            BleOperations.COMMISSION2_UPDATE_TIME -> {
                bleState = BleState.GATT_CONNECTED
                AlLog.i("captureSecond Update time good")
                engageCallback.captureSecondStepSuccess(capture!!.getReceiveData())
            }
            // Once this write completes, the challenge read starts the same way
            // onServicesDiscovered does it: TxLength indications, CHALLENGE_READ and READ_LENGTH.
            // If the descriptor write cannot be queued, currentOp and bleState stay as they were.
            BleOperations.SET_CONNECTION_PARAMETER -> if (!writeIndicationDescriptor("TxLength", true)) {
                AlLog.w("BluetoothGattCallback.onServicesDiscovered: READ_LENGTH Failed")
            } else {
                bleState = BleState.PROCESSING
                currentOp = BleOperations.CHALLENGE_READ
                readState = ReadState.READ_LENGTH
            }
            // Each write callback in READ_DATA posts the 60 s read timeout again.
            // Handler.removeCallbacks clears every pending post of a Runnable, so the TxACKNAK
            // branch cancels all of them at once. The first of these callbacks follows the flag
            // write to GetConfig.
            BleOperations.READ_DATA -> {
                BlePeripheral.getPeripheralHandler().postDelayed(readTimeoutRunnable, 60_000L)
                AlLog.d("READ DATA UUID: %s : %s", gattLookup.getUUID("TxACKNAK"), characteristic.uuid)
                if (gattLookup.getUUID("TxACKNAK") == characteristic.uuid) {
                    BlePeripheral.getPeripheralHandler().removeCallbacks(readTimeoutRunnable)
                    val action = currentAction
                    currentAction = null
                    currentOp = BleOperations.WAITING
                    bleState = BleState.GATT_CONNECTED

                    // ackValue is this side's CRC verdict on the received data. Anything other
                    // than ACK drops the link and reports a read error under the saved action.
                    if (Arrays.equals(ackValue, byteArrayOf(ACK))) {
                        engageCallback.dataReceived(action, read!!.getReceiveData())
                    } else {
                        disconnect(false)
                        engageCallback.dataReceivedFailed(action, BleException(context.getString(R.string.ui_bleErrorReadingDataMessage)))
                    }

                    read = null
                    // Fires after the data or error callback, for both outcomes, whenever an audit
                    // fetch is in progress.
                    if(isAuditsBeingFetched){
                        auditsReadAckSubject.onNext(true)
                    }
                }
            }
            // Time write that follows a write job on a Gateway, set up by the CRC-ack routing. On
            // success for a Gateway it completes that write, whose currentAction is still stored.
            // A failure is only logged.
            BleOperations.SET_TIME -> {
                bleState = BleState.GATT_CONNECTED
                currentOp = BleOperations.WAITING
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (deviceModel!!.equals("Gateway", true)) {
                        writeDataComplete(true)
                    }
                    AlLog.d("Time updated with device type: %s", deviceModel)
                } else {
                    AlLog.w("Time update failed!")
                }
            }
            // Outgoing chain of a data write. Only GATT_SUCCESS completions advance it; other
            // statuses are ignored in this branch.
            BleOperations.WRITE_DATA -> if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.uuid == gattLookup.getUUID("RxLength")) {
                    // A currentWritePackage of -1 on a multi-package write means the packages are
                    // not built yet. packageData runs on a new Thread so the callback returns at
                    // once. That thread then writes a new length package to RxLength, whose
                    // completion re-enters this branch.
                    if (write!!.isMultiPackageDataWrite() && write!!.currentWritePackage() == -1) {
                        val writeThread = Thread {
                            if (!write!!.packageData()) {
                                AlLog.d("Calling false on write package data")
                            }

                            if (!writeCharacteristic("RxLength", write!!.getSendLengthPackage(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)) {
                                AlLog.w("writeDataFailure: Failed write length package on write data")
                                writeDataFailure()
                            }
                        }
                        writeThread.start()
                    } else {
                        // Pauses 5 ms on the callback thread before the first no-response data
                        // packet. Each later packet is sent from the completion of the one before
                        // it.
                        writeState = WriteState.WRITE_DATA
                        try {
                            Thread.sleep(5)
                        } catch (e: Exception) {
                            AlLog.e(e)
                            writeDataComplete(false)
                        }

                            if (!writeCharacteristic("RxData", write!!.getSendCharPacket(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)) {
                                AlLog.w("writeDataComplete: %s", "Write failed to call properly on 1st Write Data")
                                writeDataComplete(false)
                            }

                    }
                } else if (characteristic.uuid == gattLookup.getUUID("RxData")) {
                    if (write!!.sendRemainingCharacteristics()) {
                        writeState = WriteState.WRITE_DATA
                        try {
                            Thread.sleep(5)
                        } catch (e: Exception) {
                            AlLog.e(e)
                            writeDataComplete(false)
                        }

                            if (!writeCharacteristic("RxData", write!!.getSendCharPacket(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)) {
                                AlLog.w("writeDataFailure: Failed to call properly on additional Write Data")
                                writeDataFailure()
                            }

                    } else {
                        // All chunks are out, so the CRC comes next. Both CRC flags are cleared
                        // first, so only the signals for this package count.
                        bleState = BleState.PROCESSING
                        writeState = WriteState.WRITE_CRC
                        isCrcAckReceived = false
                        isCrcWriteComplete = false
                        if (!writeCharacteristic("RxCRC", write!!.getSendCRC(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)) {
                            AlLog.w("writeDataFailure: Failed to call properly on CRC")
                            writeDataFailure()
                        }
                    }
                } else if (characteristic.uuid == gattLookup.getUUID("RxCRC")) {
                    // The CRC write has completed. The next package starts only if the CRC ack has
                    // also arrived; otherwise writeLengthPackageForNextPacket arms its 20 s retry
                    // timer.
                    AlLog.d("Reached and ran CRC")
                    isCrcWriteComplete = true
                    writeLengthPackageForNextPacket()
                }
            }
            // Completion of a single-value write from the public writeCharacteristic overloads.
            // The result is reported by status and the device returns to idle.
            BleOperations.WRITE_CHAR -> {
                bleState = BleState.GATT_CONNECTED
                currentOp = BleOperations.WAITING

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    engageCallback.wroteCharacteristic(this.currentCharacteristic)
                } else {
                    engageCallback.wroteCharacteristicFailed(this.currentCharacteristic, BleException())
                }
            }
            // The enabling write of 1 has completed. currentOp stays SUBSCR_CHAR so later
            // notifications on that characteristic are read and decrypted.
            BleOperations.SUBSCR_CHAR -> {
                AlLog.i("Calling a write of a characteristic on subscribe operation.")
                engageCallback.subscribeCharacteristic(this.currentCharacteristic)
            }
            BleOperations.READ_CREDENTIAL -> {
                bleState = BleState.GATT_CONNECTED
                AlLog.i("Calling a write of a characteristic on subscribe operation.")
                engageCallback.subscribeCredential()
            }
            else -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    AlLog.d("Write Characteristic successful with currentOp: %s", currentOp)
                } else {
                    AlLog.w("Write Characteristic failed with currentOp: %s", currentOp)
                }
            }
        }
    }

    /**
     * Handles results of gatt.readCharacteristic. Audit reads parse the GetConfig header.
     * Subscription and credential reads are started by notifications in onCharacteristicChanged
     * and are decrypted with encryptKey. Any other read is delivered as text and ends the job.
     */
    override fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic, status: Int) {
        AlLog.d("BluetoothGattCallback.onCharacteristicRead: Status: %d; Characteristic = %s; Current Operation = %s", status, HexConverter.bytesToString(characteristic.value), currentOp)
        when (currentOp) {
            BleOperations.READ_AUDIT -> readAuditLogic(characteristic, READ_AUDIT_FLAG)
            BleOperations.READ_AUDIT_NO_DELETE -> readAuditLogic(characteristic, READ_AUDIT_NO_DELETE_FLAG)
            // processCharacteristic replaces characteristic.value when ReadCredential sits in a
            // general service. It runs before the check and the decryptAES256 call, so both see
            // the already decoded value.
            BleOperations.READ_CREDENTIAL -> {
                processCharacteristic(characteristic)
                AlLog.d("Reading from read credential with val: %s", HexConverter.bytesToString(characteristic.value))
                if (characteristic.value != null && status == BluetoothGatt.GATT_SUCCESS && characteristic.uuid == gattLookup.getUUID("ReadCredential")) {
                    val credential = Encryption.decryptAES256(characteristic.value, encryptKey)
                    engageCallback.subscribeCredentialMessage(credential)
                } else {
                    engageCallback.subscribeCredentialMessage(BleException())
                }
            }
            BleOperations.SUBSCR_CHAR -> {
                if (characteristic.value != null && status == BluetoothGatt.GATT_SUCCESS && characteristic.uuid == gattLookup.getUUID(this.currentCharacteristic)) {
                    AlLog.d("Encrypt = %s ", HexConverter.bytesToString(characteristic.value))
                    val decryptedBytes = Encryption.decryptAES256(characteristic.value, encryptKey)
                    AlLog.d("UnEncrypted = %s", HexConverter.bytesToString(decryptedBytes))
                    engageCallback.subscribeCharacteristicMessage(this.currentCharacteristic, decryptedBytes)
                } else {
                    engageCallback.subscribeCharacteristicMessage(this.currentCharacteristic, BleException())
                }
            }
            else -> if (characteristic.value != null && status == BluetoothGatt.GATT_SUCCESS) {
                // Plain reads: String(bytes) decodes with the platform default charset, which is
                // UTF-8 on Android.
                bleState = BleState.GATT_CONNECTED
                currentOp = BleOperations.WAITING
                engageCallback.readCharacteristic(this.currentCharacteristic, String(characteristic.value))

            } else {
                bleState = BleState.GATT_CONNECTED
                currentOp = BleOperations.WAITING
                engageCallback.readCharacteristicFailed(this.currentCharacteristic, BleException())
            }
        }
    }

    /**
     * Handles notifications and indications. It first cancels writeDataFailureRunnable, so the 20
     * s write retry fires only if no notification of any kind arrives in time. Framed receives
     * work like this: TxLength sets the expected length, each TxData appends, and TxCRC triggers
     * validation whose one-byte verdict is written back on TxACKNAK.
     */
    override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
        AlLog.d("BluetoothGattCallback.onCharacteristicChanged: \nCharacteristic = %s; \nCurrent Operation = %s; \nDevice Model = %s;  \nWriteState = %s", characteristic.uuid.toString(), currentOp.toString(), deviceModel, writeState)

        BlePeripheral.getPeripheralHandler().removeCallbacks(writeDataFailureRunnable)
        when (currentOp) {
            BleOperations.SUBSCR_CHAR -> {
                AlLog.i("Read from subscribe")
                if (characteristic.uuid == gattLookup.getUUID(this.currentCharacteristic)) {
                    // The notification only signals new data. The value is fetched with an
                    // explicit read and decrypted in onCharacteristicRead.
                    gatt.readCharacteristic(characteristic)
                }
            }
            BleOperations.READ_CREDENTIAL -> {
                AlLog.i("Read from credential")
                if (characteristic.uuid == gattLookup.getUUID("ReadCredential")) {
                    gatt.readCharacteristic(characteristic)
                }
            }
            // Any notification cancels the 15 s timer. The peripheral's RxACKNAK value is only
            // logged; the step's outcome comes from validating the reply and from the TxACKNAK
            // write.
            BleOperations.COMMISSION1, BleOperations.COMMISSION2 -> {
                BlePeripheral.getPeripheralHandler().removeCallbacks(connectChallengeRunnable)
                if (characteristic.uuid == gattLookup.getUUID("RxACKNAK")) {
                    val ackNak = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)
                    if (ackNak == 1) {
                        AlLog.i(" WRITE_ACKNACK good")
                    } else {
                        AlLog.w(" WRITE_ACKNACK bad with value: %d", ackNak)
                    }
                } else if (characteristic.uuid == gattLookup.getUUID("TxLength")) {
                    capture!!.setReceiveLength(characteristic.value)
                } else if (characteristic.uuid == gattLookup.getUUID("TxData")) {
                    capture!!.appendReceiveData(characteristic.value)
                } else if (characteristic.uuid == gattLookup.getUUID("TxCRC")) {
                    capture!!.setReceiveCRC(characteristic.value)
                    // validate() returns the ack code as an Int. It is narrowed to one byte and
                    // kept in ackValue, where the write callback compares it with ACK (1), and it
                    // is also echoed to the peripheral.
                    ackValue = byteArrayOf(capture!!.validate().toByte())
                    writeCharacteristic("TxACKNAK", ackValue, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                } else {
                    AlLog.d(" UUID = %s; Value = %s", characteristic.uuid, HexConverter.bytesToString(characteristic.value))
                }
            }
            BleOperations.CHALLENGE_WRITE, BleOperations.CHALLENGE_RESPONSE -> {
                AlLog.i("Calling challenge write update")
                BlePeripheral.getPeripheralHandler().removeCallbacks(connectChallengeRunnable)
                if (characteristic.uuid == gattLookup.getUUID("RxACKNAK")) {
                    val ackNak = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)
                    if (ackNak == 1) {
                        AlLog.i("WRITE_ACKNACK good")
                    } else {
                        AlLog.w(" WRITE_ACKNACK bad with value: %d", ackNak)
                    }
                } else if (characteristic.uuid == gattLookup.getUUID("TxLength")) {
                    challenge!!.setResponseLength(characteristic.value)
                } else if (characteristic.uuid == gattLookup.getUUID("TxData")) {
                    challenge!!.appendResponseData(characteristic.value)
                } else if (characteristic.uuid == gattLookup.getUUID("TxCRC")) {
                    challenge!!.setResponseCRC(characteristic.value)
                    // currentOp changes before the ack write, so the write's completion lands in
                    // the CHALLENGE_RESPONSE branch, which finishes the connect.
                    currentOp = BleOperations.CHALLENGE_RESPONSE
                    ackValue = byteArrayOf(challenge!!.validateResponse().toByte())
                    writeCharacteristic("TxACKNAK", ackValue, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                }
            }
            // Every notification in DEBUG_LOGS is decoded and forwarded as debug-log data. This
            // branch never ends the op.
            BleOperations.DEBUG_LOGS -> {
                AlLog.d("In Debug logs")
                processCharacteristic(characteristic)
                engageCallback.dataReceived("intents.ble.debug.logs", characteristic.value)
            }
            // Assembles the peripheral's challenge. After the CRC, currentOp becomes
            // CHALLENGE_WRITE before the ack is written, so the write callback starts sending this
            // side's response.
            BleOperations.CHALLENGE_READ -> {
                AlLog.i("Instance of challenge operation")
                if (characteristic.uuid == gattLookup.getUUID("TxLength")) {
                    challenge!!.setReceiveLength(characteristic.value)
                } else if (characteristic.uuid == gattLookup.getUUID("TxData")) {
                    challenge!!.appendReceiveData(characteristic.value)
                } else if (characteristic.uuid == gattLookup.getUUID("TxCRC")) {
                    challenge!!.setReceiveCRC(characteristic.value)
                    ackValue = byteArrayOf(challenge!!.validateReceive().toByte())
                    currentOp = BleOperations.CHALLENGE_WRITE
                    writeCharacteristic("TxACKNAK", ackValue, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                } else {
                    AlLog.d("UUID = %s; Value = %s", characteristic.uuid, HexConverter.bytesToString(characteristic.value))
                }
            }
            // Besides the framed reply, READ_DATA also accepts LinkModeStatus values and IPAddress
            // answers. Reads started after a gateway write or an audit delete run under this op.
            BleOperations.READ_DATA -> {
                if (characteristic.uuid == gattLookup.getUUID("TxLength")) {
                    read!!.setReceiveLength(characteristic.value)
                } else if (characteristic.uuid == gattLookup.getUUID("TxData")) {
                    read!!.appendReceiveData(characteristic.value)
                } else if (characteristic.uuid == gattLookup.getUUID("TxCRC")) {
                    read!!.setReceiveCRC(characteristic.value)
                    ackValue = byteArrayOf(read!!.validate().toByte())
                    AlLog.d("Read Data with Ack = %s", HexConverter.bytesToString(ackValue))
                    writeCharacteristic("TxACKNAK", ackValue, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                } else if (characteristic.uuid == gattLookup.getUUID(LINK_STATUS)) {
                    // A link-status value ends the read immediately, cancelling the 60 s timeout.
                    processCharacteristic(characteristic)
                    BlePeripheral.getPeripheralHandler().removeCallbacks(readTimeoutRunnable)
                    currentOp = BleOperations.WAITING
                    bleState = BleState.GATT_CONNECTED
                    engageCallback.dataReceived("intent.ble.gateway.linkstatus", characteristic.value)
                } else if (characteristic.uuid == gattLookup.getUUID("IPAddress")) {
                    processCharacteristic(characteristic)
                    val responseByte = characteristic.value[0]
                    AlLog.d("Message Byte = %d", responseByte)
                    // First byte 16 with a non-zero fourth byte is reported as a failed
                    // site-survey result. The raw bytes are passed to dataReceivedFailed.
                    if (responseByte == 16.toByte() && characteristic.value.size >= 4 && characteristic.value[0] == 16.toByte() && characteristic.value[3] != 0x000.toByte()) { //Check surveyStatus
                        BlePeripheral.getPeripheralHandler().removeCallbacks(readTimeoutRunnable)
                        currentOp = BleOperations.WAITING
                        bleState = BleState.GATT_CONNECTED
                        engageCallback.dataReceivedFailed("intents.ble.gateway.sitesurvey.getresult", characteristic.value, null)
                    } else if (responseByte == 7.toByte()){
                        if(characteristic.value.size >= 3 && characteristic.value[2] == 11.toByte()){
                            BlePeripheral.getPeripheralHandler().removeCallbacks(readTimeoutRunnable)
                            auditsDeleteAckSubject.onNext(true)
                        }else if(characteristic.value.size >= 3 && characteristic.value[2] == 12.toByte()){
                            BlePeripheral.getPeripheralHandler().removeCallbacks(readTimeoutRunnable)
                            auditsDeleteAckSubject.onNext(false)
                        }else{
                            AlLog.e("Audit error")
                            val errorCode = (characteristic.value[2]).toInt()
                            val errorMessage = context.resources.getString(R.string.ui_bleErrorAudits, errorCode)
                            currentOp = BleOperations.WAITING
                            bleState = BleState.GATT_CONNECTED
                            engageCallback.dataReceivedFailed(currentAction, BleException(errorMessage))
                        }
                    }
                } else {
                    AlLog.d("UUID = %s; Value = %s", characteristic.uuid, HexConverter.bytesToString(characteristic.value))
                }
            }
            // RxACKNAK carries the peripheral's verdict as an unsigned byte, with 1 meaning
            // accepted. What was accepted depends on writeState.
            BleOperations.WRITE_DATA -> if (characteristic.uuid == gattLookup.getUUID("RxACKNAK")) {
                val bytePackageStatus = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)
                when (writeState) {
                    WriteState.SETUP -> {
                    }
                    // An ack in WRITE_LENGTH finishes a single-package write. A multi-package
                    // write carries on through its RxLength callback chain instead.
                    WriteState.WRITE_LENGTH -> if (bytePackageStatus == 1) {
                        AlLog.i("Calling write data WRITE_ACKNACK good")

                        if (!write!!.isMultiPackageDataWrite()) {
                            writeDataComplete(true)
                        }
                    } else {
                        AlLog.w("Calling write data WRITE_ACKNACK bad")
                        writeDataComplete(false)
                    }
                    WriteState.WRITE_DATA -> {
                        AlLog.d("DEBUGABLE STOP IN 'writeState == WriteState.WRITE_DATA'")
                    }
                    // A CRC ack of 1 finishes one package. The checks run in order: a stop
                    // request, then remaining packages, then the action or model picks what
                    // follows. The options are waiting for AP progress, reading a reply, a gateway
                    // op, setting a gateway's clock, or finishing. If nothing matches, currentOp
                    // stays WRITE_DATA and nothing is reported here.
                    WriteState.WRITE_CRC -> if (bytePackageStatus == 1) {
                        AlLog.i("CRC Write Ack Success")
                        writeDataRetryCount = 0
                        if (stopDataTransfer) {
                            stopDataTransfer = false
                            currentAction = null
                            currentOp = BleOperations.WAITING
                            bleState = BleState.GATT_CONNECTED
                        } else {
                            // Marks the CRC ack as received. The next package still waits for the
                            // RxCRC write callback to set isCrcWriteComplete.
                            if (write!!.isMultiPackageDataWrite() && write!!.sendRemainingPackages()) {
                                isCrcAckReceived = true
                                writeLengthPackageForNextPacket()
                            } else if (currentAction.equals("intents.ble.webserver.ap")) {
                                currentOp = BleOperations.UPDATE_FIRMWARE_AP
                            } else if (currentAction.equals("intents.ble.update.firmware.via.gateway.ap")) {
                                currentOp = BleOperations.UPDATE_FIRMWARE_VIA_GATEWAY_AP
                            } else if (currentAction.equals("intents.gateway.fetch.linklist", ignoreCase = true) || currentAction.equals("intents.gateway.fetch.scanlist") || currentAction.equals("intents.ble.gateway.sitesurvey.getresult", ignoreCase = true)) {
                                // Switches straight to READ_DATA with a fresh ReadData. No
                                // descriptors are enabled here, so the reply is taken from the
                                // notifications that follow.
                                currentOp = BleOperations.READ_DATA
                                read = ReadData(encryptKey)
                            } else if (currentAction.equals("intents.gateway.createlink", ignoreCase = true) || currentAction.equals("intents.gateway.abortlink", ignoreCase = true)) {
                                bleState = BleState.GATT_CONNECTED
                                writeDataComplete(true)
                            } else if (currentAction.equals("intents.ble.gateway.sitesurvey.subscribe", ignoreCase = true)) {
                                currentOp = BleOperations.GATEWAY_SITE_SURVEY_SUBSCRIBE
                            } else if (currentAction.equals("intents.ble.gateway.sitesurvey.startsurvey", ignoreCase = true)) {
                                currentOp = BleOperations.GATEWAY_START_SITE_SURVEY
                            } else if (currentAction.equals("intents.ble.gateway.sitesurvey.getstatus", ignoreCase = true)) {
                                currentOp = BleOperations.GATEWAY_SITE_SURVEY_STATUS
                            } else if (currentAction.equals("intents.ble.gateway.sitesurvey.cancelsurvey", ignoreCase = true)) {
                                currentOp = BleOperations.GATEWAY_CANCEL_SITE_SURVEY
                            } else if (currentAction.equals("intents.ble.debug.logs", ignoreCase = true)) {
                                currentOp = BleOperations.DEBUG_LOGS
                            } else if (deviceModel!!.equals("Gateway", ignoreCase = true)) {
                                // bleState goes back to GATT_CONNECTED first because updateTime
                                // refuses any other state. The SET_TIME write callback then
                                // completes the pending write.
                                bleState = BleState.GATT_CONNECTED
                                currentOp = BleOperations.SET_TIME
                                updateTime()
                            } else if (currentAction.equals("intents.ble.firmware.write") || currentAction.equals("intents.ble.turnoff.ap") || deviceModel!!.equals("Jaguar", ignoreCase = true) || deviceModel!!.equals(KrillDevice.getDeviceModel(), ignoreCase = true) || currentAction.equals("intents.ble.turnon.ap")) {
                                writeDataComplete(true)
                            }
                        }
                    } else {
                        // Any value other than 1 rewinds the package counter by one and rebuilds
                        // that package with setupDataWrite. writeDataFailure then restarts from
                        // the RxACKNAK subscription, within its limit of 3 retries.
                        AlLog.w("CRC Write Nack Fail - retry write data with value: %s", bytePackageStatus)
                        write!!.setCurrentWritePackage(write!!.currentWritePackage() - 1)              //Step back to the previous package and write it again.

                        if (!write!!.setupDataWrite()) {
                            AlLog.d("Calling false on write setup")
                        }

                        writeDataFailure()
                    }
                }
            } else if (characteristic.uuid == gattLookup.getUUID("IPAddress")) {
                // Status messages during a write. First byte 0x0b or 0x0c carries three ASCII
                // percent digits from index 2. 0x0d carries a command byte at index 2 and an error
                // code at index 3. A non-zero code fails the job; otherwise firmwareVersionHandler
                // decides whether the message ends it, with percentage -1 when none was sent.
                processCharacteristic(characteristic)
                val message = characteristic.value[0]
                AlLog.d("Return message: %s", HexConverter.bytesToString(characteristic.value))
                var percentage = "-1"
                var errorCodeByte = "0"
                when (message) {
                    0x000b.toByte(), 0x000c.toByte() -> {
                        percentage = getPercentage(characteristic.value)
                        AlLog.d("Message Byte = %s; Percentage = %s", message, percentage)

                    }
                    0x000d.toByte() -> {
                        // Byte.toString gives signed decimal, so 0x38 becomes "56" and 0xC8
                        // becomes "-56". Only "0" passes the zero check below.
                        errorCodeByte = characteristic.value[3].toString()
                        val commandByte = characteristic.value[2].toString()
                        AlLog.w("Message Byte = %s; Command Byte = %s; Error Code byte = %s", message, commandByte, errorCodeByte)
                    }
                    else -> {
                    }
                }

                if (errorCodeByte.toInt() != 0) {
                    BlePeripheral.getPeripheralHandler().removeCallbacks(writeDataCompleteRunnable)
                    writeDataComplete(false)
                } else if (firmwareVersionHandler!!.isWriteOperationComplete(currentAction, message.toInt(), percentage.toInt())) {
                    writeDataComplete(true)
                }
            }
            // Gateway site-survey ops. Link-status values are forwarded while the op continues.
            // Any other notification is the op's answer: it is decoded, the op ends, and the value
            // goes to currentAction.
            BleOperations.GATEWAY_SITE_SURVEY_SUBSCRIBE, BleOperations.GATEWAY_CANCEL_SITE_SURVEY, BleOperations.GATEWAY_SITE_SURVEY_STATUS, BleOperations.GATEWAY_START_SITE_SURVEY -> if (characteristic.uuid == gattLookup.getUUID(LINK_STATUS)) {
                processCharacteristic(characteristic)
                engageCallback.dataReceived("intent.ble.gateway.linkstatus", characteristic.value)
            } else {
                this.currentOp = BleOperations.WAITING
                processCharacteristic(characteristic)
                AlLog.d("charChanged::GATEWAY_SITE_SURVEY_STATUS: %s", HexConverter.bytesToString(characteristic.value))
                bleState = BleState.GATT_CONNECTED
                engageCallback.dataReceived(this.currentAction, characteristic.value)
            }
            // The first IPAddress notification is the diagnostics result. currentAction is copied
            // and cleared before dataSent, and the op then ends.
            BleOperations.RUN_DIAGNOSTICS -> {
                processCharacteristic(characteristic)
                if (characteristic.uuid == gattLookup.getUUID("IPAddress")) {
                    val action = currentAction
                    currentAction = null
                    engageCallback.dataSent(action)
                    currentOp = BleOperations.WAITING
                    bleState = BleState.GATT_CONNECTED
                }
            }
            // Server and AP jobs stay open and report each IPAddress status through dataSent. Only
            // an 0x0d message whose error code is not 0, 50 or 56 resets currentOp. Each IPAddress
            // message puts bleState back to GATT_CONNECTED.
            BleOperations.UPDATE_DATABASE_FROM_SERVER, BleOperations.UPDATE_FIRMWARE_FROM_SERVER, BleOperations.UPDATE_FIRMWARE_AP, BleOperations.UPDATE_FIRMWARE_VIA_GATEWAY_AP, BleOperations.TEST_WIFI -> {
                processCharacteristic(characteristic)
                AlLog.d("Message From Server: %s", HexConverter.bytesToString(characteristic.value))
                if (characteristic.uuid == gattLookup.getUUID("IPAddress")) {
                    when (characteristic.value[0]) {
                        // 0x02 and 0x09 carry download progress. It is reported as
                        // db_download_progress for database jobs and fw_progress otherwise. Digits
                        // '0', '4', '2' give "042".
                        0x0002.toByte(), 0x0009.toByte() -> {
                            val percentage = getPercentage(characteristic.value)
                            if (currentOp == BleOperations.UPDATE_DATABASE_FROM_SERVER) {
                                AlLog.d("DB download progress = %s", percentage)
                                engageCallback.dataSent(currentAction, "db_download_progress", percentage)
                            } else {
                                engageCallback.dataSent(currentAction, "fw_progress", percentage)
                            }
                        }
                        0x0004.toByte() -> AlLog.i("Lock turned WiFi off")
                        0x000b.toByte() -> {
                            AlLog.i("Callback write characteristic")
                            val firmwarePercentage = getPercentage(characteristic.value)
                            engageCallback.dataSent(currentAction, "wc_progress", firmwarePercentage)
                        }
                        0x000c.toByte() -> {
                            AlLog.i("Callback progress")
                            val dbPercentage = getPercentage(characteristic.value)
                            engageCallback.dataSent(currentAction, "db_progress", dbPercentage)

                        }
                        0x000d.toByte() -> {
                            val messageByte = characteristic.value[1].toString()
                            val commandByte = characteristic.value[2].toString()
                            val errorCodeByte = characteristic.value[3].toString()
                            AlLog.d("FirstByte = %s; CommandByte = %s; ErrorCodeByte = %s", messageByte, commandByte, errorCodeByte)
                            // Codes 0, 50 and 56 are compared as strings. They are reported
                            // together with the command byte and leave the op running.
                            if ("0" == errorCodeByte || "50".equals(errorCodeByte, true) || "56".equals(errorCodeByte, true)) {
                                engageCallback.dataSent(currentAction, errorCodeByte, commandByte)
                            } else {
                                engageCallback.dataSent(currentAction, errorCodeByte, null)
                                currentOp = BleOperations.WAITING
                            }
                        }
                    }
                    bleState = BleState.GATT_CONNECTED
                }
            }
            else -> if (characteristic.uuid == gattLookup.getUUID(LINK_STATUS)) {
                // Outside these ops, link-status values are still forwarded. On a Gateway, an
                // IPAddress value of at least two bytes starting with 17 is reported as
                // site-survey percent progress. Anything else is decoded and logged only.
                processCharacteristic(characteristic)
                engageCallback.dataReceived("intent.ble.gateway.linkstatus", characteristic.value)
            } else if (characteristic.uuid == gattLookup.getUUID("IPAddress")) {
                if ("Gateway".equals(deviceModel, ignoreCase = true)) {
                    processCharacteristic(characteristic)
                    if (characteristic.value.size > 1 && characteristic.value[0] == 17.toByte()) {
                        AlLog.d("GATEWAY_SITE_SURVEY_PROGRESS: %s", HexConverter.bytesToString(characteristic.value))
                        engageCallback.dataReceived("intents.ble.gateway.sitesurvey.percent", characteristic.value)
                    }
                }
            } else {
                processCharacteristic(characteristic)
                AlLog.a("Random Bytes: %s", HexConverter.bytesToString(characteristic.value))
            }
        }
    }

    /**
     * The usable payload is the MTU minus the 3-byte ATT header, so the 251 requested in
     * tryConnecting gives 248. The value is set on the EngageWriteData class rather than on one
     * write object.
     */
    override fun onMtuChanged(mtu: Int) {
        val negotiatedMtuValue = mtu - 3 // Subtract 3 for BLE Protocol which acts as a header
        EngageWriteData.setNegotiatedMtuValue(negotiatedMtuValue)
    }

    /**
     * Values from the General or GatewayGeneral service are decoded by EngageSecRevData, using
     * encryptKey and securityVersion. The result is written back into characteristic.value, so
     * callers run this before reading value. Values from other services stay as received.
     */
    private fun processCharacteristic(characteristic: BluetoothGattCharacteristic) {
        // Decode data received on the general services
        if (characteristic.service.uuid.toString() == gattLookup.getServiceUUID("General").toString() || characteristic.service.uuid.toString() == gattLookup.getServiceUUID("GatewayGeneral").toString()) {
            val decryptedData = EngageSecRevData(encryptKey, securityVersion).readData(characteristic.value)
            characteristic.value = decryptedData
        }
    }

    /**
     * 15 s timeout for challenge and commission exchanges. It clears tryConnectingAgain, schedules
     * retryBleConnectionOrDisconnectRunnable after the reconnect timeout, and disconnects gatt
     * when present.
     */
    private val connectChallengeRunnable = Runnable {
        this.tryConnectingAgain = false
        BlePeripheral.getPeripheralHandler().postDelayed(retryBleConnectionOrDisconnectRunnable, BlePeripheral.getReconnectTimeout().toLong())
        if (gatt != null) {
            gatt.disconnect()
        }
    }

    /**
     * 60 s guard for READ_DATA. It reports failure for currentAction and disconnects without
     * resetting currentOp.
     */
    private val readTimeoutRunnable = Runnable {
        engageCallback.dataReceivedFailed(currentAction, BleException())
        this.disconnect(false)
    }

    /**
     * Entry step of each connection. It enables TxLength indications and picks the challenge chain
     * or the plain subscription chain; onDescriptorWrite continues from READ_LENGTH. status is not
     * checked. If the descriptor write cannot be queued, currentOp and bleState stay as they were.
     */
    override fun onServicesDiscovered(status: Int) {
        if (!writeIndicationDescriptor("TxLength", true)) {
            AlLog.e("BluetoothGattCallback.onServicesDiscovered: READ_LENGTH Failed")
        }
        else {
            bleState = BleState.PROCESSING
            currentOp = if (challenge != null) BleOperations.CHALLENGE_READ else BleOperations.SUBSCRIBE_DATA_TRANSFER_CHAR
            readState = ReadState.READ_LENGTH
        }
    }

    /**
     * Replaces the incoming exception with a localized connect error and returns to
     * WAITING_CONNECT.
     */
    override fun connectFailed(e: BleException?) {
        currentOp = BleOperations.WAITING
        bleState = BleState.WAITING_CONNECT
        engageCallback.connectFailed(device.address, BleException(context.getString(R.string.ui_bleErrorConnectMessage)))
    }

    /**
     * The callback is chosen from currentOp's name. A drop during the challenge read, challenge
     * write or commissioning is a connect failure. A drop while the response ack is pending
     * requests a token refresh. Anything else is a normal disconnect for currentAction. State is
     * reset afterwards in every case.
     */
    override fun disconnected() {
        AlLog.d("Disconnected! Current Operation: %s and Action = %s", currentOp, currentAction)

        when (currentOp.toString()) {
            "CHALLENGE_READ" -> engageCallback.connectFailed(device.address, BleException(context.getString(R.string.ui_bleErrorConnectChallengeMessage)))
            "CHALLENGE_WRITE", "COMMISSION1", "COMMISSION2" -> engageCallback.connectFailed(device.address, BleException(context.getString(R.string.ui_bleErrorConnectCommissionMessage)))
            "CHALLENGE_RESPONSE" -> {
                //perform Refresh Token.
                AlLog.i("Challenge Data failed, Perform Refresh Token")
                engageCallback.refreshToken(true)
            }
            else -> engageCallback.disconnected(device.address, currentAction)
        }
        currentOp = BleOperations.WAITING
        bleState = BleState.WAITING_CONNECT
    }

    /**
     * Each byte has 48 (the code of '0') subtracted, and leading zeros are kept. Bytes '1', '0',
     * '0' give "100", which callers parse with toInt. The array needs at least five bytes to hold
     * three digits.
     */
    private fun getPercentage(bytes: ByteArray): String {
        // Three ASCII digits starting at index 2
        val percentageBytes = Arrays.copyOfRange(bytes, 2, 5)
        val sb = StringBuilder()
        for (value in percentageBytes) {
            sb.append((value - 48).toString())
        }

        return sb.toString()
    }

    /**
     * Step of an outgoing write. SETUP covers enabling IPAddress; WRITE_LENGTH covers enabling
     * RxACKNAK and the length write; WRITE_DATA covers the chunks; WRITE_CRC lasts until the CRC
     * ack.
     */
    enum class WriteState {
        SETUP,
        WRITE_LENGTH,
        WRITE_DATA,
        WRITE_CRC
    }

    /**
     * Step of the descriptor chain: each value names the subscription in flight, and CLEAR marks
     * its final step.
     */
    enum class ReadState {
        READ_LENGTH,
        READ_DATA,
        READ_CRC,
        CLEAR
    }

    /**
     * Job kinds that every callback switches on; WAITING means idle. A job can pass through
     * several of them. For example, a challenge connect runs CHALLENGE_READ, then CHALLENGE_WRITE,
     * then CHALLENGE_RESPONSE, then possibly CONNECT_UPDATE_TIME.
     */
    enum class BleOperations {
        WAITING,
        CHALLENGE_READ,
        CHALLENGE_WRITE,
        CHALLENGE_RESPONSE,
        CONNECT_UPDATE_TIME,
        RUN_DIAGNOSTICS,
        UPDATE_DATABASE_FROM_SERVER,
        FLASH_FIRMWARE,
        UPDATE_FIRMWARE_FROM_SERVER,
        UPDATE_FIRMWARE_AP,
        UPDATE_FIRMWARE_VIA_GATEWAY_AP,
        READ_AUDIT,
        READ_AUDIT_NO_DELETE,
        SET_TIME,
        READ_DATA,
        READ_CHAR,
        WRITE_DATA,
        WRITE_CHAR,
        SUBSCR_CHAR,
        READ_CREDENTIAL,
        COMMISSION1,
        COMMISSION2,
        COMMISSION2_UPDATE_TIME,
        SET_CONNECTION_PARAMETER,
        GATEWAY_LINK_STATUS,
        GATEWAY_SITE_SURVEY_STATUS,
        GATEWAY_SITE_SURVEY_SUBSCRIBE,
        GATEWAY_START_SITE_SURVEY,
        GATEWAY_CANCEL_SITE_SURVEY,
        TEST_WIFI,
        SUBSCRIBE_DATA_TRANSFER_CHAR,
        DEBUG_LOGS
    }

    /**
     * Returns false with no callback when gatt, the service or the characteristic is missing.
     * Otherwise it resets to idle, turns off local notification and writes the disabled descriptor
     * value. Failure callbacks carry currentCharacteristic; the success callback carries the given
     * name.
     */
    fun unsubscribe(characteristicName: String): Boolean {
        AlLog.d("unsubscribe: Characteristic = %s", characteristicName)
        var result = false

        if (gatt == null) {
            return false
        }

        val service = gatt.getService(gattLookup.getServiceUUID(characteristicName)) ?: return false

        val characteristic = service.getCharacteristic(gattLookup.getUUID(characteristicName))
                ?: return false

        bleState = BleState.GATT_CONNECTED
        currentOp = BleOperations.WAITING

        result = gatt.setCharacteristicNotification(characteristic, false)
        if (!result) {
            engageCallback.unsubscribeCharacteristicFailed(this.currentCharacteristic, BleException())
            return false
        }

        result = writeNotificationDescriptor(characteristicName, false)
        if (!result) {
            engageCallback.unsubscribeCharacteristicFailed(this.currentCharacteristic, BleException())
            return false
        }

        engageCallback.unsubscribeCharacteristic(characteristicName)
        return result
    }

    /**
     * Returns false while any job runs, because only the idle GATT_CONNECTED state counts.
     */
    fun characteristicExists(characteristicName: String): Boolean {
        if (bleState != BleState.GATT_CONNECTED) {
            return false
        }
        return getCharacteristic(characteristicName) != null
    }

    override fun getGattLookup(): GattLookup {
        return gattLookup
    }

    /**
     * Starts commissioning step one. It builds a step-1 CaptureData and enables TxLength, so the
     * onDescriptorWrite chain ends with the RxLength write. capture and deviceModel are stored
     * before the state check, so a refused call still replaces them. data must be non-null.
     */
    fun captureFirstStep(data: ByteArray?, deviceModel: String): Boolean {
        capture = CaptureData(data!!, 1)
        this.deviceModel = deviceModel

        if (bleState != BleState.GATT_CONNECTED) {
            AlLog.w("Not in proper state (GATT CONNECT) to capture first")
            engageCallback.captureFirstStepFailed(BleException())
            return false
        }

        capture?.createSendList()

        bleState = BleState.PROCESSING
        currentOp = BleOperations.COMMISSION1

        readState = ReadState.READ_LENGTH
        if (!writeIndicationDescriptor("TxLength", true)) {
            AlLog.w("Subscribe Read Length for capture first bad")
            return false
        }

        return true
    }

    /**
     * Accepted only while currentOp is still COMMISSION1, as the end of step one leaves it. Unlike
     * step one, it does not check bleState and reports nothing when refused. capture is replaced
     * even then.
     */
    fun captureSecondStep(data: ByteArray?): Boolean {
        capture = CaptureData(data!!, 2)
        if (currentOp != BleOperations.COMMISSION1) {
            AlLog.w("Not in proper state (COMMISSION1) to capture second")
            return false
        }

        capture?.createSendList()
        bleState = BleState.PROCESSING
        currentOp = BleOperations.COMMISSION2

        readState = ReadState.READ_LENGTH
        if (!writeIndicationDescriptor("TxLength", true)) {
            AlLog.w("Subscribe Read Length for capture second bad")
            return false
        }

        return true
    }

    /**
     * Stores the key and name for the later read and decrypt; the descriptor callback then writes
     * 1 to the characteristic. true only means the descriptor write was queued.
     */
    fun subscribeCharacteristic(characteristicName: String, key: ByteArray?): Boolean {
        AlLog.d("subscribeCharacteristic: Characteristic = %s ", characteristicName)

        if (bleState != BleState.GATT_CONNECTED) {
            return false
        }
        this.encryptKey = key
        this.currentCharacteristic = characteristicName
        bleState = BleState.PROCESSING
        currentOp = BleOperations.SUBSCR_CHAR

        return writeIndicationDescriptor(characteristicName, true)
    }


    /**
     * Success is reported once the indication request is queued, not when it completes. The
     * descriptor callback only restores GATT_CONNECTED.
     */
    fun subscribeGatewayLinkStatus(currentAction: String?, encryptKey: ByteArray?): Boolean {
        if (bleState != BleState.GATT_CONNECTED) {
            return false
        } else {
            this.currentAction = currentAction
            this.encryptKey = encryptKey
            this.bleState = BleState.PROCESSING
            this.currentOp = BleOperations.GATEWAY_LINK_STATUS
            if (!writeIndicationDescriptor(LINK_STATUS, true)) {
                AlLog.w("Subscribe write data parsing response failed")
                engageCallback.subscribeCharacteristicFailed(LINK_STATUS, BleException(false, context.getString(R.string.error_failedToReadLinkStatus)))
                return false
            }

            engageCallback.subscribeCharacteristic(LINK_STATUS)
            return true
        }
    }

    /**
     * Same pattern as subscribeCharacteristic, for the ReadCredential characteristic under
     * READ_CREDENTIAL.
     */
    fun subscribeCredential(encryptKey: ByteArray?): Boolean {
        if (bleState != BleState.GATT_CONNECTED) {
            return false
        }

        this.encryptKey = encryptKey
        this.currentCharacteristic = "ReadCredential"
        bleState = BleState.PROCESSING
        currentOp = BleOperations.READ_CREDENTIAL

        return writeIndicationDescriptor("ReadCredential", true)
    }

    /**
     * Writes local time to Time through the two-argument writeCharacteristic, so it is encrypted
     * for the General service. The state moves to PROCESSING but currentOp is never set here.
     * Callers pick the op whose write callback finishes the job.
     */
    fun updateTime(): Boolean {
        if (bleState != BleState.GATT_CONNECTED) {
            AlLog.w("Calling bad connection status (not GATT_CONNECTED)")
            return false
        }
        bleState = BleState.PROCESSING
        val rightNow = Calendar.getInstance()
        // SimpleDateFormat uses the default time zone and locale. A three-letter y pattern still
        // prints the full year.
        val dateFormat = SimpleDateFormat("yyyMMddHH:mm")
        val strDate = dateFormat.format(rightNow.time)
        AlLog.d("Set RTC Time: %s", strDate)

        if (!writeCharacteristic("Time", strDate.toByteArray())) {
            AlLog.d("Update Time")
            return false
        }
        return true
    }

    /**
     * Must come before the other jobs because it sets the model, the key and
     * firmwareVersionHandler. The 251-byte MTU is requested only for the dynamic-MTU security
     * version; onMtuChanged then fixes the packet size.
     */
    fun tryConnecting(model: String, encryptKey: ByteArray?) {
        deviceModel = model
        this.encryptKey = encryptKey
        firmwareVersionHandler = FirmwareVersionHandler(Build.VERSION.SDK_INT, deviceModel)
        if (securityVersion == EngageSecRevData.getGeneralServiceSecureDynMtu()) {
            setCustomMTUValues(251)
        }
        connect(BlePeripheral.getRetryAttempts())
    }

    /**
     * Builds the challenge before connecting, which makes onServicesDiscovered start
     * CHALLENGE_READ.
     */
    fun tryConnecting(model: String, encryptKey: ByteArray, challengeKey: ByteArray, challengeData: ByteArray) {
        challenge = ChallengeData(encryptKey, challengeKey, challengeData)
        tryConnecting(model, encryptKey)
    }

    /**
     * Replaces encryptKey even when the state check then refuses the call. Text is sent as UTF-8
     * bytes (Kotlin's toByteArray default) and encrypted for the General service. The WRITE_CHAR
     * branch reports the result.
     */
    fun writeCharacteristic(characteristicName: String?, value: String, key: ByteArray?): Boolean {
        AlLog.d("writeCharacteristic: Characteristic = %s; Value = %s", characteristicName, value)
        this.encryptKey = key
        if (bleState != BleState.GATT_CONNECTED) {
            AlLog.d("bleState in writeCharacteristic : %s", bleState)
            return false
        }

        bleState = BleState.PROCESSING
        currentOp = BleOperations.WRITE_CHAR
        this.currentCharacteristic = characteristicName
        return writeCharacteristic(characteristicName, value.toByteArray())
    }

    /**
     * Sends only the low 8 bits: 300 becomes 44, and 255 goes out as 0xFF.
     */
    fun writeCharacteristic(characteristicName: String, value: Int, key: ByteArray?): Boolean {
        AlLog.d(".writeCharacteristic: Characteristic = %s; Value = %s", characteristicName, value)
        this.encryptKey = key
        if (bleState != BleState.GATT_CONNECTED) {
            return false
        }

        bleState = BleState.PROCESSING
        currentOp = BleOperations.WRITE_CHAR
        this.currentCharacteristic = characteristicName
        return writeCharacteristic(characteristicName, ByteArray(1) { (value).toByte() })
    }

    /**
     * Shared by the public writes and by internal commands. The name is resolved to its service,
     * and gatt must hold that service. Only General-service data passes through
     * EngageSecRevData.writeData with the current encryptKey. Every write uses WRITE_TYPE_DEFAULT,
     * so it is acknowledged.
     */
    fun writeCharacteristic(name: String?, data: ByteArray): Boolean {
        var charWriteData = data
        val characteristicToWrite = gatt.getService(gattLookup.getServiceUUID(name))

        // encrypt the data if it isn't being sent over the GATEWAY
        if (characteristicToWrite.uuid.toString() == gattLookup.getServiceUUID("General").toString()) {
            val encryptionHandler = EngageSecRevData(this.encryptKey, securityVersion)
            charWriteData = encryptionHandler.writeData(data)
        }

        return writeCharacteristic(name, charWriteData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
    }

    /**
     * Passes the version to the handler built by tryConnecting; before tryConnecting, the !!
     * throws.
     */
    fun setFirmwareVersionHandler(version: String) {
        firmwareVersionHandler!!.setFirmwareVersion(version)
    }

    /**
     * The IPAddress command jobs share one pattern. They refuse when busy or without an action,
     * enable IPAddress indications, and let onDescriptorWrite write the command byte. true only
     * means the descriptor write was queued.
     */
    fun runDiagnostics(action: String?): Boolean {
        if (bleState != BleState.GATT_CONNECTED) {
            AlLog.w("Calling bad connection status (not GATT_CONNECTED)")
            return false
        }

        if (action == null || action.isEmpty()) {
            AlLog.w("Calling on empty action")
            return false
        }

        this.currentAction = action
        bleState = BleState.PROCESSING
        currentOp = BleOperations.RUN_DIAGNOSTICS

        if (writeIndicationDescriptor("IPAddress", true)) {
            return true
        }

        AlLog.w("Subscribe Read Length for capture first bad")
        return false
    }

    /**
     * Same pattern with TEST_WIFI_VALUE. The write callback reports test_wifi_initiated.
     */
    fun testWifi(action: String?): Boolean {
        if (bleState != BleState.GATT_CONNECTED) {
            AlLog.w("Calling bad connection status (not GATT_CONNECTED)")
            return false
        }

        if (action.isNullOrEmpty()) {
            AlLog.w("Calling on empty action")
            return false
        }

        this.currentAction = action
        bleState = BleState.PROCESSING
        currentOp = BleOperations.TEST_WIFI

        if (writeIndicationDescriptor("IPAddress", true)) {
            return true
        }

        AlLog.w("Subscribe Read Length for capture first bad")
        return false
    }

    /**
     * Same pattern with FLASH_FIRMWARE_VALUE. The link is dropped once the command write
     * completes.
     */
    fun flashFirmware(action: String?): Boolean {
        if (bleState != BleState.GATT_CONNECTED) {
            AlLog.w("Calling bad connection status (not GATT_CONNECTED)")
            return false
        }

        if (action == null || action.isEmpty()) {
            AlLog.w("Calling on empty action")
            return false
        }

        this.currentAction = action
        bleState = BleState.PROCESSING
        currentOp = BleOperations.FLASH_FIRMWARE

        if (writeIndicationDescriptor("IPAddress", true)) {
            return true
        }

        AlLog.w("Subscribe Read Length for capture first bad")
        return false
    }

    /**
     * Same pattern with UPDATE_FROM_SERVER_VALUE. Progress arrives through dataSent as
     * db_download_progress and db_progress.
     */
    fun updateDatabaseFromServer(action: String?): Boolean {
        if (bleState != BleState.GATT_CONNECTED) {
            AlLog.w("Calling bad connection status (not GATT_CONNECTED)")
            return false
        }

        if (action == null || action.isEmpty()) {
            AlLog.w("Calling on empty action")
            return false
        }

        this.currentAction = action
        bleState = BleState.PROCESSING
        currentOp = BleOperations.UPDATE_DATABASE_FROM_SERVER
        if (writeIndicationDescriptor("IPAddress", true)) {
            return true
        }

        AlLog.w("Subscribe Read Length for capture first bad")
        return false
    }

    /**
     * Same pattern with DOWNLOAD_FIRMWARE_FROM_SERVER_VALUE, which
     * setFirmwareDownloadFromServerValue can replace for every instance.
     */
    fun downloadFirmwareFromServer(action: String?): Boolean {
        if (bleState != BleState.GATT_CONNECTED) {
            AlLog.w("Calling bad connection status (not GATT_CONNECTED)")
            return false
        }

        if (action == null || action.isEmpty()) {
            AlLog.w("Calling on empty action")
            return false
        }

        this.currentAction = action
        bleState = BleState.PROCESSING
        currentOp = BleOperations.UPDATE_FIRMWARE_FROM_SERVER

        if (writeIndicationDescriptor("IPAddress", true)) {
            return true
        }

        AlLog.w("Subscribe Read Length for capture first bad")
        return false
    }

    /*
     * @data - Byte Array data to be written to the lock
     * @action - Intents.Action that corresponds to the operation
     * @encryptData - Byte Array key that is used to encrypt the data
     */
    fun writeData(action: String?, data: ByteArray?, encryptData: ByteArray?, password: String?): Boolean {
        // A refusal while busy reports dataSentFailed under the currentAction still stored,
        // because the new action is not saved yet.
        if (bleState != BleState.GATT_CONNECTED) {
            AlLog.w("Calling bad connection status (not GATT_CONNECTED)")
            engageCallback.dataSentFailed(currentAction, BleException("Failed to write data, please try again later."))
            return false
        }

        if (data == null) {
            AlLog.w("data is null on data write")
            return false
        }

        // A null key keeps the previous encryptKey, yet EngageWriteData still receives the null.
        if (encryptData == null) {
            AlLog.w("key is null on data write")
        } else {
            encryptKey = encryptData
        }

        this.currentAction = action
        write = EngageWriteData(data, password, encryptData)

        bleState = BleState.PROCESSING
        currentOp = BleOperations.WRITE_DATA

        // For these models and actions, IPAddress indications are enabled first (SETUP) and
        // RxACKNAK second. Other writes enable RxACKNAK directly. Either way, onDescriptorWrite
        // sends the length package next.
        if ("nde".equals(deviceModel, ignoreCase = true) || "le".equals(deviceModel, ignoreCase = true) || ArgosDevice.DEVICE_TYPE.equals(deviceModel, ignoreCase = true)
                || "cte".equals(deviceModel, ignoreCase = true) || "topaz".equals(deviceModel, ignoreCase = true) || "rc05".equals(deviceModel, ignoreCase = true)
                || "xe360".equals(deviceModel, ignoreCase = true)
                || "intents.ble.webserver.ap".equals(action, ignoreCase = true)
                || "intents.ble.update.firmware.via.gateway.ap".equals(action, ignoreCase = true)
                || "intents.ble.gateway.sitesurvey.subscribe".equals(action, ignoreCase = true)
                || "intents.ble.gateway.sitesurvey.getstatus".equals(action, ignoreCase = true)
                || "intents.ble.gateway.sitesurvey.getresult".equals(action, ignoreCase = true)
                || "intents.ble.gateway.sitesurvey.startsurvey".equals(action, ignoreCase = true)
                || "intents.ble.debug.logs".equals(action, ignoreCase = true)) {
            writeState = WriteState.SETUP
            if (!writeIndicationDescriptor("IPAddress", true)) {
                AlLog.e("Subscribe write data parsing response failed")
                return false
            }
        } else {
            writeState = WriteState.WRITE_LENGTH
            if (!writeIndicationDescriptor("RxACKNAK", true)) {
                AlLog.e("Calling false on write ack for write data")
                return false
            }
        }
        return true
    }

    /*
   * @uri - File to be written to the lock
   * @action - Intents.Action that corresponds to the operation
   * @encryptData - Byte Array key that is used to encrypt the data
   */
    fun writeData(action: String?, uri: URI?, encryptData: ByteArray?, fileSizeDecimal: String?): Boolean {
        // File variant. EngageWriteData reads from uri, and an IOException returns false before
        // currentOp or bleState change. uri must be non-null.
        if (bleState != BleState.GATT_CONNECTED) {
            AlLog.w("Calling bad connection status (not GATT_CONNECTED)")
            engageCallback.dataSentFailed(currentAction, BleException())
            return false
        }

        if (encryptData == null) {
            AlLog.w("Calling write data with null key")
        }

        this.currentAction = action
        AlLog.d("writeData: Filename = %s", uri)
        try {
            write = EngageWriteData(uri!!, fileSizeDecimal, encryptData)
        } catch (e: IOException) {
            AlLog.e(e)
            return false
        }

        // Request a high priority connection while writing firmware to xe360
        if ("xe360".equals(deviceModel, ignoreCase = true) && gatt != null) {
            if ("xe360".equals(deviceModel, ignoreCase = true) && currentAction.equals("intents.ble.firmware.write", ignoreCase = true)) {
                // writeDataComplete restores the balanced priority for the same model and action.
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
            }
        }

        bleState = BleState.PROCESSING
        currentOp = BleOperations.WRITE_DATA

        // Same SETUP choice as the byte variant. The action list here is shorter, so gateway
        // site-survey and debug-log actions start at WRITE_LENGTH.
        if ("nde".equals(deviceModel, ignoreCase = true) || "intents.ble.webserver.ap".equals(action, ignoreCase = true) || "intents.ble.update.firmware.via.gateway.ap".equals(action, ignoreCase = true) || "le".equals(deviceModel, ignoreCase = true)
                || "cte".equals(deviceModel, ignoreCase = true) || ArgosDevice.DEVICE_TYPE.equals(deviceModel, ignoreCase = true) || "topaz".equals(deviceModel, ignoreCase = true)
                || "rc05".equals(deviceModel, ignoreCase = true) || "xe360".equals(deviceModel, ignoreCase = true)) {
            writeState = WriteState.SETUP
            if (!writeIndicationDescriptor("IPAddress", true)) {
                AlLog.w("Subscribe write data parsing response failed")
                return false
            }
        } else {
            writeState = WriteState.WRITE_LENGTH
            if (!writeIndicationDescriptor("RxACKNAK", true)) {
                AlLog.w("Calling false on write ack for write data")
                return false
            }
        }
        return true
    }

    /*
     * Initiates write to RxLength for the next package
     */
    private fun writeLengthPackageForNextPacket() {
        //Both the CRC write callback and the CRC ack are needed before the next package is sent.
        if (isCrcAckReceived && isCrcWriteComplete && write!!.isMultiPackageDataWrite() && write!!.sendRemainingPackages()) {
            if (!write!!.setupDataWrite()) {
                AlLog.w("Calling false on write setup")
            }

            // Progress reports the package counter and total, and only for firmware writes.
            if ("intents.ble.firmware.write" == currentAction) {
                engageCallback.firmwareBLEUpdateProgress(currentAction, write!!.currentWritePackage(), write!!.totalWritePackages())
            }

            //Short pause before writing the next length package.
            bleState = BleState.PROCESSING
            currentOp = BleOperations.WRITE_DATA
            writeState = WriteState.WRITE_LENGTH
            try {
                Thread.sleep(20)
            } catch (e: Exception) {
                AlLog.e("Failed to get some rest.")
            }
            // The length write's completion comes back to the WRITE_DATA branch of
            // onCharacteristicWrite, which sends this package's chunks.
            if (!writeCharacteristic("RxLength", write!!.getSendLengthPackage(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)) {
                AlLog.w("BluetoothGattCallback.onCharacteristicChanged: Failed write length package on write data")
                writeDataFailure()
            }
        } else {
            // Otherwise arms the 20 s retry timer. onCharacteristicChanged cancels it on every
            // notification. If it fires, writeDataFailure restarts from the RxACKNAK subscription.
            BlePeripheral.getPeripheralHandler().postDelayed(writeDataFailureRunnable, 20000L)
        }
    }

    /*
     * Handles tasks after writing data
     */
    private fun writeDataComplete(success: Boolean) {
        // Ends a write in this order: idle state, then the xe360 priority reset, then the
        // callback. With a null currentAction no callback is made. On success, a handler that
        // needs it sets waitToRead for 60 s, and readData defers its TxLength subscription during
        // that time.
        val resultMessage = if (success) "SUCCESS" else "FAIL"
        AlLog.i("%s.writeDataComplete with %s", currentAction, resultMessage)
        bleState = BleState.GATT_CONNECTED
        currentOp = BleOperations.WAITING

        /*
         * Restore the balanced connection priority
         */
        if ("xe360".equals(deviceModel, ignoreCase = true) && "xe360".equals(deviceModel, ignoreCase = true) && currentAction.equals("intents.ble.firmware.write", ignoreCase = true)) {
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED)
        }

        currentAction?.let {
            currentAction = null
            if (success) {
                if (firmwareVersionHandler != null && firmwareVersionHandler!!.shouldWaitToReadGateway()) {
                    waitToRead = true
                    BlePeripheral.getPeripheralHandler().postDelayed(waitToReadTimeoutRunnable, 60_000L)
                }
                engageCallback.dataSent(it)
            } else {
                engageCallback.dataSentFailed(it, BleException("Failed to write data, please try again later."))
            }
        }
    }

    /*
     * Retry the write sequence
     */
    private fun writeDataFailure() {
        // Each retry restarts from the RxACKNAK subscription, whose completion resends the length
        // package. The count goes from 0 to 3 over three retries; the next failure resets it and
        // ends the job as failed.
        AlLog.e("writeDataFailure retry #%d of %d ", writeDataRetryCount, 3)

        if (writeDataRetryCount < 3) {
            writeDataRetryCount++
            bleState = BleState.PROCESSING
            currentOp = BleOperations.WRITE_DATA
            writeState = WriteState.WRITE_LENGTH
            if (!writeIndicationDescriptor("RxACKNAK", true)) {
                AlLog.d("Calling false on write ack for write data")
            }

        } else {
            // failed all write data retries
            writeDataRetryCount = 0
            writeDataComplete(false)
        }
    }

    fun removeTimeOut(writeDataFailTimeout: Runnable) {
        // Cancels every pending post of the given Runnable on the shared handler.
        BlePeripheral.getPeripheralHandler().removeCallbacks(writeDataFailTimeout)
    }


    /**
     * Audit header check after a GetConfig read; bytes 8 to 11 hold the audit count. An empty log
     * reports an empty array to currentAction. Otherwise the job is set idle first, because
     * readData needs GATT_CONNECTED, and a READ_DATA job starts with the given flag. Values under
     * 12 bytes leave op and state as they are, with no callback.
     */
    private fun readAuditLogic(characteristic: BluetoothGattCharacteristic, flag: String?) {

        processCharacteristic(characteristic)
        val value = characteristic.value
        var isEmpty = false
        AlLog.d("read audits/database info: %s", HexConverter.bytesToString(value))
        //Check if audits is empty
        if (value.size >= 12) {
            val emptyAudits = byteArrayOf(0x00, 0x00, 0x00, 0x00)
            val emptyAudits2 = byteArrayOf(0x01, 0x00, 0x00, 0x00)

            val auditCountBytes = value.copyOfRange(8, 12)

            if (auditCount == 0) {
                auditCount = HexUtility.byteArrayToInteger(auditCountBytes)
            }

            if (deviceModel!!.equals("le", ignoreCase = true) ||
                    deviceModel!!.equals("cte", ignoreCase = true) ||
                    deviceModel!!.equals("xe360", ignoreCase = true)) {
                // LE, CTE and xe360 locks are empty only on 00 00 00 00
                if (Arrays.equals(auditCountBytes, emptyAudits)) {
                    isEmpty = true
                }
            } else {
                // Check for the following 00 00 00 00 and 01 00 00 00
                if (Arrays.equals(auditCountBytes, emptyAudits) || Arrays.equals(auditCountBytes, emptyAudits2)) {
                    isEmpty = true
                }
            }

            AlLog.d("Audits is empty: %s", isEmpty)

            if (isEmpty) {
                // No records to read.
                currentOp = BleOperations.WAITING
                bleState = BleState.GATT_CONNECTED
                engageCallback.dataReceived(currentAction, ByteArray(0))
            } else {
                // Audits are not empty so read the data.
                currentOp = BleOperations.WAITING
                bleState = BleState.GATT_CONNECTED
                readData("intents.ble.audits.read", flag, encryptKey)
            }
        }
    }

    /**
     * Starts with a plain GetConfig read. The op chosen here makes readAuditLogic send flag 5 for
     * no-delete and 2 otherwise. Returns false without changing anything when GetConfig is absent.
     */
    fun readAudits(action: String?, key: ByteArray?, noDelete: Boolean): Boolean {
        if (bleState != BleState.GATT_CONNECTED) {
            return false
        }

        val characteristic = getCharacteristic("GetConfig")
        if (characteristic != null) {
            this.currentAction = action
            this.encryptKey = key
            bleState = BleState.PROCESSING

            if (noDelete) {
                currentOp = BleOperations.READ_AUDIT_NO_DELETE
            } else {
                currentOp = BleOperations.READ_AUDIT
            }
            return gatt.readCharacteristic(characteristic)
        } else {
            return false
        }
    }

    /**
     * Starts a READ_DATA job. The flag is stored in currentWriteValue for the GetConfig write at
     * the end of the descriptor chain. A refusal while busy cancels the read timeout and reports
     * failure. During a post-write wait the TxLength subscription is deferred to
     * waitToReadTimeoutRunnable.
     */
    fun readData(action: String?, flag: String?, key: ByteArray?): Boolean {
        AlLog.d("readData: Action = %s", action)
        if (bleState != BleState.GATT_CONNECTED) {
            AlLog.d("Calling bad connection status (not GATT_CONNECTED) with state = %s and Operation = %s", bleState, currentOp)
            BlePeripheral.getPeripheralHandler().removeCallbacks(readTimeoutRunnable)
            engageCallback.dataReceivedFailed(action, BleException())
            return false
        }

        if (action.isNullOrEmpty()) {
            AlLog.d("Calling on empty action")
            return false
        }

        this.currentAction = action

        read = ReadData(key)
        this.currentCharacteristic = "GetConfig"
        currentWriteValue = flag
        bleState = BleState.PROCESSING
        currentOp = BleOperations.READ_DATA

        readState = ReadState.READ_LENGTH
        if (waitToRead) {
            readAfterWait = true
        } else {
            if (!writeIndicationDescriptor("TxLength", true)) {
                AlLog.d("Calling false on read length for write data")
                return false
            }
        }

        return true
    }

    fun setAuditCount(count: Int) {
        this.auditCount = count
    }

    fun getAuditCount(): Int {
        return this.auditCount
    }

    fun setIsAuditsBeingFetched(boolean: Boolean) {
        this.isAuditsBeingFetched = boolean
    }

    /**
     * Clears the job state without any callback and without cancelling pending timers.
     */
    fun setStateForReadingAudits() {
        currentOp = BleOperations.WAITING
        bleState = BleState.GATT_CONNECTED
    }

    fun setTimeOut(timeout: Runnable, timeOutValue: Int) {
        // Posts the Runnable on the shared peripheral handler; removeTimeOut cancels it.
        BlePeripheral.getPeripheralHandler().postDelayed(timeout, timeOutValue.toLong())
    }

    fun subscribeToAuditDeleteAck(subject: PublishSubject<Boolean>){
        // The subject is set before subscribing so the delete answer can reach it.
        // subscribeCharacteristic needs the idle state and reuses the current encryptKey.
        auditsDeleteAckSubject = subject
        subscribeCharacteristic("IPAddress", encryptKey)
    }

    fun unsubscribeToAuditsDeleteAck(){
        unsubscribe("IPAddress")
    }

    fun registerAuditsReadAck(subject: PublishSubject<Boolean>){
        auditsReadAckSubject = subject
    }

    /**
     * The state is forced idle first because readData requires GATT_CONNECTED.
     */
    fun deleteAudits() {
        // The delete flag 6 travels through the READ_DATA chain, and the answer arrives as an
        // IPAddress value starting with 7.
        setStateForReadingAudits()
        readData("intent.ble.audit.delete", DELETE_AUDIT_FLAG, encryptKey)
    }

    /**
     * Takes the first extension named dynMtuDataBufSz, ignoring case. parseInt throws on a
     * non-numeric value. Without a match, the old dataBufferSize, initially 0, is still passed to
     * EngageWriteData.
     */
    fun setBufferSize(extensionTypes: List<DeviceProfile.ExtensionType>) {
        for (extensionType in extensionTypes) {
            if (extensionType.name.equals("dynMtuDataBufSz", ignoreCase = true)) {
                AlLog.d("Setting dynamic buffer size to: ${extensionType.value}")
                dataBufferSize = Integer.parseInt(extensionType.value)
                break
            }
        }

        EngageWriteData.setUpgradedMaxWriteBlockSize(dataBufferSize)
    }

    /**
     * Decimal flag string for the READ_DATA descriptor chain, set by readData.
     */
    var currentWriteValue: String? = null
    /**
     * Characteristic name used by the SUBSCR_CHAR, WRITE_CHAR and READ_DATA branches; readData
     * sets it to GetConfig.
     */
    var currentCharacteristic: String? = null

    /**
     * waitToRead marks the 60 s pause after a gateway write. readAfterWait records that readData
     * was called during it, so the TxLength subscription runs when the pause ends.
     */
    var waitToRead = false
    var readAfterWait = false

    /**
     * Posted by writeLengthPackageForNextPacket when the CRC signals are incomplete, and cancelled
     * on every notification.
     */
    private val writeDataFailureRunnable = Runnable { this.writeDataFailure() }
    /**
     * Ends the post-write pause. A read requested during the pause resumes by enabling TxLength,
     * and both flags are cleared.
     */
    private val waitToReadTimeoutRunnable = Runnable {
        if (readAfterWait) {
            if (!writeIndicationDescriptor("TxLength", true)) {
                AlLog.w("Calling false on read length for write data")
            }
        }
        waitToRead = false
        readAfterWait = false
    }
    /**
     * Completes a write as successful. The IPAddress error path cancels it before reporting
     * failure.
     */
    private val writeDataCompleteRunnable = Runnable { this.writeDataComplete(true) }

    fun setFirmwareDownloadFromServerValue(value: Byte) {
        // Replaces a companion value, so the change applies to every BleDevice.
        DOWNLOAD_FIRMWARE_FROM_SERVER_VALUE = byteArrayOf(value)
    }

    companion object {
        /**
         * One-byte commands that onDescriptorWrite writes to IPAddress for the matching op.
         */
        val UPDATE_FROM_SERVER_VALUE = byteArrayOf(0x01)

        var DOWNLOAD_FIRMWARE_FROM_SERVER_VALUE = byteArrayOf(0x03)

        val FLASH_FIRMWARE_VALUE = byteArrayOf(0x04)

        val RUN_DIAGNOSTIC_VALUE = byteArrayOf(0x05)
        val TEST_WIFI_VALUE = byteArrayOf(0x06)
        /**
         * Request flags, each written to GetConfig as one byte: 6 for audit delete, 2 for audit
         * read, 5 for read without delete.
         */
        const val DELETE_AUDIT_FLAG = "6"

        const val READ_AUDIT_FLAG = "2"
        const val READ_AUDIT_NO_DELETE_FLAG = "5"

        /**
         * Companion vars, so every BleDevice instance shares one readState and one writeState
         * rather than keeping its own.
         */
        var readState = ReadState.READ_LENGTH
        var writeState = WriteState.WRITE_LENGTH

        const val WRITE_DATA_FORMAT_TLV = "tlv"
        const val WRITE_DATA_FORMAT_JSON = "json"
        const val WRITE_DATA_FORMAT_FIRMWARE_DOWNLOAD = "firmware"

        const val LINK_STATUS = "LinkModeStatus"
        const val SITE_SURVEY = "SiteSurvey"

        /**
         * Ack byte value. Within this class, ackValue is compared only against ACK.
         */
        const val ACK = 1.toByte()
        const val NAK_WRONG_CRC: Byte = 2
        const val NAK_NOT_ENOUGH_BYTES: Byte = 3
        const val NAK_LENGTH_TOO_LARGE: Byte = 4
    }
}
