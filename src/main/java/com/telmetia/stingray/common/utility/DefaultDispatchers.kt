package com.telmetia.stingray.common.utility

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Returns default instances for each of the dispatchers.
 * May be implemented to provide different instances as necessary for testing or other purposes.
 */
class DefaultDispatchers : DispatcherProvider {
    /**
     * Getters return the shared Dispatchers objects on each access; nothing is stored here.
     */
    override val main: CoroutineDispatcher get() = Dispatchers.Main
    override val io: CoroutineDispatcher get() = Dispatchers.IO
}
