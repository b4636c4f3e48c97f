/*
 * Builds, for each device type, a new ArrayList of newly created fragments that make up the
 * commissioning wizard, in the order the screens appear. Most builders share one shape: an
 * optional turn-lever or barcode screen, a device list screen given a title string and a
 * DeviceTypeAdaptor name, confirmation, naming, then type-specific configuration screens. Each
 * list closes with progress and result screens, and every builder appends
 * CommissionFailureFragment2. Boolean parameters only add or swap single screens, so the positions
 * of the screens after them shift. Nothing is cached; each call creates fresh fragments.
 */
package com.telmetia.stingray.commission.utility

import androidx.fragment.app.Fragment

import com.telmetia.orcalib.common.mapper.DeviceTypeAdaptor
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.ui.CommissionCalibrateDpsFragment2
import com.telmetia.stingray.commission.ui.CommissionCompleteFragment2
import com.telmetia.stingray.commission.ui.CommissionWifiSecurityFragment
import com.telmetia.stingray.commission.ui.CommissionWizardBarcodeFragment
import com.telmetia.stingray.commission.ui.communicationmode.CommissionMt20wCommunicationModeFragment2
import com.telmetia.stingray.commission.ui.confirm_device.CommissionConfirmDeviceFragment2
import com.telmetia.stingray.commission.ui.failure.CommissionFailureFragment2
import com.telmetia.stingray.commission.ui.firmware.CommissionFirmwareUpdateInformationFragment2
import com.telmetia.stingray.commission.ui.firmware.CommissionFirmwareUpdateSoftApFragment2
import com.telmetia.stingray.commission.ui.gateway_device.communication_mode.CommissionGatewayCommunicationModeFragment2
import com.telmetia.stingray.commission.ui.gateway_device.ip_behind_firewall.CommissionGatewayIpBehindFirewallFragment2
import com.telmetia.stingray.commission.ui.gateway_device.ip_configuration.CommissionGatewayIpConfigurationFragment2
import com.telmetia.stingray.commission.ui.gateway_device.rsi_configuration.CommissionGatewayRsiConfigurationFragment2
import com.telmetia.stingray.commission.ui.hostconfig.CommissionHostConfigFragment2
import com.telmetia.stingray.commission.ui.ipconfiguration.CommissionIpBehindFirewallFragment
import com.telmetia.stingray.commission.ui.ipconfiguration.CommissionIpConfigurationFragment
import com.telmetia.stingray.commission.ui.lock_function.CommissionLockFunctionFragment2
import com.telmetia.stingray.commission.ui.mt20_device.CommissionVerifyWifiFragment2
import com.telmetia.stingray.commission.ui.needhelp.CommissionNeedHelpFragment2
import com.telmetia.stingray.commission.ui.progress.CommissionProgressFragment2
import com.telmetia.stingray.commission.ui.selectwifi.CommissionWifiListFragment2
import com.telmetia.stingray.commission.ui.setdevicename.CommissionDeviceNameFragment2
import com.telmetia.stingray.commission.ui.success.CommissionSuccessFragment2
import com.telmetia.stingray.commission.ui.turnlever.CommissionTurnLeverFragment
import com.telmetia.stingray.commission.ui.usbinstruction.CommissionUsbInstructionFragment2
import com.telmetia.stingray.common.ui.WizardAuxFragment2
import com.telmetia.stingray.common.ui.WizardHornFragment2
import com.telmetia.stingray.common.ui.WizardStrikeFragment2
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.ui.LockCommissionListFragment2
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment

/**
 * Builds the ordered list of commissioning wizard screens for each device type.
 */
class WizardFragmentsHelper(private val resourceProvider: ResourceProvider) {

    /**
     * Argos flow has DPS calibration between naming and wifi selection. It holds 10 screens, or 11
     * when requiresHostConfig is true.
     */
    fun getScreensForCommissionArgos(requiresHostConfig: Boolean):
            java.util.ArrayList<Fragment> {
        // A new list and new fragment instances are made on each call, so the returned ArrayList
        // can be changed by the caller without affecting later calls.
        val views = java.util.ArrayList<Fragment>()
        views.add(CommissionTurnLeverFragment.newInstance())
        // The list screen gets the Argos title and the DeviceTypeAdaptor.argos name as a string.
        // Every builder in this class passes false as the first argument.
        views.add(LockCommissionListFragment2.newInstance(false,
                resourceProvider.getString(R.string.ui_device_types_argos),
                DeviceTypeAdaptor.argos.toString()))
        views.add(CommissionConfirmDeviceFragment2.newInstance())
        views.add(CommissionDeviceNameFragment2.newInstance())
        views.add(CommissionCalibrateDpsFragment2.newInstance(
                R.layout.commission_calibrate_dps_fragment))
        views.add(CommissionWifiListFragment2.newInstance(
                R.layout.commission_wifi_list_fragment))
        views.add(CommissionWifiSecurityFragment.newInstance(
                R.layout.commission_wifi_network_details_fragment))
        // The host config screen sits after wifi security and before progress. Enabling it moves
        // progress, complete and failure one place later, for example failure from index 9 to
        // index 10.
        if (requiresHostConfig) {
            views.add(CommissionHostConfigFragment2.newInstance(
                    R.layout.commission_host_config_fragment))
        }
        views.add(CommissionProgressFragment2.newInstance())
        views.add(CommissionCompleteFragment2.newInstance())
        views.add(CommissionFailureFragment2.newInstance(
                R.layout.commission_failure_fragment))
        return views
    }

