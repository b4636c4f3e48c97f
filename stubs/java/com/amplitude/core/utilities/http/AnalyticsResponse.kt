// Stand-in for Amplitude's analytics-core (not served by Maven Central): the response types that the
// in-tree copy of its HttpResponse builds from an upload's HTTP status and body.
package com.amplitude.core.utilities.http

import org.json.JSONObject

enum class HttpStatus(val code: Int) {
    SUCCESS(200),
    BAD_REQUEST(400),
    TIMEOUT(408),
    PAYLOAD_TOO_LARGE(413),
    TOO_MANY_REQUESTS(429),
    FAILED(500)
}

sealed class AnalyticsResponse(val status: HttpStatus)

class SuccessResponse : AnalyticsResponse(HttpStatus.SUCCESS)

class BadRequestResponse(val response: JSONObject) : AnalyticsResponse(HttpStatus.BAD_REQUEST)

class PayloadTooLargeResponse(val response: JSONObject) : AnalyticsResponse(HttpStatus.PAYLOAD_TOO_LARGE)

class TooManyRequestsResponse(val response: JSONObject) : AnalyticsResponse(HttpStatus.TOO_MANY_REQUESTS)

class TimeoutResponse : AnalyticsResponse(HttpStatus.TIMEOUT)

class FailedResponse(val response: JSONObject) : AnalyticsResponse(HttpStatus.FAILED)
