package com.telmetia.stingray.linkingdevices

import com.telmetia.stingray.Phone
import com.telmetia.stingray.until
import com.telmetia.stingray.await
import com.telmetia.blecore.data.parameters.gateway.LinkedDeviceReadData
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayManageLinkedDevicesViewModel
import com.telmetia.stubs.cloud.CloudServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 26: the linked devices of a gateway grouped into firmware models, and the firmware of one
 * model fetched from the stand-in cloud and chosen.
 */
@RunWith(RobolectricTestRunner::class)
class GatewayFirmwareTest : Phone() {
    @Before
    fun signIn() {
        LoginService.login(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD, "phone-1").await()
    }

    private fun linked(vararg models: String): ArrayList<LinkedDeviceReadData> =
        LinkedDeviceReadData.fromJson(models.mapIndexed { i, m -> """{"modelType":"$m","linkId":"0$i"}""" }
            .joinToString(",", "[", "]"))

    @Test
    fun linkedDevicesAreGroupedAndAModelsFirmwareIsFetchedAndChosen() {
        val viewModel = GatewayManageLinkedDevicesViewModel(app)
        viewModel.linkedDevices = linked("controlb", "nde", "control")

        val models = viewModel.generateModelsList()

        // Control, LE, NDE, Argos, CTE; the control generations keep their own firmware model.
        assertEquals(5, models.size)
        assertEquals(listOf("controlb" to "be467b", "control" to "be467"),
            models[0].gatewayFirmwareDetailList.map { it.gatewayModel to it.orcaModel })
        assertTrue(models[0].isLinked)
        assertFalse(models[1].isLinked)
        val nde = models[2].gatewayFirmwareDetailList.single()

        viewModel.getFirmwaresForSelectedModelType(nde.orcaModel, nde.gatewayModel, nde)
        until("the selection dialog") { viewModel.showSelectionDialog.value != null }

        assertEquals("nde" to nde, viewModel.showSelectionDialog.value)
        val offered = viewModel.getFirmwareDownloadsList(nde)!!
        assertEquals(listOf("01.00.0010", "01.01.0004"), offered.map { it.version }.sorted())

        val chosen = offered.first { it.version == "01.00.0010" }
        viewModel.updateDeviceList(chosen.version, chosen.getLinkURL("self"), "nde")

        assertTrue(models[2].isSelected)
        assertEquals("01.00.0010", nde.firmwareVersion)
        assertEquals(chosen.getLinkURL("self"), nde.firmwareLink)
    }
}
