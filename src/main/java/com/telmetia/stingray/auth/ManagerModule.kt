/*
 * Registers the three manager definitions as Koin factories, so every request builds a new manager
 * from that request's parameters.
 */
package com.telmetia.stingray.auth

import org.koin.core.module.Module

object ManagerModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.apply {
            factory(definition = ListLocksManagerDefinition)
            factory(definition = ListDevicesManagerDefinition)
            factory(definition = SitesListManagerDefinition)
        }
    }
}