    /**
     * Control flow has no wifi or host config screens, and only its first screen depends on the
     * camera. With a camera it is a barcode scanner; without one it is a device list for
     * DeviceTypeAdaptor.jaguar with the control lock title. Either way the list has 6 screens.
     */
    fun getScreensForCommissionControl(isCameraAvailable: Boolean):
            java.util.ArrayList<Fragment> {
        val views = java.util.ArrayList<Fragment>()
        // Only index 0 changes type with isCameraAvailable, so the later screens keep the same
        // positions in both cases.
        if (isCameraAvailable) {
            views.add(CommissionWizardBarcodeFragment.newInstance(
                R.layout.fragment_barcode_scanner))
        } else {
            views.add(LockCommissionListFragment2.newInstance(false,
                    resourceProvider.getString(R.string.ui_device_types_control_lock),
                    DeviceTypeAdaptor.jaguar.toString()))
        }
        views.add(CommissionConfirmDeviceFragment2.newInstance())
        views.add(CommissionDeviceNameFragment2.newInstance())
        views.add(CommissionProgressFragment2.newInstance())
        views.add(CommissionCompleteFragment2.newInstance())
        views.add(CommissionFailureFragment2.newInstance(
                R.layout.commission_failure_fragment))
        return views
    }

    /**
     * Cte flow is like Argos without DPS calibration, adding strike, aux and horn wizard screens
     * after naming. It holds 12 screens, or 13 with host config.
     */
    fun getScreensForCommissionCte(requiresHostConfig: Boolean):
            java.util.ArrayList<Fragment> {
        val views = java.util.ArrayList<Fragment>()
        views.add(CommissionTurnLeverFragment.newInstance())
        views.add(LockCommissionListFragment2.newInstance(false,
                resourceProvider.getString(R.string.ui_device_types_cte),
                DeviceTypeAdaptor.cte.toString()))
        views.add(CommissionConfirmDeviceFragment2.newInstance())
        views.add(CommissionDeviceNameFragment2.newInstance())
        // Strike, aux and horn are added in this fixed order, ahead of wifi selection.
        views.add(WizardStrikeFragment2.newInstance())
        views.add(WizardAuxFragment2.newInstance())
        views.add(WizardHornFragment2.newInstance())
        views.add(CommissionWifiListFragment2.newInstance(
                R.layout.commission_wifi_list_fragment))
        views.add(CommissionWifiSecurityFragment.newInstance(
                R.layout.commission_wifi_network_details_fragment))
        // As in the other flag-taking builders, host config goes after wifi security, pushing
        // progress, complete and failure back by one.
        if (requiresHostConfig) {
            views.add(CommissionHostConfigFragment2.newInstance(
                    R.layout.commission_host_config_fragment))
        }
        views.add(CommissionProgressFragment2.newInstance())
        views.add(CommissionCompleteFragment2.newInstance())
        views.add(CommissionFailureFragment2.newInstance(
                R.layout.commission_failure_fragment))
        return views
    }

    /**
     * Gateway flow takes no flags and always holds 10 screens. Naming is followed by communication
     * mode, RSI configuration, IP configuration and IP-behind-firewall screens, each created with
     * its own layout resource. There is no turn-lever screen.
     */
    fun getScreensForCommissionGateway(): java.util.ArrayList<Fragment> {
        val views = java.util.ArrayList<Fragment>()
        views.add(LockCommissionListFragment2.newInstance(
                false,
                resourceProvider.getString(R.string.ui_device_types_gateway),
                DeviceTypeAdaptor.gateway.toString()
        ))
        views.add(CommissionConfirmDeviceFragment2.newInstance())
        views.add(CommissionDeviceNameFragment2.newInstance())
        views.add(CommissionGatewayCommunicationModeFragment2.newInstance(
                R.layout.commission_gateway_communication_mode_fragment))
        views.add(CommissionGatewayRsiConfigurationFragment2.newInstance(
                R.layout.commission_gateway_rsi_configuration_fragment))
        views.add(CommissionGatewayIpConfigurationFragment2.newInstance(
                R.layout.commission_gateway_ip_configuration_fragment))
        views.add(CommissionGatewayIpBehindFirewallFragment2.newInstance(
                R.layout.commission_gateway_ip_behind_firewall_fragment))
        views.add(CommissionProgressFragment2.newInstance())
        views.add(CommissionCompleteFragment2.newInstance())
        views.add(CommissionFailureFragment2.newInstance(
                R.layout.commission_failure_fragment))
        return views
    }

