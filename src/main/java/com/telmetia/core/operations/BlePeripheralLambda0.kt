/*
 * Runs one of two actions chosen by id: 0 hands target to BlePeripheral.runRequest, and any other
 * id runs the executor's pending currentRunnable and then clears it.
 */
package com.telmetia.core.operations

import androidx.activity.ComponentActivity

/**
 * Runnable shared by several call sites; [id] selects the action to run.
 */
class BlePeripheralLambda0(val target: Any?, val id: Int) : Runnable {
    public override fun run() {
        when(id) {
            0 -> BlePeripheral.runRequest(target as BleRequest?)
            else -> {
                val executor = target as ComponentActivity.ReportFullyDrawnExecutorImpl
                val currentRunnable = executor.currentRunnable
                // A null runnable means nothing is pending, so nothing runs and nothing is
                // cleared.
                if (currentRunnable != null) {
                    currentRunnable.run()
                    executor.currentRunnable = null
                }
            }
        }
    }
}
