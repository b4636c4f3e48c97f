/*
 * Pairs a device-type label with its model for the next wizard step.
 */
package com.telmetia.stingray.commission.ui.setdevicename

data class SetDeviceNameState(val deviceType: String, val deviceModel: String)
