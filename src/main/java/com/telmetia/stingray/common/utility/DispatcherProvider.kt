/*
 * Abstracts the main and IO coroutine dispatchers behind properties that implementations supply.
 */
package com.telmetia.stingray.common.utility

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
}
