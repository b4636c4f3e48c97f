/*
 * Tests orcalib's HTTP plumbing without a server. It checks how failures are mapped to
 * WebException, which headers RequestHeaderInterceptor adds, and how a token lacking optional
 * claims is decoded. setUp points every base URL at localhost and uses a separate auth host for
 * the sign-in base. The error tests build Retrofit HttpExceptions by hand and pass them through
 * the Rx error adapter. The header test chains the interceptor before one that records the request
 * and answers 200, so no network is used.
 */
package com.telmetia.orcalib.common.utility

import android.util.Base64
import com.telmetia.orcalib.auth.jwt.Auth0Decoder
import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment
import com.telmetia.webtransport.exception.WebException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OrcaApiClientTest {

    @Before
    fun setUp() {
        ApiUtility.setup(object : IAlOrcaEnvironment {
            override val baseOrcaUrl = "http://127.0.0.1:8080/"
            override val baseSwordfishUrl = "http://127.0.0.1:8080/"
            override val baseEngageUrl = "http://127.0.0.1:8080/"
            override val baseEngageAuthUrl = "http://auth.localhost:8080/mobileapp/"
        })
    }

    /**
     * okhttp's Response.Builder needs a code, message, protocol and request to build, hence the
     * placeholder message and HTTP/1.1. The URL sets which host the failure seems to come from.
     */
    private fun failure(code: Int, body: String, url: String): Throwable {
        val raw = okhttp3.Response.Builder().code(code).message("x").protocol(Protocol.HTTP_1_1)
                .request(Request.Builder().url(url).build()).build()
        return HttpException(Response.error<Any>(body.toResponseBody(), raw))
    }

    /**
     * Reads the one error the adapter's stream emits right after subscribing; single() fails if it
     * emits none or several.
     */
    private fun mapped(o: Throwable): Throwable = OrcaApiErrorAdapter.RxOrcaErrorAdapter.handleException(o).test().errors().single() as Throwable

    @Test
    fun httpErrorsBecomeWebExceptionsOfTheirCode() {
        val unauthorized = mapped(failure(401, "token expired", "http://127.0.0.1:8080/api/profile")) as WebException
        assertEquals(WebException.WebExceptionType.UNAUTHORIZED, unauthorized.errorCode)
        // For a 401 the plain body text becomes the exception message.
        assertEquals("token expired", unauthorized.message)

        val badLogin = mapped(failure(400, "{\"description\":\"Wrong email or password.\"}", "http://auth.localhost:8080/mobileapp/oauth/ro")) as WebException
        assertEquals(WebException.WebExceptionType.SERVER_BAD_REQUEST, badLogin.errorCode)
        // For a 400 from the auth host, the JSON body's description field becomes the message.
        assertEquals("Wrong email or password.", badLogin.message)

        assertEquals(WebException.WebExceptionType.TOO_MANY_ATTEMPTS, (mapped(failure(429, "", "http://127.0.0.1:8080/")) as WebException).errorCode)
        assertEquals(WebException.WebExceptionType.UNKNOWN, (mapped(UnknownHostException()) as WebException).errorCode)
        val other = IllegalStateException()
        // Throwables that are neither HTTP failures nor network lookups pass through as the same
        // instance.
        assertSame(other, mapped(other))
    }

    @Test
    fun requestsCarryTheCurrentBearerTokenAndVersionHeaders() {
        var seen: Request? = null
        // Records the request as it arrives after the header interceptor and answers an empty 200
        // itself.
        val answer = Interceptor { chain ->
            seen = chain.request()
            okhttp3.Response.Builder().code(200).message("").protocol(Protocol.HTTP_1_1).request(chain.request()).body("".toResponseBody()).build()
        }
        // okhttp runs application interceptors in the order added, so the headers are set before
        // the request is recorded.
        fun call(headerType: HeaderType) = OkHttpClient.Builder()
                .addInterceptor(RequestHeaderInterceptor(true, headerType, ApiUtility.TokenType.BEARER))
                .addInterceptor(answer).build()
                .newCall(Request.Builder().url("http://127.0.0.1:8080/api/profile").build()).execute()

        ApiUtility.bearerToken = "id-1"
        call(HeaderType.V2_HEADER)
        assertEquals("Bearer id-1", seen!!.header("Authorization"))
        assertEquals("application/json;version=2", seen!!.header("Accept"))
        ApiUtility.bearerToken = "id-2"
        call(HeaderType.V3_HEADER)
        // Each call sends the token set just before it, and the header type chooses the Accept
        // version.
        assertEquals("Bearer id-2", seen!!.header("Authorization"))
        assertEquals("application/json;version=3", seen!!.header("Accept"))

        ApiUtility.bearerToken = null
        seen = null
        // With no token the header interceptor throws before the recording interceptor runs, so
        // nothing is recorded.
        assertThrows(NullPointerException::class.java) { call(HeaderType.V2_HEADER) }
        assertNull(seen)
    }

    @Test
    fun aTokenWithoutOptionalClaimsGivesNullsInsteadOfThrowing() {
        // Encodes a JWT segment as unpadded, unwrapped URL-safe Base64.
        fun part(json: String) = Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        // A token whose payload carries only an issuer, with a signature that is just text.
        ApiUtility.bearerToken = part("""{"alg":"HS256","typ":"JWT"}""") + "." + part("""{"iss":"cloud"}""") + ".sig"
        assertNull(Auth0Decoder.decode(ApiUtility.bearerToken)!!.keyId)
        // Claims missing from the token come back as null rather than throwing.
        assertNull(ApiUtility.userId)
    }
}