    /**
     * Le flow runs turn lever, a list of DeviceTypeAdaptor.marlin devices, confirm, name and lock
     * function. The shared wifi, optional host config and closing screens follow, for 10 screens,
     * or 11 with host config.
     */
    fun getScreensForCommissionLe(requiresHostConfig: Boolean):
            java.util.ArrayList<Fragment> {
        val views = java.util.ArrayList<Fragment>()
        views.add(CommissionTurnLeverFragment.newInstance())
        views.add(LockCommissionListFragment2.newInstance(false,
                resourceProvider.getString(R.string.select_le_lock_label),
                DeviceTypeAdaptor.marlin.toString()))
        views.add(CommissionConfirmDeviceFragment2.newInstance())
        views.add(CommissionDeviceNameFragment2.newInstance())
        views.add(CommissionLockFunctionFragment2.newInstance())
        views.add(CommissionWifiListFragment2.newInstance(
                R.layout.commission_wifi_list_fragment))
        views.add(CommissionWifiSecurityFragment.newInstance(
                R.layout.commission_wifi_network_details_fragment))
        if (requiresHostConfig) {
            views.add(CommissionHostConfigFragment2.newInstance(
                    R.layout.commission_host_config_fragment))
        }
        views.add(CommissionProgressFragment2.newInstance())
        views.add(CommissionCompleteFragment2.newInstance())
        views.add(CommissionFailureFragment2.newInstance(
                R.layout.commission_failure_fragment))
        return views
    }

    /**
     * Mt20w flow differs most: it has no turn lever and no naming screen, and a communication mode
     * screen follows confirmation. After progress come wifi verification,
     * CommissionSuccessFragment2 in place of CommissionCompleteFragment2, USB instructions,
     * failure and need-help. It holds 11 screens, or 12 with host config.
     */
    fun getScreensForCommissionMt20w(requiresHostConfig: Boolean):
            java.util.ArrayList<Fragment> {
        val views = java.util.ArrayList<Fragment>()
        views.add(LockCommissionListFragment2.newInstance(
                false,
                resourceProvider.getString(R.string.select_mt20w_reader_label),
                DeviceTypeAdaptor.krill.toString()
        ))
        views.add(CommissionConfirmDeviceFragment2.newInstance())
        views.add(CommissionMt20wCommunicationModeFragment2.newInstance(
                R.layout.commission_mt20w_communication_mode_fragment))
        views.add(CommissionWifiListFragment2.newInstance(
                R.layout.commission_wifi_list_fragment))
        views.add(CommissionWifiSecurityFragment.newInstance(
                R.layout.commission_wifi_network_details_fragment))
        // Here host config moves verification, success, USB instructions, failure and need-help
        // one place later.
        if (requiresHostConfig) {
            views.add(CommissionHostConfigFragment2.newInstance(
                    R.layout.commission_host_config_fragment))
        }
        views.add(CommissionProgressFragment2.newInstance())
        views.add(CommissionVerifyWifiFragment2.newInstance(
                R.layout.commission_verify_wifi_fragment))
        views.add(CommissionSuccessFragment2.newInstance())
        views.add(CommissionUsbInstructionFragment2.newInstance())
        // Failure is second to last here, followed by CommissionNeedHelpFragment2; in every other
        // builder in this class it is the last screen.
        views.add(CommissionFailureFragment2.newInstance(
                R.layout.commission_failure_fragment))
        views.add(CommissionNeedHelpFragment2.newInstance(
                R.layout.commission_need_help_fragment))
        return views
    }

