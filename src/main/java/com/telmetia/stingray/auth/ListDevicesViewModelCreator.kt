/*
 * Assembles a ListDevicesViewModel from three sources: one caller-supplied ListDevicesManager,
 * values computed when the view model is created, and dependencies taken from the Koin scope. All
 * of these are gathered into locals first and then passed by position, so the order of the call's
 * arguments must follow the constructor's parameter order.
 */
package com.telmetia.stingray.auth

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.analytics.AnalyticsUtility
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.common.utility.Installation
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.ListDevicesManager
import com.telmetia.stingray.device.domain.ListDevicesRepository
import com.telmetia.stingray.device.presentation.ListDevicesViewModel
import com.telmetia.stingray.user.utility.AlAccountSettings
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Requesting this view model without a ListDevicesManager parameter leaves component1() with
 * nothing to return. The cloud id comes from Installation using the Android context. Notifications
 * are allowed only when isNonEngageManaged() returns false, and that check is read once here. The
 * link validator is resolved by the name linkValidator.
 */
val ListDevicesViewModelCreator:
        Function2<Scope, DefinitionParameters, ListDevicesViewModel> = { scope, params ->
    // The manager is the first parameter supplied by the caller
    val ldm: ListDevicesManager = params.component1()
    val context: EngageApplication.Companion = scope.get()
    val cloudId: String = Installation.getUniqueId(scope.androidContext())
    val allowNotifications: Boolean = !AlAccountSettings.isNonEngageManaged()
    val dlm: DeviceListModel = scope.get()
    val dlc: DeviceListController = scope.get()
    val rp: ResourceProvider = scope.get()
    val au: AnalyticsUtility = scope.get()
    val validator: Validator<AlWebDevice> = scope.get(named("linkValidator"))
    val dataHolder: ListDevicesRepository = scope.get()

    ListDevicesViewModel(
        context,
        cloudId,
        allowNotifications,
        dlm,
        dlc,
        ldm,
        rp,
        au,
        validator,
        dataHolder
    )
}
