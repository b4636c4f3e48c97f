/*
 * Sets up the app's Koin dependency graph as four module values, which the app's startup must load
 * before anything is injected. viewModelModules maps each view model type to a factory that hands
 * construction to a matching definition function, and some entries forward the parameters a caller
 * supplies. controllerModules holds one shared instance per started Koin application of each
 * controller and of the device list model. utilityModules and managerModules fill themselves
 * through helper calls that receive the module under construction, and utilityModules also
 * provides Gson. Koin resolves definitions only when they are requested, so a definition may
 * depend on a type from another of these modules as long as all of them are loaded.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.audit.domain.AuditsChildFragmentViewModel
import com.telmetia.stingray.audit.domain.AuditsViewModel
import com.telmetia.stingray.auth.presentation.ChangePasswordViewModel
import com.telmetia.stingray.auth.presentation.CreateAccountSiteViewModel
import com.telmetia.stingray.auth.ui.signup.eula.EulaViewModel
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerPrintViewModel
import com.telmetia.stingray.auth.ui.signup.password.CreateAccountPasswordViewModel
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserViewModel
import com.telmetia.stingray.commission.presentation.CommissionCompleteViewModel
import com.telmetia.stingray.commission.presentation.CommissionViewModel
import com.telmetia.stingray.commission.presentation.settings_prompt.SiteSettingsPromptViewModel
import com.telmetia.stingray.commission.ui.communicationmode.CommissionMt20wCommunicationModeViewModel
import com.telmetia.stingray.commission.ui.confirm_device.CommissionConfirmDeviceViewModel
import com.telmetia.stingray.commission.ui.failure.CommissionFailureViewModel
import com.telmetia.stingray.commission.ui.firmware.CommissionFirmwareUpdateInformationViewModel
import com.telmetia.stingray.commission.ui.firmware.CommissionFirmwareUpdateSoftApViewModel
import com.telmetia.stingray.commission.ui.gateway_device.ip_behind_firewall.CommissionGatewayIpBehindFirewallViewModel
import com.telmetia.stingray.commission.ui.gateway_device.ip_configuration.CommissionGatewayIpConfigurationViewModel
import com.telmetia.stingray.commission.ui.gateway_device.rsi_configuration.CommissionGatewayRsiConfigurationViewModel
import com.telmetia.stingray.commission.ui.hostconfig.CommissionHostConfigViewModel
import com.telmetia.stingray.commission.ui.lock_function.CommissionLockFunctionViewModel
import com.telmetia.stingray.commission.ui.needhelp.CommissionNeedHelpViewModel
import com.telmetia.stingray.commission.ui.needhelp.WebViewViewModel
import com.telmetia.stingray.commission.ui.progress.CommissionProgressViewModel
import com.telmetia.stingray.commission.ui.selectdevicetype.SelectDeviceTypesViewModel
import com.telmetia.stingray.commission.ui.selectwifi.CommissionWifiListViewModel
import com.telmetia.stingray.commission.ui.setdevicename.CommissionDeviceNameViewModel
import com.telmetia.stingray.commission.ui.success.CommissionSuccessViewModel
import com.telmetia.stingray.commission.ui.turnlever.CommissionTurnLeverViewModel
import com.telmetia.stingray.commission.ui.usbinstruction.CommissionUsbInstructionViewModel
import com.telmetia.stingray.common.presentation.WizardCteComponentsViewModel
import com.telmetia.stingray.device.devicedetails.DeviceDetailsViewModel
import com.telmetia.stingray.device.domain.GatewayIpConfigurationViewModel
import com.telmetia.stingray.device.domain.GatewayRSIConfigurationViewModel
import com.telmetia.stingray.device.holidays.HolidaysViewModel
import com.telmetia.stingray.device.presentation.AllDevicesViewModel
import com.telmetia.stingray.device.presentation.AllPendingViewModel
import com.telmetia.stingray.device.presentation.DevicesToUserAccessViewModel
import com.telmetia.stingray.device.presentation.HostConfigurationViewModel
import com.telmetia.stingray.device.presentation.InRangeViewModel
import com.telmetia.stingray.device.presentation.ListDevicesViewModel
import com.telmetia.stingray.device.presentation.ListLocksViewModel
import com.telmetia.stingray.device.presentation.LockCommissionListViewModel
import com.telmetia.stingray.device.schedule.ScheduleViewModel
import com.telmetia.stingray.device.sitesurvey.SiteSurveyViewModel
import com.telmetia.stingray.device.users.UsersToDevicesViewModel
import com.telmetia.stingray.device.wifi.WifiConfigurationViewModel
import com.telmetia.stingray.device.wifi.WifiConnectionTestViewModel
import com.telmetia.stingray.device.wifi.WifiListDialogViewModel
import com.telmetia.stingray.firmware.FirmwareViewModel
import com.telmetia.stingray.firmware.presentation.FirmwareUpdateViewModel
import com.telmetia.stingray.firmware.viewmodels.FirmwareUpdateSoftAPViewModel
import com.telmetia.stingray.firmware.viewmodels.FirmwareUpdateSoftAPWifiViewModel
import com.telmetia.stingray.linkingdevices.viewmodels.GateWayLinkingProgressViewModel
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayFirmwareUpdateSelectionDialogViewModel
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayIpScannedListViewModel
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayLinkModeInstructionsViewModel
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayLinkWizardCompletionViewModel
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayManageLinkedDevicesViewModel
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayRsiCreateLinkViewModel
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayRsiDoorNumberViewModel
import com.telmetia.stingray.myteam.presentation.MyTeamListViewModel
import com.telmetia.stingray.site.presentation.ControlTypeViewModel
import com.telmetia.stingray.site.presentation.CteTypeViewModel
import com.telmetia.stingray.site.presentation.LeTypeViewModel
import com.telmetia.stingray.site.presentation.NdeTypeViewModel
import com.telmetia.stingray.site.presentation.RmRuTypeViewModel
import com.telmetia.stingray.site.presentation.SiteDetailViewModel
import com.telmetia.stingray.site.presentation.SiteDeviceDefaultsViewModel
import com.telmetia.stingray.site.presentation.SiteReaderSettingsViewModel
import com.telmetia.stingray.site.presentation.SiteSoftwareOptionsViewModel
import com.telmetia.stingray.site.presentation.TopazTypeViewModel
import com.telmetia.stingray.site.presentation.XE360TypeViewModel
import com.telmetia.stingray.user.MyAccountWebViewModel
import com.telmetia.stingray.user.presentation.AddEditUserViewModel2
import com.telmetia.stingray.user.presentation.CredentialDetailViewModel
import com.telmetia.stingray.user.presentation.CredentialListViewModel
import com.telmetia.stingray.user.presentation.MyAccountDetailViewModel
import com.telmetia.stingray.user.presentation.ReaderListViewModel
import com.telmetia.stingray.user.presentation.UsersListViewModel
import com.telmetia.stingray.user.ui.accountdelete.AccountDeleteViewModel

import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.domain.GatewayLinkWizardController
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.sitesurvey.SiteSurveyController
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import com.telmetia.stingray.site.domain.SitesController
import com.google.gson.Gson
import org.koin.dsl.module

/**
 * Every entry here uses factory, so each injection or lookup of a view model builds a new object
 * and Koin caches nothing. Keeping one instance across a screen's recreation is left to whatever
 * holds the returned object.
 */
