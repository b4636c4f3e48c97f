/*
 * Runs the app's orcalib services end to end against a CloudServer started for each test, with
 * ApiUtility pointed at its environment and no bearer token. Every service returns an Rx Single or
 * Completable. The helpers subscribe with test() and idle the main looper until a value or an
 * error arrives, giving up after 20 seconds. login() signs in with the seeded account, which
 * stores the tokens that later calls send. Most tests begin with login(). The sign-up test starts
 * without a session, and the rejection test never gets one.
 */
package com.telmetia.orcalib

import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.commission.domain.CommissionService
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.orcalib.auth.jwt.Auth0Decoder
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.orcalib.site.domain.FacilityService
import com.telmetia.orcalib.user.data.Credential
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.domain.AccessService
import com.telmetia.orcalib.user.domain.CredentialService
import com.telmetia.orcalib.user.domain.ProfileService
import com.telmetia.orcalib.user.domain.UserService
import com.telmetia.stubs.cloud.CloudServer
import com.telmetia.webtransport.exception.WebException
import io.reactivex.Completable
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.URI
import java.net.URLEncoder

/** The app's web jobs (sign-in, profile, sites, app token, lock users, commissioning, access) through orcalib against the stand-in cloud. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CloudJobsTest {
    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private lateinit var cloud: CloudServer

    @Before
    fun setUp() {
        cloud = CloudServer.start()
        ApiUtility.setup(cloud.environment())
        // Clears any token left from an earlier test, so each call is authorized only by a sign-in
        // made in this test.
        ApiUtility.bearerToken = null
    }

    @After
    fun tearDown() = cloud.stop()

    /**
     * Subscribes once, then loops until a value or an error arrives or 20 seconds pass, idling the
     * main looper and sleeping 5 ms a round. Returns the first value and the first error. Both are
     * null on a timeout.
     */
    private fun <T> Single<T>.outcome(): Pair<T?, Throwable?> {
        val o = test()
        val end = System.currentTimeMillis() + 20_000
        // Idling the main looper runs work posted to it, so replies delivered on the main thread
        // can reach the observer.
        while (o.valueCount() == 0 && o.errorCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return Pair(o.values().firstOrNull(), o.errors().firstOrNull())
    }

    /**
     * Fails the test with the service's error wrapped in an AssertionError; on a timeout both
     * parts are null and v!! throws instead.
     */
    private fun <T> Single<T>.await(): T = outcome().let { (v, e) -> if (e != null) throw AssertionError(e) else v!! }
    /**
     * Returns the error, and fails the test when a value arrived or nothing came before the
     * deadline.
     */
    private fun <T> Single<T>.failure(): Throwable = outcome().second ?: throw AssertionError("expected a failure")
    /**
     * Turns a Completable into a Single of Unit so it can reuse the Single await.
     */
    private fun Completable.await() = toSingleDefault(Unit).await()

    /**
     * Signs in with the seeded account and device id "phone-1"; ApiUtility then holds the returned
     * tokens.
     */
    private fun login() = LoginService.login(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD, "phone-1").await()

    @Test
    fun loginThenProfileActiveSiteAndAppToken() {
        val tokens = login()
        // The id token, not the access token, becomes the bearer for API calls.
        assertEquals(tokens.idToken, ApiUtility.bearerToken)
        assertTrue(Auth0Decoder.decode(tokens.idToken)!!.subject.startsWith("auth0|"))

        val profile = ProfileService.getProfile().await()
        assertEquals(1, profile.account.size)
        assertEquals("SiteAdmin", profile.activeAccount.roleName)
        val facilities = FacilityService.getFacilities().await()
        // The first facility listed is the profile's active account.
        assertEquals(profile.activeAccount.facilityLink, facilities[0].referenceLink)
        assertEquals("Main Office", FacilityService.getFacility(facilities[0]).await().name)

        // as SitesController sends it: the phone id Base64 (URL-safe), then URL-encoded
        val duid = URLEncoder.encode(String(Base64.encode("phone-1".toByteArray(), Base64.URL_SAFE)).trim(), "UTF-8")
        // The app token comes back as a Base64 temporary key and a Base64 payload.
        val token = FacilityService.getToken(duid).await()
        val key = Base64.decode(token.tempKey, Base64.DEFAULT)
        // The key equals the one the server holds for the active account's urn. Opening the
        // payload with it gives JSON carrying the original phone id, not its encoded form.
        assertArrayEquals(cloud.tempKey(profile.activeAccount.urn), key)
        assertTrue(CloudServer.readAppToken(key, Base64.decode(token.payload, Base64.DEFAULT)).contains("\"duid\":\"phone-1\""))

        // the fingerprint path: a new id token from the refresh token, good for the API
        LoginService.loginWithRefreshToken(ApiUtility.refreshToken!!, "phone-1").await()
        // Signing in with the refresh token replaces the bearer with a new id token; the profile
        // call after it shows the new token is accepted.
        assertNotEquals(tokens.idToken, ApiUtility.bearerToken)
        assertEquals(profile.userName, ProfileService.getProfile().await().userName)
    }

    @Test
    fun createdSiteIsListedCanBeActivatedAndDeleted() {
        login()
        val site = NewSite()
        site.name = "Warehouse"
        site.timeZone = "America/Chicago"
        site.marketSegment = "Commercial"
        site.siteSoftwareKey = "Engage"
        site.engageManaged = true
        // The new site is not made active; it only appears in the profile's account list.
        FacilityService.createSite(site).await()

        // single() also checks that exactly one account carries the new name.
        val warehouse = ProfileService.getProfile().await().account.single { it.name == "Warehouse" }
        // changeSite answers with the updated profile, whose active account is now the new site.
        val switched = FacilityService.changeSite(warehouse).await()
        assertEquals(warehouse.urn, switched.activeAccount.urn)
        // After the switch the facility list starts with the newly active site.
        assertEquals("Warehouse", FacilityService.getFacilities().await()[0].name)

        FacilityService.deleteFacility(warehouse).await()
        val left = ProfileService.getProfile().await()
        // Deleting the active site leaves only the seeded one, which becomes active again.
        assertEquals(listOf("Main Office"), left.account.map { it.name })
        assertEquals("Main Office", left.activeAccount.name)
    }

    @Test
    fun lockUserIsAddedListedGivenACredentialAndDeleted() {
        login()
        val added = UserService.addUser(User("Ann", "Lee")).await()
        // Users are matched by their "self" link, since the listed user and the added one are
        // separate objects.
        assertTrue(UserService.getUsers().await().any { it.getLinkURL("self") == added.getLinkURL("self") })

        val card = Credential()
        card.credentialType = "Card"
        card.setBadgeId("4242")
        CredentialService.addCredentialToUser(added, card).await()
        assertEquals(listOf("4242"), CredentialService.getCredentialsForUser(added).await().map { it.badgeId })
        // Adding a card credential makes the user report a physical credential.
        assertTrue(UserService.getUser(added).await().isPhysicalCredentialPresent())

        UserService.deleteUsers(listOf(added)).await()
        assertTrue(UserService.getUsers().await().none { it.getLinkURL("self") == added.getLinkURL("self") })
    }

    @Test
    fun commissionedDeviceIsListedAndItsDoorFileHoldsTheUsersGivenAccess() {
        login()
        // a capture: 16 serial bytes, then the device's own data
        val capture = "NDE0000000000042".toByteArray() + """{"deviceType":"nde","name":"Lobby"}""".toByteArray()
        val commissioned = CommissionService.capture("phone-1", capture, "").await()
        // The commission reply's payload is Base64 JSON that includes a tempKey field.
        assertTrue(String(Base64.decode(commissioned.payload, Base64.DEFAULT)).contains("\"tempKey\""))
        val listed = DeviceService.getDevicesList("40").await()
        assertEquals(listOf("Lobby"), listed.devices!!.map { it.name })
        // The page info reports the total item count as a string.
        assertEquals("1", listed.pageInfo!!.totalItems)

        val pat = UserService.getUsers().await().single { it.name == "Pat Doe" }
        val devices = AccessService.getAssignedDevicesForUser(pat).await()
        // Every assigned device is marked selected, so updateAccess applies the schedule to each.
        devices.forEach { it.isSelected = true }
        val always = AccessService.userSchedules().await().first()
        assertTrue(AccessService.updateAccess(pat, devices, always).await().all { it.isSuccess() })
        // The device's user list must have exactly one selected user, holding the schedule just
        // given.
        assertEquals(always.name, AccessService.getUsersWithDeviceAccessList(devices[0]).await().single { it.isSelected }.access.userSchedule.name)

        // getDatabase returns a file URI as a string; the file it names is read back to find the
        // granted user.
        val file = DeviceService.getDatabase(ApplicationProvider.getApplicationContext(), devices[0], "{}", true).await()
        assertTrue(File(URI(file)).readText().contains("\"name\":\"Pat Doe\""))
    }

    @Test
    fun signUpLogsInAndOpensTheNewcomersOwnSite() {
        // Sign-up with no earlier sign-in is enough for the profile call after it, so it leaves a
        // session behind.
        LoginService.signup("new@example.com", "Secret123", "New", "Comer", "phone-2").await()
        val profile = ProfileService.getProfile().await()
        assertEquals("new@example.com", profile.userName)
        assertEquals("SiteAdmin", profile.activeAccount.roleName)
        // The newcomer's own site comes back with an empty site type.
        assertEquals("", FacilityService.getFacilities().await()[0].siteType)
    }

    @Test
    fun rejectedSignInsAndTokensAreReportedByTheirKind() {
        // A wrong password is reported as UNAUTHORIZED, not as a bad request.
        val wrongPassword = LoginService.login(CloudServer.SEED_EMAIL, "wrong", "phone-1").failure() as WebException
        assertEquals(WebException.WebExceptionType.UNAUTHORIZED, wrongPassword.errorCode)

        // a bad request from the sign-in host carries the service's description
        val taken = LoginService.signup(CloudServer.SEED_EMAIL, "Secret123", "A", "B", "phone-1").failure() as WebException
        assertEquals(WebException.WebExceptionType.SERVER_BAD_REQUEST, taken.errorCode)
        assertEquals("The user already exists.", taken.message)

        // A token the server never issued is refused on an API call, also as UNAUTHORIZED.
        ApiUtility.bearerToken = "not.issued.here"
        val rejected = UserService.getUsers().failure() as WebException
        assertEquals(WebException.WebExceptionType.UNAUTHORIZED, rejected.errorCode)
    }
}
