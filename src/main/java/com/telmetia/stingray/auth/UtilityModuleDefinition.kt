/*
 * Registers the app's utility objects into a Koin module: validators stored as `Validator<*>` or
 * `CollectionValidator<*>` and told apart only by string qualifiers, unqualified singletons for
 * helpers, analytics and settings objects, and factories that build a new instance on every
 * lookup. Nothing is registered until `invoke` runs against a Module. Definitions that call
 * `get()` resolve their arguments from the same Koin graph when first requested, so those types
 * must be registered somewhere in the graph by then. Singles are created once per Koin context,
 * while factories run on each request.
 */
package com.telmetia.stingray.auth

import com.telmetia.blecore.data.parameters.gateway.GatewayRsiModeConfig
import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.analytics.AccountAnalytics
import com.telmetia.stingray.analytics.AnalyticsUtility
import com.telmetia.stingray.analytics.AuditAnalytics
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.auth.utility.TextLengthValidator
import com.telmetia.stingray.commission.utility.AliveTimeValidator as CommissionAliveTimeValidator
import com.telmetia.stingray.commission.utility.CommissionExceptionUtility
import com.telmetia.stingray.commission.utility.CommissionStepValidator as CommissionConfigStepValidator
import com.telmetia.stingray.commission.utility.FragmentValidator as CommissionFragmentValidator
import com.telmetia.stingray.common.utility.CollectionValidator
import com.telmetia.stingray.common.utility.DispatcherProvider
import com.telmetia.stingray.common.utility.HostAddressIPValidator as HostAddressIpValidator
import com.telmetia.stingray.common.utility.LocationUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.device.utility.DeviceHelper
import com.telmetia.stingray.device.utility.LinkValidator
import com.telmetia.stingray.device.utility.host.CaServerAddressFormatValidator
import com.telmetia.stingray.device.utility.host.CaServerProtocolValidator
import com.telmetia.stingray.device.utility.host.HostAddressDNSValidator as HostAddressDnsValidator
import com.telmetia.stingray.device.utility.host.HostAddressProtocolValidator
import com.telmetia.stingray.device.utility.host.HostAddressURLValidator as HostAddressUrlValidator
import com.telmetia.stingray.device.utility.host.WebSocketIpFormatValidator
import com.telmetia.stingray.device.utility.host.WebSocketIpProtocolValidator
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.myteam.utility.FieldValidator
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility
import com.telmetia.stingray.site.utility.DeviceSettingsUtility
import com.telmetia.stingray.site.utility.FieldMatcher
import com.telmetia.stingray.site.utility.KeypadFormatValidator
import com.telmetia.stingray.site.utility.ListValidator as EmptyCollectionValidator
import com.telmetia.stingray.user.domain.SitesManager
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.stingray.user.utility.EmailValidator

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * As a `(Module) -> Unit`, the object can be called with a Module or passed where a
 * module-building function is expected, and each call adds every definition below to that module.
 */
object UtilityModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {

        with (module) {

            //validators
            single<Validator<*>>(named("common.utility.field.validator")) { FieldValidator() }
            // Every validator shares the erased `Validator<*>` type, so callers must ask with the
            // exact qualifier string and cast the result themselves; a second definition with the
            // same type and qualifier would collide with this one.
            single<Validator<*>>(named("auth.utility.email.validator")) { EmailValidator() }
            single<Validator<*>>(named("linkValidator")) { LinkValidator() }
            single<Validator<*>>(named("TextLengthValidator")) { TextLengthValidator() }
            // This one is bound as `CollectionValidator<*>`, not `Validator<*>`, so a lookup with
            // this qualifier must request that type.
            single<CollectionValidator<*>>(named("is.empty.collection")) { EmptyCollectionValidator() }
            single<Validator<*>>(named("HostAddressProtocolValidator")) { HostAddressProtocolValidator() }
            // The qualifiers keep the uppercase spellings of the imported class names (IP, URL,
            // DNS), not the import aliases, so injection sites must use these exact strings.
            single<Validator<*>>(named("HostAddressIPValidator")) { HostAddressIpValidator() }
            single<Validator<*>>(named("HostAddressURLValidator")) { HostAddressUrlValidator() }
            single<Validator<*>>(named("HostAddressDNSValidator")) { HostAddressDnsValidator() }

            single<Validator<*>>(named("WebSocketIpFormatValidator")) {
                WebSocketIpFormatValidator()
            }
            single<Validator<*>>(named("WebSocketIpProtocolValidator")) {
                WebSocketIpProtocolValidator()
            }
            single<Validator<*>>(named("CaServerAddressFormatValidator")) {
                CaServerAddressFormatValidator()
            }
            single<Validator<*>>(named("CaServerProtocolValidator")) {
                CaServerProtocolValidator()
            }
            single<Validator<*>>(named("KeypadFormatValidator")) { KeypadFormatValidator() }

            //commission validators
            single<Validator<*>>(named("commission.step.validator")) {
                CommissionConfigStepValidator()
            }
            single<Validator<*>>(named("commission.ui.alive.time.validator")) {
                CommissionAliveTimeValidator()
            }

            single<Validator<*>>(named("commission.utility.fragment.validator")) {
                CommissionFragmentValidator()
            }

            // Unqualified, so it is found by its type alone.
            single { DeviceHelper() }

            // region UI MODULE COMMON

            single { LookupManager.getInstance() }

            // endregion

            // region SETTINGS & ACCOUNT Screen MODULE

            single { AccountAnalytics(get()) }

            // Both constructor arguments are resolved by type from the graph on first request, and
            // that request fails if either type has no definition.
            single { SitesManager(get(), get()) }

            // endregion

            //region DI
            single { AlLog }
            // Koin hands out whatever `getInstance()` returns, so code injecting it and code
            // calling `getInstance()` directly share one object.
            single { AnalyticsUtility.getInstance() }
            single { AuditAnalytics(get()) }
            single { ValidationUtility() }
            single { AlFingerprintUtility() }
            // Kotlin objects registered this way are returned as the same instance that direct
            // references to them use.
            single { AlAccountSettings }
            single { LocationUtility(get()) }
            single { AlSiteSettingsUtility }
            // `androidContext()` only works if Koin was started with an Android context; otherwise
            // the first request for this utility fails.
            single { CommissionExceptionUtility(androidContext()) }
            single { ResourceProvider(get()) }
            single { FieldMatcher() }
            single { EngageApplication }
            single { DeviceSettingsUtility() }

            single { AlDeviceSettingsUtility }

            // Named factory objects are passed as the definition function; under `single` its
            // result is built once and then cached.
            single(definition = VersionUtilityFactory)
            // Under `factory`, each injection runs the definition again and gets a separate
            // manager.
            factory(definition = CommissionWifiListManagerFactory)
            // endregion
            factory(definition = HostConfigManagerFactory)

            single(definition = FormatUtilityFactory)

            // The caller's Activity is the first parameter.
            factory(definition = FirmwareUpdateManagerFactory)

            // Callers asking by this qualifier, or for the type alone, get a new provider each time.
            factory<DispatcherProvider>(named("common.utility.dispatcher.provider"), definition = DefaultDispatchersFactory)
            factory<DispatcherProvider>(definition = DefaultDispatchersFactory)

            // A new config is built per request, so changes one holder makes are not seen by
            // another.
            factory { GatewayRsiModeConfig() }

            // Like the other factories, each request gets a freshly built helper.
            factory(definition = WizardFragmentsHelperFactory)

        }
    }
}
