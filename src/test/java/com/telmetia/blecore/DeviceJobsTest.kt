/*
 * Runs the app's BLE jobs end to end. Each test scans with BleEngageScanner, connects through
 * AlBleDevice, starts a job, and waits for the listener callback that ends it. Before each test, a
 * lock and a gateway holding the same site key go on the air through Airwaves, and one listener
 * object is registered for every AlBleDevice listener kind. Callbacks append a name and its data
 * or exception to a synchronized list. next waits for and removes the first event of a name, so a
 * test can wait on one result while others arrive from BLE threads. Device-side accessors such as
 * auditCount, doorFile and isCommissioned show what the job changed.
 */
package com.telmetia.blecore

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.data.ConfigData
import com.telmetia.blecore.data.GatewayLinkedList
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.blecore.data.GatewayScanList
import com.telmetia.blecore.data.parameters.gateway.GatewaySiteSurveyResult
import com.telmetia.blecore.data.parameters.gateway.SiteSurveyStatusData
import com.telmetia.blecore.encrypt.Encryption
import com.telmetia.blecore.json.LockAuditJson
import com.telmetia.core.exception.BleException
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Gateway
import com.telmetia.stubs.devices.Lock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.Base64
import java.util.Collections

/** The app's BLE jobs through BleEngageScanner and AlBleDevice against the stand-in devices. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Each byte is its index times 7 plus 1, cut to a byte: 1, 8, 15 and so on. Both devices and
     * every job use this one key.
     */
    private val siteKey = ByteArray(32) { (it * 7 + 1).toByte() }
    private val duid = "phone-1"
    /** The app token as the cloud issues it: the site key encrypts claims naming the site and the phone. */
    private val appToken = Encryption.encryptAES256("""{"site":"urn:site:1","duid":"$duid"}""".toByteArray(), siteKey)
    /**
     * Its eight serial bytes come back from the gateway as the link-list device id
     * "0102030405060708".
     */
    private val frontDoor = Lock("AA:BB:CC:DD:EE:01", byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), "nde", 0x83, "Front door")
    private val gateway = Gateway("AA:BB:CC:DD:EE:02", byteArrayOf(8, 7, 6, 5, 4, 3, 2, 1), 0x83, "Hall gateway")
    /**
     * Synchronized because callbacks arrive on other threads. Iterating still needs
     * synchronized(events), as next and the link waits do.
     */
    private val events = Collections.synchronizedList(mutableListOf<Pair<String, Any?>>())

    /**
     * One object implements every listener kind. The names it records are what next and the waits
     * look for.
     */
    private val listener = object : AlBleDevice.BleConnectListener, AlBleDevice.BleConfigListener, AlBleDevice.BleDBAuditsListener,
        AlBleDevice.BleLinkListListener, AlBleDevice.BleSiteSurveyListener, AlBleDevice.BleCaptureListener, AlBleDevice.BleCredentialListener {
        override fun onCaptureFirstStep(bleDevice: AlBleDevice, dataReceived: ByteArray?, exception: BleException?) { events.add("capture1" to (dataReceived ?: exception)) }
        override fun onCaptureSecondStep(bleDevice: AlBleDevice, dataReceived: ByteArray?, exception: BleException?) { events.add("capture2" to (dataReceived ?: exception)) }
        override fun onSubscribeCredential(bleDevice: AlBleDevice, exception: BleException?) { events.add("reader" to exception) }
        override fun onSubscribeCredentialMessage(bleDevice: AlBleDevice, dataReceived: ByteArray?, exception: BleException?) { events.add("credential" to (dataReceived ?: exception)) }
        override fun onConnected(bleDevice: AlBleDevice, exception: BleException?) { events.add("connected" to exception) }
        override fun onDisconnected(bleDevice: AlBleDevice, exception: BleException?) {}
        override fun refreshToken(initialize: Boolean) { events.add("refreshToken" to initialize) }
        override fun onReadConfig(bleDevice: AlBleDevice, configData: String?, exception: BleException?) { events.add("config" to (configData ?: exception)) }
        override fun onReadConfigAfterConnect(bleDevice: AlBleDevice, configData: String?, exception: BleException?) {}
        override fun onWriteConfig(bleDevice: AlBleDevice, exception: BleException?) {}
        override fun onWriteDoorName(bleDevice: AlBleDevice, exception: BleException?) { events.add("doorName" to exception) }
        override fun onUpdateDatabaseFromServer(bleDevice: AlBleDevice, errorCode: Int, status: String?, message: String?, percentComplete: Int) {}
        override fun onWriteDatabaseFile(bleDevice: AlBleDevice, exception: BleException?) { events.add("doorFile" to exception) }
        override fun onReadAudits(bleDevice: AlBleDevice, auditData: ArrayList<String>?, exception: BleException?) {
            // Copied when the callback runs, so the recorded batches are the list as the app
            // passed it then.
            events.add("audits" to (auditData?.let { ArrayList(it) } ?: exception))
        }
        override fun onLinkListFetched(bleDevice: AlBleDevice, fetchedLinkList: String?, exception: BleException?) { events.add("linkList" to (fetchedLinkList ?: exception)) }
        override fun onScanListFetched(bleDevice: AlBleDevice, fetchedScanList: String?, exception: BleException?) { events.add("scanList" to (fetchedScanList ?: exception)) }
        override fun onLinkStatusRead(bleDevice: AlBleDevice, linkStatusData: GatewayLinkingData?, exception: BleException?) { events.add("linkStatus" to (linkStatusData ?: exception)) }
        override fun onReceivedSiteSurveyStatus(bleDevice: AlBleDevice, siteSurveyStatus: SiteSurveyStatusData?, exception: BleException?) { events.add("surveyStatus" to (siteSurveyStatus ?: exception)) }
        override fun onSiteSurveyCanceled(bleDevice: AlBleDevice, canceledSurvey: SiteSurveyStatusData?, exception: BleException?) {}
        override fun onReceivedSurveyResults(bleDevice: AlBleDevice, surveyResults: String?, exception: BleException?) { events.add("surveyResult" to (surveyResults ?: exception)) }
        override fun onReceivedSiteSurveyProgress(bleDevice: AlBleDevice, percentComplete: String?, exception: BleException?) { events.add("surveyProgress" to (percentComplete ?: exception)) }
        override fun onSiteSurveyStarted(bleDevice: AlBleDevice, siteSurveyStatus: SiteSurveyStatusData?, exception: BleException?) { events.add("surveyStarted" to (siteSurveyStatus ?: exception)) }
        // Subscription updates share the name surveyProgress, so the survey test can wait for
        // "100" from either callback.
        override fun onSiteSurveySubscribed(bleDevice: AlBleDevice, siteSurveyData: String?, exception: BleException?) { events.add("surveyProgress" to (siteSurveyData ?: exception)) }
    }

    @Before
    fun devicesOnTheAir() {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf((context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        frontDoor.setSiteKey(siteKey)
        gateway.setSiteKey(siteKey)
        Airwaves.add(context, frontDoor)
        Airwaves.add(context, gateway)
        AlBleDevice.setOnBleConnectListener(listener, context)
        AlBleDevice.setOnBleConfigListener(listener, context)
        AlBleDevice.setOnBleDBAuditsListener(listener, context)
        AlBleDevice.setOnBleLinkListListener(listener, context)
        AlBleDevice.setSiteSurveyListener(listener, context)
        AlBleDevice.setOnBleCaptureListener(listener, context)
        AlBleDevice.setOnCredentialListener(listener, context)
        // Diagnostics takes a lambda rather than the shared object, and records only its
        // exception.
        AlBleDevice.setOnBleRunDiagnosticsListener({ _, e -> events.add("diagnostics" to e) }, context)
    }

    private fun awaitUntil(condition: () -> Boolean) {
        // Ten seconds, twice FakeLock's limit. On timeout, the message lists every event so far.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; events: $events" }
            // Each pass runs what BLE threads posted to the main looper, since the callbacks may
            // only fire from there.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The next event of that name, taken off the list. */
    private fun next(name: String): Any? {
        // Only a check under the lock: the event is removed in a second synchronized block.
        awaitUntil { synchronized(events) { events.any { it.first == name } } }
        synchronized(events) {
            // first picks the oldest event of that name, so repeated events come out in arrival
            // order.
            val e = events.first { it.first == name }
            events.remove(e)
            return e.second
        }
    }

    /** Scans as the device list (or with factoryDefault, commissioning) does, for the device at that address. */
    private fun find(address: String, factoryDefault: Boolean = false): AlBleDevice {
        val found = Collections.synchronizedList(mutableListOf<AlBleDevice>())
        // Each call uses a new scanner. With factoryDefault only the factory-reset listener is
        // set, so a device reported as commissioned is never returned, and the other way round.
        val scanner = BleEngageScanner(context)
        if (factoryDefault) scanner.setOnBleScanFDRListener { device, _ -> found.add(device) }
        else scanner.setonBleScanDeviceListener { device, _ -> found.add(device) }
        scanner.startScan(10)
        // Other devices heard are ignored. The scan is stopped as soon as this address shows up.
        awaitUntil { found.any { it.uuid == address } }
        scanner.stopScan()
        return found.first { it.uuid == address }
    }

    /** Finds the device and connects to it, answering its challenge with the site's token. */
    private fun connect(address: String): AlBleDevice {
        val device = find(address)
        // connect must return true, and its connected event must then carry no error.
        assertTrue(device.connect(siteKey, duid.toByteArray(), appToken))
        assertNull(next("connected"))
        return device
    }

    /** Links the first lock the gateway hears as RSI door 0x1A, waiting for the gateway to say it did. */
    private fun linkDoor(gwe: AlBleDevice) {
        assertTrue(gwe.readGatewayLinkStatus(siteKey))
        // The link is created only after the status read has made linkStatusCharacteristicExists
        // true.
        awaitUntil { gwe.linkStatusCharacteristicExists() }
        gwe.gatewayCreateLink(siteKey, 0x1A)
        // Waits on any event whose data is a GatewayLinkingData with LINK_SUCCESS, whatever its
        // name, instead of taking a named event.
        awaitUntil { synchronized(events) { events.any { (it.second as? GatewayLinkingData)?.statusCode == GatewayLinkingData.StatusCode.LINK_SUCCESS } } }
    }

    @Test
    fun findsTheLockAndPassesItsChallengeWithTheSiteToken() {
        val lock = connect(frontDoor.address)

        assertTrue(lock is SwordfishDevice)
        // Connecting also set the lock's clock: ten digits, a colon, then two digits.
        assertTrue(frontDoor.clock()!!.matches(Regex("\\d{10}:\\d{2}")))
    }

    @Test
    fun writesTheDoorNameThatTheConfigThenShows() {
        val lock = connect(frontDoor.address)
        lock.writeDoorName("Back door", siteKey)
        // The name is written, then read back through the config JSON, so the test checks what the
        // lock stored as well as the write.
        assertNull(next("doorName"))

        lock.readConfig(siteKey)
        assertEquals("Back door", ConfigData().fromJson(next("config") as String).lockPrmtrs.name)
    }

    @Test
    fun readsTheAuditsInBatchesWhichTheLockThenDeletes() {
        repeat(40) { frontDoor.addAudit("accessGranted") }
        val lock = connect(frontDoor.address)
        lock.readAudits(siteKey, false)

        @Suppress("UNCHECKED_CAST")
        val batches = next("audits") as List<String>
        // 40 audits arrive as batches of 33 and 7 in one callback, and the lock keeps none
        // afterwards.
        assertEquals(listOf(33, 7), batches.map { LockAuditJson.fromJson(it).count })
        assertEquals(0, frontDoor.auditCount())
    }

    @Test
    fun writesADoorFileOfSeveralPackages() {
        // With 300 users the JSON needs several packages, and the lock must end up holding exactly
        // this text.
        val doorFile = """{"device":"7","users":[${(1..300).joinToString(",") { """{"user":"$it","name":"User $it"}""" }}]}"""
        val file = File.createTempFile("door", ".eng").apply { writeText(doorFile); deleteOnExit() }
        val lock = connect(frontDoor.address)
        lock.writeDatabase(file.toURI(), siteKey)

        assertNull(next("doorFile"))
        assertEquals(doorFile, frontDoor.doorFile())
    }

    @Test
    fun theGatewayLinksALockItHears() {
        val gwe = connect(gateway.address)
        assertTrue(gwe is GatewayDevice)
        assertTrue(gwe.readGatewayLinkStatus(siteKey))
        awaitUntil { gwe.linkStatusCharacteristicExists() }
        gwe.fetchGatewayScanList(siteKey)
        // The gateway must hear exactly one lock. Its mainSn is what links it in IP mode.
        val heard = GatewayScanList.fromJson(next("scanList") as String).gatewayScanList.single()
        gwe.gatewayCreateLinkIpMode(siteKey, heard.mainSn)
        awaitUntil { synchronized(events) { events.any { (it.second as? GatewayLinkingData)?.statusCode == GatewayLinkingData.StatusCode.LINK_SUCCESS } } }

        gwe.fetchLinkList(siteKey)
        val links = GatewayLinkedList.fromJson(next("linkList") as String).linkList
        // The device id is the lock's serial in hex, one pair of digits for each byte.
        assertEquals(listOf("0102030405060708"), links.map { it.deviceId })
    }

    @Test
    fun surveysTheLinkedLocks() {
        val gwe = connect(gateway.address)
        linkDoor(gwe)
        gwe.gatewayStartSiteSurvey(siteKey)
        // The survey must start IN_PROGRESS, stream progress up to "100", and then report IDLE.
        // Its result names the door linked in linkDoor with link id 1A.
        assertEquals(SiteSurveyStatusData.SurveyStatus.IN_PROGRESS, (next("surveyStarted") as SiteSurveyStatusData).surveyStatus)
        gwe.subscribeGatewaySiteSurveyStatus(siteKey)
        awaitUntil { events.contains("surveyProgress" to "100") }

        gwe.gatewayGetSiteSurveyStatus(siteKey)
        assertEquals(SiteSurveyStatusData.SurveyStatus.IDLE, (next("surveyStatus") as SiteSurveyStatusData).surveyStatus)
        gwe.gatewayGetSiteSurveyResult(siteKey)
        val result = GatewaySiteSurveyResult.fromJson(next("surveyResult") as String)
        assertEquals(listOf("Front door" to "1A"), result.siteSurveys.map { it.deviceName to it.linkId })
    }

    @Test
    fun commissionsAFactoryDefaultLockIntoTheSite() {
        val newDoor = Lock("AA:BB:CC:DD:EE:03", byteArrayOf(3, 3, 3, 3, 4, 4, 4, 4), "nde", 0x83, "New door")
        Airwaves.add(context, newDoor)
        val lock = find(newDoor.address, factoryDefault = true)
        // The factory-default lock is connected with the key alone, without duid or token.
        lock.connect(siteKey)
        assertNull(next("connected"))
        lock.captureFirstStep(duid.toByteArray() + appToken)
        // The first 16 bytes of the first step's answer are the serial, and in Base64 they must
        // equal the scanned serialNumber.
        val serial = (next("capture1") as ByteArray).copyOf(16)
        assertEquals(lock.serialNumber, Base64.getEncoder().encodeToString(serial))

        // What the cloud answers the capture with: the device's id, its site and the site's key.
        val hexSerial = serial.joinToString("") { "%02X".format(it) }
        val payload = """{"device":"9","site":"urn:site:1","serialNumber":"$hexSerial","tempKey":"${Base64.getEncoder().encodeToString(siteKey)}"}"""
        lock.captureSecondStep(duid.toByteArray() + payload.toByteArray())
        // The second step must end with "Captured" and a commissioned lock. A plain scan must then
        // find it as a SwordfishDevice.
        assertEquals("Captured", String(next("capture2") as ByteArray))
        assertTrue(newDoor.isCommissioned)
        assertTrue(find(newDoor.address) is SwordfishDevice)
    }

    @Test
    fun hearsTheCredentialsPresentedToTheReader() {
        val lock = connect(frontDoor.address)
        // The subscription must start without error, and a credential the lock then reads must
        // reach the app as the same bytes.
        assertTrue(lock.subscribeCredential(siteKey))
        assertNull(next("reader"))
        frontDoor.presentCredential("1001".toByteArray())

        assertEquals("1001", String(next("credential") as ByteArray))
    }

    @Test
    fun runsTheLocksDiagnostics() {
        val lock = connect(frontDoor.address)
        lock.runDiagnostics()

        // The diagnostics callback must report no error.
        assertNull(next("diagnostics"))
    }
}
