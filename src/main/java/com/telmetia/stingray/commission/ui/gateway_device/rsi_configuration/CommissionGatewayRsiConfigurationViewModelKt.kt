/*
 * Default address strings: the gateway address stays out of pickers, and the door values prefill
 * the fields.
 */
package com.telmetia.stingray.commission.ui.gateway_device.rsi_configuration

internal const val DEFAULT_GATEWAY_ADDRESS = "170"
internal const val DEFAULT_HIGH_DOOR = "15"
internal const val DEFAULT_LOW_DOOR = "0"
