package com.telmetia.core.operations

import android.bluetooth.BluetoothGattCharacteristic
import androidx.core.location.LocationManagerCompat
import com.telmetia.logging.AlLog
import java.util.concurrent.Executor

/**
 * Runnable shared by several call sites; [id] selects the action to run.
 */
class BlePeripheral1Lambda0(
    val id: Int,
    val first: Any?,
    val second: Any?
) : Runnable {
    public override fun run() {
        when(id) {
            0 -> {
                val callback = first as BlePeripheral1
                val characteristic = second as BluetoothGattCharacteristic?
                // Deliver the change only once no write is in progress.
                var interrupted = false
                while (!callback.callbackSent) {
                    synchronized(callback.outer.mWriteLockMonitor) {
                        if (!callback.outer.isWriting) {
                            callback.outer.onCharacteristicChanged(characteristic)
                            callback.callbackSent = true
                        } else {
                            try {
                                (callback.outer.mWriteLockMonitor as java.lang.Object).wait()
                            } catch (e: InterruptedException) {
                                AlLog.e(e)
                                // Remembers the interrupt; the loop keeps going until the
                                // change is delivered, then the flag is restored.
                                interrupted = true
                            }
                        }
                    }
                }
                if (interrupted) Thread.currentThread().interrupt()
            }
            else -> {
                val transport = first as LocationManagerCompat.GpsStatusTransport
                val executor = second as Executor?
                if (transport.mExecutor === executor) {
                    transport.mCallback.onStarted()
                }
            }
        }
    }
}
