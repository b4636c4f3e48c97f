/*
 * Turns an IpHostProtocol value into its localized label; UNKNOWN has no label, so it throws
 * IllegalStateException instead of returning text.
 */
package com.telmetia.stingray.commission.ui.ipconfiguration

import android.content.Context
import com.telmetia.blecore.enums.IpHostProtocol
import com.telmetia.stingray.R

class IpHostProtocolMapper {
    fun map(context: Context, ipHostProtocol: IpHostProtocol): String {
        return when (ipHostProtocol) {
            IpHostProtocol.ZERO_CONFIG -> context.getString(R.string.ui_zeroConfig)
            IpHostProtocol.STATIC_IP -> context.getString(R.string.ui_staticIP)
            IpHostProtocol.DHCP -> context.getString(R.string.ui_dhcp)
            IpHostProtocol.UNKNOWN -> throw IllegalStateException("Invalid IpHostProtocol State: UNKNOWN")
        }
    }
}
