/*
 * Checks that the Gson from RetrofitBuilder maps orcalib's JSON names onto its data classes and
 * back. It also checks that Account and AlWebDeviceMetadata survive a Parcel round trip. The
 * paging and patch headers of a device response are checked through ResponseHolderMapper. Each
 * test builds its input inline, decodes or maps it, and compares field by field.
 */
package com.telmetia.orcalib.user.data

import android.os.Parcel
import com.telmetia.orcalib.auth.data.LoginResponse
import com.telmetia.orcalib.auth.data.RefreshTokenRequest
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.AlWebDeviceMetadata
import com.telmetia.orcalib.device.data.DeviceProfile
import com.telmetia.orcalib.user.domain.ResponseHolderMapper
import okhttp3.Headers.Companion.headersOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OrcaJsonMappingTest {
    /**
     * Gson from RetrofitBuilder, so any adapters or naming rules it sets apply here.
     */
    private val gson = RetrofitBuilder.getGson()

    @Test
    fun profileNamesTheActiveAccountAndItsLinks() {
        val profile = gson.fromJson("""{"userName":"ann@example.org","eulaAccepted":true,
            "activeAccount":{"name":"Main St","roleName":"Manager","urn":"urn:site:1","engageManaged":false,"isActiveAccount":true,
              "facilityLink":"http://127.0.0.1:8080/api/facilities/1","activationLink":"http://127.0.0.1:8080/api/accounts/1/activate"},
            "activateAccountLinks":[{"name":"Main St","isActiveAccount":true},{"name":"Depot","engageManaged":true}]}""", Profile::class.java)

        val active = profile.activeAccount
        // roleName "Manager" makes the profile report isManager.
        assertTrue(profile.isManager)
        assertEquals("urn:site:1", active.urn)
        assertFalse(active.engageManaged)
        assertTrue(active.isActiveAccount)
        // The account list is filled from activateAccountLinks; the second link has no
        // isActiveAccount and reads as false.
        assertEquals(listOf(true, false), profile.account.map { it.isActiveAccount })

        val parcel = Parcel.obtain()
        active.writeToParcel(parcel, 0)
        // Rewinds to the start before reading, since writing leaves the position at the end of the
        // data.
        parcel.setDataPosition(0)
        val copy = Account.CREATOR.createFromParcel(parcel)
        // Expected values come first, the copy's fields second, in the same order, including both
        // booleans.
        assertEquals(listOf("Main St", "Manager", "urn:site:1", active.facilityLink, active.activationLink, false, true),
                listOf(copy.name, copy.roleName, copy.urn, copy.facilityLink, copy.activationLink, copy.engageManaged, copy.isActiveAccount))
    }

    @Test
    fun tokensUseTheAuthServersNames() {
        val login = gson.fromJson("""{"id_token":"a.b.c","refresh_token":"r","access_token":"t"}""", LoginResponse::class.java)
        // The snake_case names of the auth server map onto the camelCase properties.
        assertEquals(listOf("a.b.c", "r", "t"), listOf(login.idToken, login.refreshToken, login.accessToken))
        // Serializing uses the same names, with grant_type first.
        assertEquals("""{"grant_type":"g","refresh_token":"r"}""", gson.toJson(RefreshTokenRequest("g", "r")))
    }

    @Test
    fun devicePagesCarryPagingAndPatchLinks() {
        val devices = listOf(AlWebDevice())
        // The X-Pagination header's JSON is parsed into pageInfo; its numbers are read back as
        // strings, so 40 becomes "40".
        val page = ResponseHolderMapper().apply(Response.success(devices, headersOf(
                "X-Pagination", """{"CurrentPage":1,"ItemsPerPage":40,"TotalItems":41}""",
                "X-Engage-PatchSet", "http://127.0.0.1:8080/api/devices/patch?since=5")))
        assertEquals("40", page.pageInfo!!.itemsPerPage)
        // The X-Engage-PatchSet value is kept verbatim as patchInfo.
        assertEquals("http://127.0.0.1:8080/api/devices/patch?since=5", page.patchInfo)
        // The response body list becomes the page's devices.
        assertEquals(devices, page.devices)

        val last = ResponseHolderMapper().apply(Response.success(devices))
        // Without the headers, patchInfo is an empty string and pageInfo is null.
        assertEquals("", last.patchInfo)
        assertEquals(null, last.pageInfo)
    }

    @Test
    fun deviceMetadataKeepsItsValuesThroughAParcel() {
        val profile = DeviceProfile().apply { baseType = "lock" }
        val metadata = AlWebDeviceMetadata("1.2.3", "privacy", "-71.06", "42.36", "5.9", "12.1", profile, "SN-1")
        val parcel = Parcel.obtain()
        metadata.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = AlWebDeviceMetadata.CREATOR.createFromParcel(parcel)
        // The nested device profile also survives the parcel, shown by its baseType.
        assertEquals(listOf("1.2.3", "privacy", "-71.06", "42.36", "5.9", "12.1", "lock", "SN-1"),
                listOf(copy.currentFirmwareVersion, copy.deviceMode, copy.longitude, copy.latitude, copy.lineVMain, copy.lineVPower, copy.dvcProfile?.baseType, copy.readerSerialNumber))
    }
}
