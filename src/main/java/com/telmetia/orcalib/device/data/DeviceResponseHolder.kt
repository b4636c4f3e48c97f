/*
 * Mutable holder pairing a device list with its page info and patch info, all initially null.
 */
package com.telmetia.orcalib.device.data

import com.telmetia.orcalib.common.data.PageInfo

class DeviceResponseHolder {
    var devices: List<AlWebDevice>? = null
    var pageInfo: PageInfo? = null
    var patchInfo: String? = null

}