    /**
     * Nde flow is the longest in this class. It is Argos-like with both DPS calibration and lock
     * function, plus three firmware screens between progress and complete. It holds 14 screens, or
     * 15 with host config.
     */
    fun getScreensForCommissionNde(requiresHostConfig: Boolean):
            java.util.ArrayList<Fragment> {
        val views = java.util.ArrayList<Fragment>()
        views.add(CommissionTurnLeverFragment.newInstance())
        views.add(LockCommissionListFragment2.newInstance(false,
                resourceProvider.getString(R.string.select_nde_lock_label),
                DeviceTypeAdaptor.swordfish.toString()))
        views.add(CommissionConfirmDeviceFragment2.newInstance())
        views.add(CommissionDeviceNameFragment2.newInstance())
        views.add(CommissionCalibrateDpsFragment2.newInstance(
                R.layout.commission_calibrate_dps_fragment))
        views.add(CommissionLockFunctionFragment2.newInstance())
        views.add(CommissionWifiListFragment2.newInstance(
                R.layout.commission_wifi_list_fragment))
        views.add(CommissionWifiSecurityFragment.newInstance(
                R.layout.commission_wifi_network_details_fragment))
        if (requiresHostConfig) {
            views.add(CommissionHostConfigFragment2.newInstance(
                    R.layout.commission_host_config_fragment))
        }
        views.add(CommissionProgressFragment2.newInstance())
        views.add(CommissionFirmwareUpdateInformationFragment2.newInstance(
                R.layout.commission_firmware_update_information_fragment))
        // The soft-AP screen is built with the same firmware update information layout as the
        // screen before it, not one of its own.
        views.add(CommissionFirmwareUpdateSoftApFragment2.newInstance(
                R.layout.commission_firmware_update_information_fragment))
        // Unlike the other screens, this one comes from the firmware UI package and is created
        // with true instead of a layout resource.
        views.add(FirmwareUpdateFragment.newInstance(true))
        views.add(CommissionCompleteFragment2.newInstance())
        views.add(CommissionFailureFragment2.newInstance(
                R.layout.commission_failure_fragment))
        return views
    }

    /**
     * Rc05 flow takes no flags and always holds 8 screens. After naming come IP configuration and
     * IP-behind-firewall screens, taken from the ipconfiguration package rather than the gateway
     * classes.
     */
    fun getScreensForCommissionRc05(): java.util.ArrayList<Fragment> {
        val views = java.util.ArrayList<Fragment>()
        views.add(LockCommissionListFragment2.newInstance(false,
                resourceProvider.getString(R.string.ui_device_types_rc05),
                DeviceTypeAdaptor.rc05.toString()))
        views.add(CommissionConfirmDeviceFragment2.newInstance())
        views.add(CommissionDeviceNameFragment2.newInstance())
        views.add(CommissionIpConfigurationFragment.newInstance(
                R.layout.commission_ip_configuration_fragment))
        views.add(CommissionIpBehindFirewallFragment.newInstance(
                R.layout.commission_ip_behind_firewall_fragment))
        views.add(CommissionProgressFragment2.newInstance())
        views.add(CommissionCompleteFragment2.newInstance())
        views.add(CommissionFailureFragment2.newInstance(
                R.layout.commission_failure_fragment))
        return views
    }

    /**
     * Topaz flow holds 6 screens with nothing between naming and progress, as short as the Control
     * flow.
     */
    fun getScreensForCommissionTopaz(): java.util.ArrayList<Fragment> {
        val views = java.util.ArrayList<Fragment>()
        views.add(LockCommissionListFragment2.newInstance(false,
                resourceProvider.getString(R.string.ui_device_types_topaz),
                DeviceTypeAdaptor.topaz.toString()))
        views.add(CommissionConfirmDeviceFragment2.newInstance())
        views.add(CommissionDeviceNameFragment2.newInstance())
        views.add(CommissionProgressFragment2.newInstance())
        views.add(CommissionCompleteFragment2.newInstance())
        views.add(CommissionFailureFragment2.newInstance(
                R.layout.commission_failure_fragment))
        return views
    }

    /**
     * Uwe flow runs turn lever, a list of DeviceTypeAdaptor.uwe devices, confirm, name and lock
     * function, then progress, complete and failure. It has no wifi or host config screens and
     * holds 8 screens.
     */
    fun getScreensForCommissionUwe(): java.util.ArrayList<Fragment> {
        val views = java.util.ArrayList<Fragment>()
        views.add(CommissionTurnLeverFragment.newInstance())
        views.add(LockCommissionListFragment2.newInstance(false,
                resourceProvider.getString(R.string.select_xe360_device_label),
                DeviceTypeAdaptor.uwe.toString()))
        views.add(CommissionConfirmDeviceFragment2.newInstance())
        views.add(CommissionDeviceNameFragment2.newInstance())
        views.add(CommissionLockFunctionFragment2.newInstance())
        views.add(CommissionProgressFragment2.newInstance())
        views.add(CommissionCompleteFragment2.newInstance())
        views.add(CommissionFailureFragment2.newInstance(
                R.layout.commission_failure_fragment))
        return views
    }
}
