/*
 * Validator that passes when a device has no "self" link URL: null item, null or empty URL.
 */
package com.telmetia.stingray.device.utility

import android.text.TextUtils
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.common.utility.Validator

class LinkValidator : Validator<AlWebDevice> {

    override fun isValid(item: AlWebDevice?): Boolean {
        return TextUtils.isEmpty(item?.getLinkURL("self"))
    }
}
