package com.telmetia.core.operations

/**
 * Runs a while after Bluetooth went off during a connection. If it is still off, the connection is
 * given up once the reconnect window has passed as well, unless Bluetooth comes back on first
 * (BlePeripheral1Receiver then connects again).
 */
class WaitForReset(val receiver: BlePeripheral1Receiver) : Runnable {
    override fun run() {
        if (!receiver.mBluetoothAdapter.isEnabled) {
            BlePeripheral.getPeripheralHandler().postDelayed(
                receiver.outer.outer.mDisconnectCloseRunnable,
                BlePeripheral.getReconnectTimeout().toLong()
            )
        }
    }
}
