/*
 * Pairs a schedule with a time stamp, both kept as plain strings.
 */
package com.telmetia.orcalib.user.data.access

data class UpdateAccessModel(
    val schedule: String,
    val timeStamp: String
)