val viewModelModules = module {
    // Definitions called with empty parentheses receive none of the parameters a caller passes
    // through parametersOf. Those view models can therefore only be built from what the definition
    // function itself resolves or creates.
    factory<UsersListViewModel> { usersListViewModelDefinition() }
    factory<AddEditUserViewModel2> { addEditUserViewModel2Definition() }
    factory<CredentialListViewModel> { credentialListViewModelDefinition() }
    // Here `it` is the ParametersHolder that Koin passes into the lambda, and forwarding it lets
    // the caller supply runtime values through parametersOf. Whatever the definition reads from it
    // must have been supplied by the caller. Otherwise resolution throws at the moment of the
    // read, not when the app starts.
    factory<DevicesToUserAccessViewModel> { devicesToUserAccessViewModelDefinition(it) }
    factory<ReaderListViewModel> { readerListViewModelDefinition() }
    factory<CredentialDetailViewModel> { credentialDetailViewModelDefinition() }
    factory<MyAccountWebViewModel> { myAccountWebViewModelDefinition() }
    factory<MyTeamListViewModel> { myTeamListViewModelDefinition() }
    factory<MyAccountDetailViewModel> { myAccountDetailViewModelDefinition(it) }
    factory<ChangePasswordViewModel> { changePasswordViewModelDefinition() }
    factory<ListLocksViewModel> { listLocksViewModelDefinition(it) }
    factory<ListDevicesViewModel> { listDevicesViewModelDefinition(it) }
    factory<InRangeViewModel> { inRangeViewModelDefinition() }
    factory<AllPendingViewModel> { allPendingViewModelDefinition() }
    factory<AllDevicesViewModel> { allDevicesViewModelDefinition() }
    // LoginViewModel has no import, and this file has no star imports, so it resolves to a class
    // declared in this same package.
    factory<LoginViewModel> { loginViewModelDefinition() }
    factory<EulaViewModel> { eulaViewModelDefinition() }
    factory<CreateAccountUserViewModel> { createAccountUserViewModelDefinition() }
    factory<CreateAccountPasswordViewModel> { createAccountPasswordViewModelDefinition() }
    factory<CreateAccountRegisterFingerPrintViewModel> { createAccountRegisterFingerPrintViewModelDefinition() }
    factory<AccountDeleteViewModel> { accountDeleteViewModelDefinition() }
    factory<ScheduleViewModel> { scheduleViewModelDefinition() }
    factory<HolidaysViewModel> { holidaysViewModelDefinition() }
    factory<FirmwareViewModel> { firmwareViewModelDefinition() }
    factory<FirmwareUpdateSoftAPViewModel> { firmwareUpdateSoftAPViewModelDefinition() }
    factory<FirmwareUpdateSoftAPWifiViewModel> { firmwareUpdateSoftAPWifiViewModelDefinition() }
    factory<AuditsViewModel> { auditsViewModelDefinition() }
    factory<AuditsChildFragmentViewModel> { auditsChildFragmentViewModelDefinition() }
    factory<UsersToDevicesViewModel> { usersToDevicesViewModelDefinition() }
    factory<GatewayIpConfigurationViewModel> { gatewayIpConfigurationViewModelDefinition() }
    factory<GatewayRSIConfigurationViewModel> { gatewayRSIConfigurationViewModelDefinition() }
    factory<DeviceDetailsViewModel> { deviceDetailsViewModelDefinition() }
    factory<WifiListDialogViewModel> { wifiListDialogViewModelDefinition() }
    factory<WifiConfigurationViewModel> { wifiConfigurationViewModelDefinition() }
    factory<WifiConnectionTestViewModel> { wifiConnectionTestViewModelDefinition() }
    factory<SiteSurveyViewModel> { siteSurveyViewModelDefinition() }
    factory<GatewayRsiDoorNumberViewModel> { gatewayRsiDoorNumberViewModelDefinition() }
    factory<GatewayLinkModeInstructionsViewModel> { gatewayLinkModeInstructionsViewModelDefinition() }
    factory<GateWayLinkingProgressViewModel> { gateWayLinkingProgressViewModelDefinition() }
    factory<GatewayLinkWizardCompletionViewModel> { gatewayLinkWizardCompletionViewModelDefinition() }
    factory<GatewayRsiCreateLinkViewModel> { gatewayRsiCreateLinkViewModelDefinition() }
    factory<GatewayIpScannedListViewModel> { gatewayIpScannedListViewModelDefinition() }
    factory<GatewayManageLinkedDevicesViewModel> { gatewayManageLinkedDevicesViewModelDefinition() }
    factory<GatewayFirmwareUpdateSelectionDialogViewModel> { gatewayFirmwareUpdateSelectionDialogViewModelDefinition() }
    factory<CommissionCompleteViewModel> { commissionCompleteViewModelDefinition() }
    factory<CreateAccountSiteViewModel> { createAccountSiteViewModelDefinition(it) }
    factory<SiteDetailViewModel> { siteDetailViewModelDefinition(it) }
    factory<SiteSoftwareOptionsViewModel> { siteSoftwareOptionsViewModelDefinition() }
    factory<HostConfigurationViewModel> { hostConfigurationViewModelDefinition(it) }
    factory<SiteReaderSettingsViewModel> { siteReaderSettingsViewModelDefinition(it) }
    factory<SiteDeviceDefaultsViewModel> { siteDeviceDefaultsViewModelDefinition() }
    // All seven type view models from here through RmRuTypeViewModel forward parameters, so each
    // caller must pass the values their definitions read. Changing one of these entries to empty
    // parentheses would silently drop whatever the caller supplied.
    factory<ControlTypeViewModel> { controlTypeViewModelDefinition(it) }
    factory<CteTypeViewModel> { cteTypeViewModelDefinition(it) }
    factory<LeTypeViewModel> { leTypeViewModelDefinition(it) }
    factory<NdeTypeViewModel> { ndeTypeViewModelDefinition(it) }
    factory<TopazTypeViewModel> { topazTypeViewModelDefinition(it) }
    factory<XE360TypeViewModel> { xE360TypeViewModelDefinition(it) }
    factory<RmRuTypeViewModel> { rmRuTypeViewModelDefinition(it) }
    factory<SelectDeviceTypesViewModel> { selectDeviceTypesViewModelDefinition() }
    factory<CommissionTurnLeverViewModel> { commissionTurnLeverViewModelDefinition() }
    factory<SiteSettingsPromptViewModel> { siteSettingsPromptViewModelDefinition(it) }
    factory<LockCommissionListViewModel> { lockCommissionListViewModelDefinition() }
    factory<CommissionConfirmDeviceViewModel> { commissionConfirmDeviceViewModelDefinition() }
    factory<CommissionDeviceNameViewModel> { commissionDeviceNameViewModelDefinition() }
    factory<CommissionFailureViewModel> { commissionFailureViewModelDefinition() }
    factory<CommissionLockFunctionViewModel> { commissionLockFunctionViewModelDefinition() }
    factory<CommissionProgressViewModel> { commissionProgressViewModelDefinition() }
    factory<CommissionWifiListViewModel> { commissionWifiListViewModelDefinition() }
    factory<CommissionFirmwareUpdateInformationViewModel> { commissionFirmwareUpdateInformationViewModelDefinition(it) }
    factory<CommissionFirmwareUpdateSoftApViewModel> { commissionFirmwareUpdateSoftApViewModelDefinition(it) }
    factory<FirmwareUpdateViewModel> { firmwareUpdateViewModelDefinition() }
    factory<CommissionMt20wCommunicationModeViewModel> { commissionMt20wCommunicationModeViewModelDefinition() }
    factory<CommissionHostConfigViewModel> { commissionHostConfigViewModelDefinition() }
    factory<CommissionSuccessViewModel> { commissionSuccessViewModelDefinition() }
    factory<CommissionUsbInstructionViewModel> { commissionUsbInstructionViewModelDefinition() }
    factory<WizardCteComponentsViewModel> { wizardCteComponentsViewModelDefinition() }
    factory<CommissionNeedHelpViewModel> { commissionNeedHelpViewModelDefinition() }
    factory<WebViewViewModel> { webViewViewModelDefinition() }
    factory<CommissionGatewayRsiConfigurationViewModel> { commissionGatewayRsiConfigurationViewModelDefinition() }
    factory<CommissionGatewayIpConfigurationViewModel> { commissionGatewayIpConfigurationViewModelDefinition() }
    factory<CommissionGatewayIpBehindFirewallViewModel> { commissionGatewayIpBehindFirewallViewModelDefinition() }
    // Each binding is keyed by the explicit type argument, so adding a view model means adding a
    // line here. A type with no entry compiles fine and only fails with a Koin error when it is
    // requested.
    factory<CommissionViewModel> { commissionViewModelDefinition() }
}

