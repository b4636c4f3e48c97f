/*
 * Gathers access deletions, grants and updates into one payload that Gson serializes.
 */
package com.telmetia.orcalib.user.data.access

import com.telmetia.orcalib.device.data.GrantAccess
import com.google.gson.annotations.SerializedName

/**
 * Each list goes under a PascalCase JSON key, such as "DeleteAccessList", not under its Kotlin
 * name.
 */
data class AccessUpdate(
        @SerializedName("DeleteAccessList")
        val deleteAccessList: List<String>,
        @SerializedName("GrantAccessModelsList")
        val grantAccessModelsList: List<GrantAccess>,
        @SerializedName("UpdateAccessModelsList")
        val updateAccessModelsList: List<UpdateAccessModelWrapper>
)
