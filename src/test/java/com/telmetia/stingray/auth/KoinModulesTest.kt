/*
 * Resolves every definition in the root scope of the global Koin context under Robolectric and
 * fails with one line for each definition that throws. A map from a definition's primary type's
 * simple name to a factory of arguments supplies the parametersOf values that parameterised
 * definitions need. Definitions without an entry in the map are resolved with no parameters. A
 * device type is set on CommissionController before the loop and cleared after it.
 */
package com.telmetia.stingray.auth

import com.telmetia.stingray.Phone
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.device.domain.ListDevicesManager
import com.telmetia.stingray.device.domain.ListLocksManager
import com.telmetia.stingray.device.ui.AllDevicesFragment
import com.telmetia.stingray.device.ui.ListLocksFragment2
import com.telmetia.stingray.commission.ui.firmware.FirmwareUpdateManager
import com.telmetia.stingray.site.domain.SitesListManager
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternal
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.KClass

/**
 * Every definition of the Koin modules that EngageApplication starts resolves: each constructor
 * finds its dependencies under the types and qualifiers it asks for, and each definition that takes
 * parameters is built from what its callers pass.
 */
@RunWith(RobolectricTestRunner::class)
class KoinModulesTest : Phone() {
    @OptIn(KoinInternal::class)
    @Test
    fun everyDefinitionResolves() {
        val koin = GlobalContext.get()
        // get() returns the activity instance that Robolectric built, and it is passed to
        // definitions wherever they take an activity.
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        // What the callers have by then: in the commissioning wizard, the chosen device.
        CommissionController.getInstance().setDeviceType("nde")
        // These helpers resolve a fresh SitesListManager or FirmwareUpdateManager on each call, so
        // every view model that needs one is given its own.
        fun sites() = koin.get<SitesListManager> { parametersOf(activity, activity) }
        fun firmware() = koin.get<FirmwareUpdateManager> { parametersOf(activity) }
        // The parameters each caller passes (parametersOf in the fragments that inject these).
        val params: Map<String, () -> Array<Any>> = mapOf(
            "SitesListManager" to { arrayOf<Any>(activity, activity) },
            "CreateAccountSiteViewModel" to { arrayOf(sites(), CompositeDisposable()) },
            "SiteDetailViewModel" to { arrayOf(sites(), CompositeDisposable()) },
            "HostConfigurationViewModel" to { arrayOf<Any>(sites()) },
            "SiteReaderSettingsViewModel" to { arrayOf<Any>(CompositeDisposable()) },
            "FirmwareUpdateManager" to { arrayOf<Any>(activity) },
            "CommissionFirmwareUpdateInformationViewModel" to { arrayOf<Any>(firmware()) },
            "CommissionFirmwareUpdateSoftApViewModel" to { arrayOf<Any>(firmware()) },
            "ListLocksManager" to { arrayOf<Any>(ListLocksFragment2()) },
            "ListLocksViewModel" to { arrayOf<Any>(koin.get<ListLocksManager> { parametersOf(ListLocksFragment2()) }) },
            "ListDevicesManager" to { arrayOf<Any>(activity, AllDevicesFragment()) },
            "ListDevicesViewModel" to { arrayOf<Any>(koin.get<ListDevicesManager> { parametersOf(activity, AllDevicesFragment()) }) },
            "DevicesToUserAccessViewModel" to { arrayOf<Any>(ArrayList<Any>(), ArrayList<Any>()) },
            "MyAccountDetailViewModel" to { arrayOf<Any>("1.0") },
            "SiteSettingsPromptViewModel" to { arrayOf<Any>("nde") },
        ) + listOf("Control", "Cte", "Le", "Nde", "Topaz", "XE360", "RmRu").associate { kind ->
            "${kind}TypeViewModel" to { arrayOf<Any>(DeviceDefaultSettingsDeviceType.values()[0]) }
        }

        val failures = ArrayList<String>()
        // _scopeDefinition is Koin-internal API, hence the KoinInternal opt-in on the test.
        val definitions = koin.scopeRegistry.rootScope._scopeDefinition.definitions
        for (definition in definitions) {
            val type = definition.primaryType
            // Looks up the arguments by the type's simple name, so two types with the same simple
            // name would share one entry. A name missing from the map gets an empty array.
            val args = params[type.simpleName]?.invoke() ?: emptyArray()
            try {
                @Suppress("UNCHECKED_CAST")
                koin.get<Any>(type as KClass<Any>, definition.qualifier) { parametersOf(*args) }
            } catch (e: Throwable) {
                // generateSequence follows cause links until null, and last() takes the innermost
                // cause, which names the dependency that could not be found.
                failures += "${type.simpleName} ${definition.qualifier ?: ""}: ${generateSequence(e) { it.cause }.last()}"
            }
        }
        CommissionController.getInstance().setDeviceType(null)
        // The message lists every failure, so one run reports all broken definitions at once.
        assertEquals(failures.joinToString("\n"), 0, failures.size)
    }
}
