/*
 * Pairs an access alert's type with its message, and either may be null.
 */
package com.telmetia.orcalib.user.data.access

data class AccessAlert(
        val type: String?,
        val message: String?
)
