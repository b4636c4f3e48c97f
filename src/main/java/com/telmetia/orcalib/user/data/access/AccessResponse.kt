/*
 * Models the reply to an access request: HTTP status, request type, reference and data.
 */
package com.telmetia.orcalib.user.data.access

data class AccessResponse(
        val httpStatus: Int,
        val requestType: String?,
        val accessReference: String?,
        val data: AccessData) {
    /**
     * Only 200, 201 and 204 count as success, so a 202 or 400 gives false.
     */
    fun isSuccess(): Boolean = arrayListOf(200, 201, 204).contains(httpStatus)
}
