package com.telmetia.stingray.auth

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
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val repositoryModules = module {
    single { PrefsHelper(get()) }
    // All six constructor arguments are resolved lazily from any loaded module, so each must be
    // declared somewhere.
    single { DeviceRepository(get(), get(), get(), get(), get(), get()) }
    single { FirmwareApiRepository(get()) }
    single { UserRepository(get()) }
    single { GroupRepository(get()) }
    single { SitesRepository(get(), get()) }
    single { ConnectivityRepository() }
}

val utilityModules = module {
    // A factory, so every injection gets its own Gson instance.
    factory { Gson() }
}

val viewModelModules = module {
    // Callers must resolve with this exact qualifier string and pass latitude then longitude via
    // parametersOf, because the destructuring reads the parameters by position; a missing or
    // wrongly typed value fails at resolution.
    viewModel(named(SiteMapViewModel::class.qualifiedName + "1")) { (lat: Double, lng: Double) -> SiteMapViewModel(lat, lng) }
    viewModel { SitesViewModel() }
    viewModel { DeviceSettingsViewModel() }
    viewModel { CommissionLoadingViewModel() }
    viewModel { WifiExplainViewModel() }
    viewModel { WifiEndpointViewModel() }
    viewModel { FirmwareUpdateViewModel() }
    viewModel { KeyboardViewModel() }
    viewModel { CreateUserViewModel() }
}

val controllerModules = module {
    single { PermissionController() }
    single { SiteSurveyController() }
    // Koin calls getInstance() once, on first resolution, and keeps that result.
    single { DoorSyncController.getInstance() }
    single { DeviceListModel.getInstance() }
    single { SitesController() }
    single { DeviceSettingsController.getInstance() }
    single { CommissionController.getInstance() }
    single { GatewayLinkWizardController.getInstance() }
    single { WifiController.getInstance() }
    single { FirmwareUpdateController.getInstance() }
    single { DeviceListController.getInstance() }
}

val managerModules = module {
    single { ServiceManager() }
    single { FragmentManager() }
    single { SessionManager() }
    single { SecurityManager() }
}
