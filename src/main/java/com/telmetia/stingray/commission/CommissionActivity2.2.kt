package com.telmetia.stingray.commission

/**
 * Each string must stay unique among these keys, since two constants sharing a value could not be
 * told apart wherever they are looked up.
 */
const val KEY_DEVICE_NAME_EXTRA = "commission.key.device.name.extra"
const val KEY_DEVICE_DISPLAY_NAME_EXTRA = "commission.key.device.display.name.extra"
const val COMPLETE_FLOW_KEY = "commission.complete.key"
const val COMPLETE_FLOW_EXTRA = "commission.complete.extra"
const val SELECT_DEVICE_TYPE_EVENT = "commission.select.device.type.event"
const val CUSTOM_SETTINGS_KEY = "commission.custom.settings.key"
const val DEFAULT_SETTINGS_KEY = "commission.default.settings.key"
const val SAVE_DEFAULT_SETTINGS_KEY = "commission.site.default.device.settings.saved.key"
const val CAPTURE_COMPLETED_EVENT = "commission.capture.completed.event"
const val SET_SCANNING_HINT_EVENT = "commission.set.scanning.hint.event"
const val DISABLE_REFRESHING = "commission.disable.refreshing.event"
