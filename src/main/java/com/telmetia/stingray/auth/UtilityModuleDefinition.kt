package com.telmetia.stingray.auth

import android.content.Context
import com.telmetia.blecore.data.parameters.gateway.GatewayRsiModeConfig
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BuildConfig
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.analytics.AccountAnalytics
import com.telmetia.stingray.analytics.AnalyticsUtility
import com.telmetia.stingray.analytics.AuditAnalytics
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.commission.ui.firmware.FirmwareUpdateManager
import com.telmetia.stingray.commission.ui.hostconfig.HostConfigManager
import com.telmetia.stingray.commission.ui.selectwifi.CommissionWifiListManager
import com.telmetia.stingray.commission.utility.CommissionExceptionUtility
import com.telmetia.stingray.commission.utility.WizardFragmentsHelper
import com.telmetia.stingray.common.utility.CollectionValidator
import com.telmetia.stingray.common.utility.DispatcherProvider
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.LocationUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.device.utility.DeviceHelper
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility
import com.telmetia.stingray.site.utility.DeviceSettingsUtility
import com.telmetia.stingray.site.utility.FieldMatcher
import com.telmetia.stingray.user.domain.SitesManager
import com.telmetia.stingray.user.utility.AlAccountSettings

import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * Implements (Module) -> Unit so this object can be passed wherever a module-building function is
 * accepted. invoke only registers definitions, and Koin builds each single lazily on its first
 * request.
 */
object UtilityModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {

        // Most validators share the Validator type, so consumers must ask for the exact qualifier
        // string. An unqualified Validator lookup has no matching definition.
        with (module) {

            //validators
            single<Validator>(named("common.utility.field.validator")) { FieldValidator() }
            single<Validator>(named("auth.utility.email.validator")) { EmailValidator() }
            single<Validator>(named("linkValidator")) { LinkValidator() }
            single<Validator>(named("TextLengthValidator")) { TextLengthValidator(TextLengthValidator.TEXT_LENGTH_LIMIT) }
            single<CollectionValidator>(named("is.empty.collection")) { EmptyCollectionValidator() }
            single<Validator>(named("HostAddressProtocolValidator")) { HostAddressProtocolValidator() }
            single<Validator>(named("HostAddressIPValidator")) { HostAddressIpValidator() }
            single<Validator>(named("HostAddressURLValidator")) { HostAddressUrlValidator() }
            single<Validator>(named("HostAddressDNSValidator")) { HostAddressDnsValidator() }

            single<Validator>(named("WebSocketIpFormatValidator")) {
                WebSocketIpFormatValidator()
            }
            single<Validator>(named("WebSocketIpProtocolValidator")) {
                WebSocketIpProtocolValidator()
            }
            single<Validator>(named("CaServerAddressFormatValidator")) {
                CaServerAddressFormatValidator()
            }
            single<Validator>(named("CaServerProtocolValidator")) {
                CaServerProtocolValidator()
            }
            single<Validator>(named("KeypadFormatValidator")) { KeypadFormatValidator() }

            //commission validators
            single<Validator>(named("commission.step.validator")) {
                CommissionConfigStepValidator()
            }
            single<Validator>(named("commission.ui.alive.time.validator")) {
                CommissionAliveTimeValidator()
            }

            single<Validator>(named("commission.utility.fragment.validator")) {
                CommissionFragmentValidator()
            }

            single { DeviceHelper(get()) }

            // region UI MODULE COMMON

            single { LookupManager(get()) }

            // endregion

            // region SETTINGS & ACCOUNT Screen MODULE

            single { AccountAnalytics(get()) }

            // getOrNull builds SitesManager with null when nothing is registered under
            // "site.data.mode", instead of failing resolution.
            single { SitesManager(get(), getOrNull(named("site.data.mode")), get()) }

            // endregion

            //region DI
            single { AlLog(BuildConfig.DEBUG, get(), get(), get()) }
            single { AnalyticsUtility(get(), get()) }
            single { AuditAnalytics(get(), get()) }
            // This asks for the definition qualified by the EngageApplication type, which is a
            // separate binding from the unqualified EngageApplication registered below.
            single { ValidationUtility(get(named<EngageApplication>())) }
            single { AlFingerprintUtility(get(), get(), get()) }
            // MODE_PRIVATE keeps the account preferences file readable only by this app.
            single {
                AlAccountSettings(
                    androidContext().getSharedPreferences(
                        AL_ACCOUNT_PREF_NAME,
                        Context.MODE_PRIVATE
                    ), get()
                )
            }
            single { LocationUtility(get(), get(), get()) }
            single { AlSiteSettingsUtility(get(), get(), get()) }
            single { CommissionExceptionUtility() }
            single { ResourceProvider(get()) }
            single { FieldMatcher(get()) }
            single { EngageApplication }
            single { DeviceSettingsUtility(get(), get()) }

            single { AlDeviceSettingsUtility(get()) }

            single {
                // The second argument must be registered under CONNECTED_HARDWARE_APP_VERSIONS, or
                // creating VersionUtility throws.
                VersionUtility(get(), get(named(CONNECTED_HARDWARE_APP_VERSIONS)))
            }
            // factory gives every injection a fresh manager, so no state carries over between
            // consumers. The same applies to the other factory definitions below.
            factory { CommissionWifiListManager(get(), get(), get(), get())}
            // endregion
            factory { HostConfigManager(get(), get(), get(), get()) }

            single { FormatUtility(get()) }

            factory { FirmwareUpdateManager(get(), get(), get(), get()) }

            // Main.immediate runs work without re-dispatching when already on the main thread.
            // Callers asking by this qualifier get a new provider each time.
            factory(named("common.utility.dispatcher.provider")) {
                DispatcherProvider(
                    Dispatchers.Main.immediate,
                    Dispatchers.Default,
                    Dispatchers.IO
                )
            }

            factory { GatewayRsiModeConfig() }

            factory { WizardFragmentsHelper(get(), get(), get(), get()) }

        }
    }
}
