/*
 * Holds an access reference string and an UpdateAccessModel together as one immutable data value.
 */
package com.telmetia.orcalib.user.data.access

data class UpdateAccessModelWrapper (
        val accessReference: String,
        val updateAccessModel: UpdateAccessModel)
