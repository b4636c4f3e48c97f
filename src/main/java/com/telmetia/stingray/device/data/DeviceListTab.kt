/*
 * Names the device list tabs, each with a lowercase string key.
 */
package com.telmetia.stingray.device.data

enum class DeviceListTab(val value: String){
    ALL_DEVICES("all_devices"),
    IN_RANGE("in_range"),
    UPDATES("updates")
}
