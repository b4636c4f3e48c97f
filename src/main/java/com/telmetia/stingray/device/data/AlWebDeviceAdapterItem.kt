package com.telmetia.stingray.device.data

import com.telmetia.orcalib.device.data.AlWebDevice

/*
* AlWebDeviceAdapterItem: AlWebDevice datatype with additional fields added for UI state handling
* */
data class AlWebDeviceAdapterItem(val alWebDevice: AlWebDevice, val serialNum: String, val isExpanded:Boolean, val isPendingIndicatorVisible:Boolean,val isDeviceInRange:Boolean,val isSelectedForDeletion:Boolean,val isDeviceInRangeForSync : Boolean, val shouldAnimateIconFlip:Boolean, val isSyncingProcess : Boolean,val isSyncing: Boolean, val isVisible:Boolean)
