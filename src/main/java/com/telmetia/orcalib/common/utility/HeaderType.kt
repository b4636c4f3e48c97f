/*
 * Names two header kinds, V2_HEADER and V3_HEADER, as enum constants.
 */
package com.telmetia.orcalib.common.utility

enum class HeaderType {
    V2_HEADER,
    V3_HEADER
}
