/*
 * Tests, under Robolectric with a plain Application, the view models behind the gateway
 * commissioning pages, driving them directly with no screen. Each test builds a view model,
 * records what it emits through LiveData or a stream, and checks those emissions and what is
 * written into the CommissionController singleton. The singleton is shared, so a test resets or
 * reads back its state within that test. Emissions sent through the main looper are seen only
 * after the looper is idled.
 */
package com.telmetia.stingray.commission

import android.app.Application
import android.os.Bundle
import android.os.Looper
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.data.parameters.gateway.GatewayDeviceInfo
import com.telmetia.blecore.data.parameters.EthernetConfig
import com.telmetia.blecore.data.parameters.gateway.GatewayRsiModeConfig
import com.telmetia.blecore.enums.HostProtocol
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.NumberPickerContent
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.presentation.ipconfiguration.CommissionIpBehindFirewallErrorType
import com.telmetia.stingray.commission.presentation.ipconfiguration.CommissionIpBehindFirewallField
import com.telmetia.stingray.commission.presentation.ipconfiguration.CommissionIpBehindFirewallValidationError
import com.telmetia.stingray.commission.presentation.ipconfiguration.CommissionIpBehindFirewallViewModel
import com.telmetia.stingray.commission.ui.gateway_device.rsi_configuration.CommissionGatewayRsiConfigurationViewModel
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayRsiCreateLinkViewModel
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 32: the gateway's RSI addresses and its IP-behind-firewall servers as the wizard pages take them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GatewayCommissionPagesTest {
    /**
     * Records each bundle passed to onWorkDoneGoNext, so a test can check what a page hands on to
     * the next page; going back and refresh do nothing.
     */
    private class Handler : WizardRefreshHandler {
        val next = mutableListOf<Bundle?>()
        override fun onWorkDoneGoNext(pData: Bundle?) { next.add(pData) }
        override fun onWorkDoneGoBack(pData: Bundle?) {}
        override fun refresh() {}
    }

    @Test
    fun rsiAddressesAreCheckedAndHandedToTheController() {
        // The view model writes the chosen mode and addresses into this singleton, and the later
        // assertions read them back from it.
        val controller = CommissionController.getInstance()
        val viewModel = CommissionGatewayRsiConfigurationViewModel(controller, GatewayRsiModeConfig(), FormatUtility())
        val errors = mutableListOf<Int>()
        viewModel.showError.observeForever { errors.add(it) }

        // "0" with "15" passes; a second value of 16 fails, and a first value above the second
        // fails, each sending one error id in that order.
        assertTrue(viewModel.validate("0", "15"))
        assertFalse(viewModel.validate("0", "16"))
        // Idling after each failing check lets its error reach the observer before the next check
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(viewModel.validate("9", "8"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(R.string.ui_invalidHighDoorValue, R.string.ui_invalidLowDow_highDoor_value), errors)

        viewModel.doWorkBeforeGoingNext(true, "1", "0", "15")
        assertEquals(GatewayDevice.GatewayMode.RsiMode, controller.gatewayMode)
        assertEquals("15", controller.gatewayRsiModeConfig.highDoor)
        assertEquals("1", controller.gatewayRsiModeConfig.rsdAddress)
    }

    @Test
    fun rsiAddressPickerListsEachAddressOnceWhenThePageIsShownAgain() {
        val viewModel = CommissionGatewayRsiConfigurationViewModel(CommissionController.getInstance(), GatewayRsiModeConfig(), FormatUtility())
        val pickers = mutableListOf<NumberPickerContent>()
        viewModel.showNumberPickerRS485.observeForever { pickers.add(it) }

        // the page's view is made again when the wizard comes back to it
        viewModel.onViewReady()
        // Calling onViewReady twice stands for the page's view being made again, so the assertion
        // below catches a picker list that grows with each call.
        viewModel.onViewReady()
        viewModel.onRs485AddressClick("1")
        shadowOf(Looper.getMainLooper()).idle()

        // "0" to "254" without the gateway's own "170"
        assertEquals(254, pickers.single().list.size)
        // The 255 values from "0" to "254", less the gateway's "170", give 254 entries; "1" stays
        // at index 1 because the removed "170" comes after it.
        assertEquals(1, pickers.single().startAddress)
    }

    @Test
    fun theRsiLinkPickerUnmovedGivesTheFirstDoorItShows() {
        // The range runs from 170 to 175. Since 170 is the gateway's own address, the picker
        // starts at 171, and left unmoved it selects 171.
        val rsi = GatewayRsiModeConfig().apply { lowDoor = "170"; highDoor = "175" }
        val config = GatewayConfigData().apply { gatewayDeviceInfo = GatewayDeviceInfo().apply { gatewayRsiModeConfig = rsi } }
        val viewModel = GatewayRsiCreateLinkViewModel(ApplicationProvider.getApplicationContext())
        viewModel.onCreateView(config)
        viewModel.onViewCreated()
        // onCreateView then onViewCreated follows a fragment's order; the idle lets the picker
        // data reach setUpNumberPickerLVData.
        shadowOf(Looper.getMainLooper()).idle()

        // the gateway's own 170 is not offered: the picker shows 171 first, and 171 is taken
        assertEquals("171", viewModel.setUpNumberPickerLVData.value!!.second!![0])
        assertEquals(171, viewModel.doorNumberSelected)
    }

    @Test
    fun behindFirewallServersAreValidatedPerFieldAndSavedAsIpClient() {
        // A fresh EthernetConfig keeps servers saved by an earlier test out of this one.
        CommissionController.getInstance().ethernetConfig = EthernetConfig()
        val viewModel = CommissionIpBehindFirewallViewModel()
        val errors = mutableListOf<CommissionIpBehindFirewallValidationError>()
        // Errors are collected from the view model's stream; this test checks them without idling
        // the looper.
        viewModel.getValidationError().subscribe { errors.add(it) }

        viewModel.onServerUrlTextChanged("https://gateway.example")
        // One validate call rejects the https server URL for its protocol format and the
        // still-empty CA URL as required, in that order.
        assertFalse(viewModel.validate())
        assertEquals(listOf(
            CommissionIpBehindFirewallValidationError(CommissionIpBehindFirewallField.SERVER_URL,
                CommissionIpBehindFirewallErrorType.INVALID_IP_SERVER_PROTOCOL_FORMAT),
            CommissionIpBehindFirewallValidationError(CommissionIpBehindFirewallField.CA_SERVER_URL,
                CommissionIpBehindFirewallErrorType.REQUIRED)), errors)

        // The surrounding spaces are trimmed before saving, as the saved ipServerURL shows; a wss
        // URL with a port passes.
        viewModel.onServerUrlTextChanged(" wss://gateway.example:443 ")
        viewModel.onCaServerUrlTextChanged("https://ca.example")
        assertTrue(viewModel.validate())
        val handler = Handler()
        // Saving writes to the controller's ethernetConfig and advances exactly once, putting the
        // host protocol in the bundle under "hostProtocol".
        viewModel.doWorkBeforeGoingNext(handler)

        val saved = CommissionController.getInstance().ethernetConfig
        assertEquals("wss://gateway.example:443", saved.ipServerURL)
        assertEquals("https://ca.example", saved.caServerURL)
        assertEquals(HostProtocol.IP_CLIENT, saved.getHostProtocol())
        assertEquals(HostProtocol.IP_CLIENT, handler.next.single()!!.getSerializable("hostProtocol"))
    }
}
