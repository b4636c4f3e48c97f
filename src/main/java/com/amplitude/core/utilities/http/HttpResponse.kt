/*
 * Maps an HTTP status code and optional body text to an AnalyticsResponse subtype. Success and
 * timeout ignore the body. Bad-request, payload-too-large and too-many-requests parse the body as
 * JSON, so a JSONException from a malformed body propagates to the caller.
 */
package com.amplitude.core.utilities.http

import org.json.JSONException
import org.json.JSONObject

object HttpResponse {
    @Throws(JSONException::class)
    fun createHttpResponse(statusCode: Int, responseBody: String?): AnalyticsResponse {
        if (statusCode == HttpStatus.SUCCESS.code) {
            return SuccessResponse()
        } else if (statusCode == HttpStatus.BAD_REQUEST.code) {
            val error = JSONObject(responseBody)
            return BadRequestResponse(error)
        } else if (statusCode == HttpStatus.PAYLOAD_TOO_LARGE.code) {
            val error = JSONObject(responseBody)
            return PayloadTooLargeResponse(error)
        } else if (statusCode == HttpStatus.TOO_MANY_REQUESTS.code) {
            val error = JSONObject(responseBody)
            return TooManyRequestsResponse(error)
        } else if (statusCode == HttpStatus.TIMEOUT.code) {
            return TimeoutResponse()
        }

        // Any other status gives a FailedResponse. An empty or null body yields an empty object,
        // and a body that is not JSON is wrapped under the "error" key.
        var error = JSONObject()
        if (!responseBody.isNullOrEmpty()) {
            try {
                error = JSONObject(responseBody)
            } catch (e: Exception) {
                error.put("error", responseBody)
            }
        }
        return FailedResponse(error)
    }
}
