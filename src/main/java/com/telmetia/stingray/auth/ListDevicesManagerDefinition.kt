/*
 * Koin definition that assembles a ListDevicesManager from two values the caller passes as
 * parameters plus six dependencies resolved from the scope.
 */
package com.telmetia.stingray.auth

import android.app.Activity
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.domain.ListDevicesManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ListDevicesManagerDefinition :
        Function2<Scope, DefinitionParameters, ListDevicesManager> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): ListDevicesManager {
        val args = parameters
        // The caller must pass the Activity at position 0 and the door-file listener at position
        // 1, in that order.
        val activity: Activity = args.component1()
        val listener: DoorSyncController.onUpdateDoorFileListener = args.get(1)

        // Each scope.get() is resolved by the type of the constructor slot it fills, so this
        // argument order must match the ListDevicesManager constructor, with the listener sixth.
        return ListDevicesManager(
                activity,
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                listener,
                scope.get(),
                scope.get()
        )
    }
}
