/*
 * One row of the device-type list: name, optional model and tags.
 */
package com.telmetia.stingray.device.ui

data class DeviceTypesListAdapterItem(
	val deviceName: String,
	val deviceModel: String?,
	val deviceTags: String,
)
