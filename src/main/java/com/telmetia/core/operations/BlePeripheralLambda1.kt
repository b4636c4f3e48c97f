/*
 * Dispatches on id: 0 writes a byte array to a GATT descriptor through
 * BlePeripheral.writeDescriptorValue, 1 finishes the exceeded TTFD span with first ignored, and
 * any other id starts the system events receiver with the given hub and options.
 */
package com.telmetia.core.operations

import android.bluetooth.BluetoothGattDescriptor
import io.sentry.IHub
import io.sentry.ISpan
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.SystemEventsBreadcrumbsIntegration

/**
 * Runnable shared by several call sites; [id] selects the action to run.
 */
class BlePeripheralLambda1(
    val first: Any?,
    val second: Any?,
    val id: Int,
    val third: Any?
) : Runnable {
    public override fun run() {
        when(id) {
            0 -> BlePeripheral.writeDescriptorValue(first as BlePeripheral?, second as BluetoothGattDescriptor?, third as ByteArray?)
            1 -> ActivityLifecycleIntegration.finishExceededTtfdSpan(second as ISpan?, third as ISpan?)
            else -> {
                val integration = first as SystemEventsBreadcrumbsIntegration
                val hub = second as IHub?
                synchronized(integration.startLock) {
                    if (!integration.isClosed) {
                        integration.startSystemEventsReceiver(hub, third as SentryAndroidOptions?)
                    }
                }
            }
        }
    }
}
