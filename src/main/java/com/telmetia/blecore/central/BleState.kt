package com.telmetia.blecore.central

/**
 * Connection state of a BleDevice: no connection yet, connecting, connected and idle, or
 * connected with an operation in progress.
 */
enum class BleState {
    INITIAL,
    WAITING_CONNECT,
    GATT_CONNECTED,
    PROCESSING
}