val utilityModules = module {
    // The helper receives the Module that is being built, so any definitions it declares are added
    // to utilityModules next to the Gson factory below. module runs this lambda once, when the
    // top-level value is initialised.
    UtilityModuleDefinition(this)
    // With no type argument, the binding is keyed by the inferred type Gson. Because this is a
    // factory, every request gets a fresh Gson, and a setting applied to one injected instance
    // does not carry over to another.
    factory { Gson() }
}

/**
 * Each single here is created lazily on its first request, since none is marked createdAtStart.
 * The same object is then returned for every later request within that Koin application.
 */
val controllerModules = module {
    // Controllers built with a plain constructor here, namely PermissionController,
    // SiteSurveyController and SitesController, exist as shared instances only through Koin.
    // Constructing one directly elsewhere produces a separate object from the injected one.
    single { PermissionController() }
    single { SiteSurveyController() }
    // For entries that wrap getInstance(), Koin calls getInstance() at most once, on first
    // request, and caches whatever it returns. Code that calls getInstance() directly gets
    // whatever that method returns at that moment. That object matches the injected one only if
    // getInstance keeps returning the same instance.
    single { DoorSyncController.getInstance() }
    // DeviceListModel is registered with the controllers as a single, so every consumer that
    // injects it through Koin sees the same model object.
    single { DeviceListModel.getInstance() }
    single { SitesController() }
    single { DeviceSettingsController.getInstance() }
    single { CommissionController.getInstance() }
    single { GatewayLinkWizardController.getInstance() }
    single { WifiController.getInstance() }
    single { FirmwareUpdateController.getInstance() }
    single { DeviceListController.getInstance() }
}

/**
 * managerModules is filled entirely by ManagerModule, which is handed the Module receiver. Its
 * definitions become resolvable only once this module value is loaded together with the others.
 */
val managerModules = module { ManagerModule(this) }
