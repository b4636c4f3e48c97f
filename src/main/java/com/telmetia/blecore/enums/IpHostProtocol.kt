/*
 * Maps server discovery method strings to enum constants by comparing each constant's string
 * without regard to case.
 */
package com.telmetia.blecore.enums

enum class IpHostProtocol(val value: String) {
    ZERO_CONFIG("zeroConf"),
    STATIC_IP("staticIP"),
    DHCP("dhcp"),
    UNKNOWN("unknown");

    companion object {
        @JvmStatic
        fun fromValue(value: String?): IpHostProtocol {
            if (value == null) return UNKNOWN
            for (type in values()) {
                // Ignoring case lets "DHCP" or "StaticIp" match; unmatched text returns UNKNOWN.
                if (type.value.equals(value, ignoreCase = true)) {
                    return type
                }
            }
            return UNKNOWN
        }
    }
}
