package com.telmetia.stingray.linkingdevices

import com.telmetia.stingray.Phone
import com.telmetia.stingray.await
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.orcalib.firmware.domain.FirmwareService
import com.telmetia.stingray.firmware.data.GatewayFirmwareDetailModel
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayFirmwareUpdateSelectionDialogViewModel
import com.telmetia.stubs.cloud.CloudServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 30: the firmware the gateway is to pass to its linked locks, chosen per lock model in the
 * selection dialog from the catalogue of the stand-in cloud.
 */
@RunWith(RobolectricTestRunner::class)
class GatewayFirmwareSelectionTest : Phone() {
    @Before
    fun signIn() {
        LoginService.login(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD, "phone-1").await()
    }

    @Test
    fun eachLinkedModelGetsTheFirmwareChosenForIt() {
        // The LE model of a gateway with an LE lock and an LE lock with BLE credentials.
        val le = GatewayFirmwareUpdateModel("LE locks", "LE", false, true, false).apply {
            gatewayFirmwareDetailList = arrayListOf(
                GatewayFirmwareDetailModel("le", "le", true), GatewayFirmwareDetailModel("leb", "leb", true))
        }
        val models = arrayListOf(le)
        val catalogue = FirmwareService.getFirmwareList("le").await()
        val dialog = GatewayFirmwareUpdateSelectionDialogViewModel(ApplicationProvider.getApplicationContext())
        dialog.configureView(Bundle().apply {
            putSerializable("sapphireFirmwares", ArrayList<Firmware>())
            putSerializable("nonSapphireFirmwares", catalogue)
            putSerializable("model", le.name)
        })
        shadowOf(Looper.getMainLooper()).idle()
        val (groups, titles) = dialog.getAdapterData().value!!
        assertEquals(2, titles.size)
        assertEquals(catalogue, groups[titles[1]])

        // Nothing chosen keeps OK disabled; a choice for "le" leaves the "leb" lock blank.
        assertFalse(dialog.onFirmwareSelected(hashMapOf()))
        val chosen = catalogue.first { it.version == "02.03.0001" }
        assertTrue(dialog.onFirmwareSelected(hashMapOf("le" to chosen)))
        dialog.okButton(models)

        assertTrue(le.isSelected)
        val (plain, ble) = le.gatewayFirmwareDetailList
        assertEquals("02.03.0001", plain.firmwareVersion)
        assertEquals(chosen.getLinkURL("self"), plain.firmwareLink)
        assertEquals("", ble.firmwareVersion)

        dialog.cancelButton(models)
        assertFalse(le.isSelected)
        assertEquals("", plain.firmwareVersion)
    }
}
