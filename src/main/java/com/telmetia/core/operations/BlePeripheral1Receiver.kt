/*
 * Reacts to Bluetooth adapter state broadcasts. On STATE_OFF it posts WaitForReset for this
 * receiver on the shared peripheral handler after 2000 ms. On STATE_ON it removes the pending
 * mDisconnectCloseRunnable, unregisters itself, zeroes the attempt counter and calls
 * tryConnecting.
 */
package com.telmetia.core.operations

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

class BlePeripheral1Receiver(
    val outer: BlePeripheral1,
    val mBluetoothAdapter: BluetoothAdapter
) : BroadcastReceiver() {
    public override fun onReceive(context: Context, intent: Intent) {
        if (TextUtils.equals(intent.action, BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing extra yields ERROR, which matches neither branch, so the broadcast is
            // ignored.
            val state = intent.getIntExtra(
                BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.ERROR
            )
            when (state) {
                BluetoothAdapter.STATE_OFF -> {
                    BlePeripheral.sPeripheralHandler.postDelayed(WaitForReset(this), 2000L)
                }
                BluetoothAdapter.STATE_ON -> {
                    BlePeripheral.sPeripheralHandler.removeCallbacks(outer.outer.mDisconnectCloseRunnable)
                    context.unregisterReceiver(this)
                    outer.outer.mConnectionAttemptCounter = 0
                    outer.outer.tryConnecting()
                }
            }
        }
    }
}
