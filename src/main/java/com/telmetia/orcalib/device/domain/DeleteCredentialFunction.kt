/*
 * An RxJava mapping function that turns a Credential into the API call that deletes it, picking
 * the endpoint by credential type. Mobile credentials get a Retrofit client built for this call,
 * with bearer token and V3 headers; other types go through the shared credential API.
 */
package com.telmetia.orcalib.device.domain

import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.HeaderType
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.user.data.Credential
import com.telmetia.orcalib.user.domain.CredentialApi
import com.telmetia.orcalib.user.domain.CredentialService

import io.reactivex.functions.Function

internal class DeleteCredentialFunction : Function<Any?, Any?> {

    override fun apply(o: Any): Any {
        // A non-Credential input throws ClassCastException before any request is built.
        val credential = o as Credential
        // Matches "mobile", "Mobile" or "MOBILE"; e.g. a self link ".../credentials/abc123"
        // deletes by "abc123".
        return if (credential.getCredentialType().equals("mobile", ignoreCase = true)) {
            // mobile credentials are deleted by the last path segment of their self link
            val builder = RetrofitBuilder.Builder()
            builder.setBaseUrl(ApiUtility.environment.baseOrcaUrl)
                    .setTokenType(ApiUtility.TokenType.BEARER)
                    .setAddDefaultHeaders(true, HeaderType.V3_HEADER)
                    .build()
                    .create(CredentialApi::class.java)
                    .deleteMobileCredential(credential.getLinkURL("self").substring(credential.getLinkURL("self").lastIndexOf("/") + 1))
        } else {
            // Non-mobile credentials pass the full self link rather than its last segment.
            CredentialService.getCredentialApi().deleteCredential(credential.getLinkURL("self"))
        }
    }
}
