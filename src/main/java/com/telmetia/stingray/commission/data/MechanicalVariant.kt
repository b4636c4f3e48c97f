/*
 * Enumerates three mechanical variants, each carrying a camel-case string value.
 */
package com.telmetia.stingray.commission.data

enum class MechanicalVariant(val value: String) {
    WIDE_EXIT("wideExit"),
    MORTISE("mortise"),
    TUBULAR("tubular")
}
