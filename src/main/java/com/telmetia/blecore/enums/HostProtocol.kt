/*
 * Maps host protocol strings to enum constants by comparing each constant's string without regard
 * to case.
 */
package com.telmetia.blecore.enums

enum class HostProtocol(val type: String) {
    RSI("rs485Rsi"),
    IP_ENGAGE("ipEngage"),
    IP_CLIENT("ipClient"),
    UNKNOWN("unknown");

    companion object {
        @JvmStatic
        fun fromValue(value: String?): HostProtocol {
            if (value == null) return UNKNOWN
            for (type in values()) {
                if (type.type.equals(value, ignoreCase = true)) {
                    return type
                }
            }
            // Null or unmatched text, such as "rs485", returns UNKNOWN rather than throwing.
            return UNKNOWN
        }
    }

}
