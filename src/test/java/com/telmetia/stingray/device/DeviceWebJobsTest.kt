/*
 * Drives the device screens' repositories and the host-address validators against a local
 * CloudServer that is started fresh for every test. setUp points ApiUtility at that server and
 * clears the bearer token, so each test begins signed out, and tearDown stops the server. Tests
 * that need a device first call signInWithOneLock, which logs in, commissions one lock and reads
 * it back from the device list. They then pass that device to DeviceDetailsRepository,
 * ScheduleRepository or LinkValidator. The validator and HostConfig tests use no server data,
 * though the server still runs for them.
 */
package com.telmetia.stingray.device

import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.commission.domain.CommissionService
import com.telmetia.orcalib.common.data.Link
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.device.data.HostConfig
import com.telmetia.stingray.device.devicedetails.DeviceDetailsRepository
import com.telmetia.stingray.device.schedule.ScheduleRepository
import com.telmetia.stingray.device.utility.LinkValidator
import com.telmetia.stingray.device.utility.host.CaServerAddressFormatValidator
import com.telmetia.stingray.device.utility.host.CaServerProtocolValidator
import com.telmetia.stingray.device.utility.host.HostAddressProtocolValidator
import com.telmetia.stingray.device.utility.host.WebSocketIpFormatValidator
import com.telmetia.stingray.device.utility.host.WebSocketIpProtocolValidator
import com.telmetia.stubs.cloud.CloudServer
import io.reactivex.Completable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.telmetia.stingray.await
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The web side of the device jobs through the device screens' repositories, against the stand-in
 * cloud: device details (job 17) and device schedules (22); and the host-configuration validators
 * of the gateway screens (28).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceWebJobsTest {
    /**
     * Replaced in setUp before every test, so no cloud data carries over from one test to the
     * next.
     */
    private lateinit var cloud: CloudServer

    @Before
    fun setUp() {
        cloud = CloudServer.start()
        // Must follow start, because the environment comes from the running server; clearing
        // bearerToken stops a token from an earlier test's login from signing this one in.
        ApiUtility.setup(cloud.environment())
        ApiUtility.bearerToken = null
    }

    @After
    fun tearDown() = cloud.stop()

    /**
     * Completes with Unit so a Completable can reuse the project's Single await helper.
     */
    private fun Completable.await() = toSingleDefault(Unit).await()

    /** Signs in as the seeded site admin and commissions one lock, as the list then shows it. */
    private fun signInWithOneLock(): AlWebDevice {
        LoginService.login(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD, "phone-1").await()
        // The commission payload is the ASCII identifier bytes followed directly by a JSON body;
        // its name "Lobby" is what the details test checks later.
        val capture = "NDE0000000000042".toByteArray() + """{"deviceType":"nde","name":"Lobby"}""".toByteArray()
        CommissionService.capture("phone-1", capture, "").await()
        // single() fails the test unless the list holds exactly one device, which holds because
        // each test starts with a new server.
        return DeviceService.getDevicesList("40").await().devices!!.single()
    }

    @Test
    fun deviceDetailsReadTheListedDeviceAgain() {
        val listed = signInWithOneLock()
        val details = DeviceDetailsRepository().getDevice(listed).await()
        assertEquals("Lobby", details.name)
        // Equal self links show that the details call fetched the same record the list returned.
        assertEquals(listed.getLinkURL("self"), details.getLinkURL("self"))
    }

    @Test
    fun scheduleIsAddedToTheDeviceAndRemovedAgain() {
        val device = signInWithOneLock()
        val repository = ScheduleRepository()
        val all = repository.getAllSchedules().await()
        assertEquals(setOf("Office Hours", "Weekend Lockdown"), all.map { it.name }.toSet())
        // The test expects both seeded schedules to exist and none to be assigned to the new lock.
        assertTrue(repository.getDeviceSchedules(device).await().isEmpty())

        repository.addDeviceSchedules(device, all.filter { it.name == "Office Hours" }).await()
        val assigned = repository.getDeviceSchedules(device).await()
        assertEquals(listOf("Office Hours"), assigned.map { it.name })

        // As the schedule screen does: the device's own record of the schedule is deleted through
        // a "deletedeviceeventschedule" link on the schedule.
        assigned.forEach { it.addLink(Link("deletedeviceeventschedule", it.getLinkURL("self"))) }
        // Each schedule gets its delete link added before this call; without that link there is
        // nothing to delete through.
        repository.deleteDeviceSchedules(assigned).await()
        assertTrue(repository.getDeviceSchedules(device).await().isEmpty())
    }

    @Test
    fun gatewayHostAddressesAreCheckedByProtocolAndFormat() {
        // Each validator gets one accepted and one rejected input: the protocol validators judge
        // the scheme, so wss passes and https fails for web sockets, while https passes and ws
        // fails for the CA server. The format validators reject a scheme with no host, or a host
        // containing a space.
        assertTrue(WebSocketIpProtocolValidator().isValid("wss://10.0.0.5:443/engage"))
        assertFalse(WebSocketIpProtocolValidator().isValid("https://10.0.0.5"))
        assertTrue(WebSocketIpFormatValidator().isValid("ws://gateway.example.com:8080"))
        assertFalse(WebSocketIpFormatValidator().isValid("ws://"))
        assertTrue(CaServerProtocolValidator().isValid("https://ca.example.com"))
        assertFalse(CaServerProtocolValidator().isValid("ws://ca.example.com"))
        assertTrue(CaServerAddressFormatValidator().isValid("http://192.168.1.20:8443/ca"))
        assertFalse(CaServerAddressFormatValidator().isValid("http://bad host"))
        // A null address counts as invalid.
        assertFalse(HostAddressProtocolValidator().isValid(null))
    }

    @Test
    fun aSiteHostAddressWithoutItsSchemeKeepsItsHost() {
        // a site's default host as other software may keep it: the host alone
        val config = HostConfig.getHostConfigFromAddress("lock.example.com", false, "https://api.example.com")
        assertEquals("https://lock.example.com", HostConfig.getAddressFromHostConfig(config))
    }

    @Test
    fun onlyADeviceWithoutItsSelfLinkCountsAsUnsaved() {
        val listed = signInWithOneLock()
        // LinkValidator calls a device with no self link, or null, valid, and calls a listed
        // device with a self link invalid, so "valid" here means not yet saved.
        assertFalse(LinkValidator().isValid(listed))
        assertTrue(LinkValidator().isValid(AlWebDevice()))
        assertTrue(LinkValidator().isValid(null))
    }
}
