/*
 * OkHttp interceptor that rebuilds each outgoing request with the JSON Accept and Content-Type
 * headers and a bearer Authorization header, as chosen by the constructor flags, before passing it
 * down the chain.
 */
package com.telmetia.orcalib.common.utility;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class RequestHeaderInterceptor implements Interceptor {
    private final boolean addDefaultHeaders;
    private final HeaderType headerType;
    private final ApiUtility.TokenType tokenType;

    public RequestHeaderInterceptor(final boolean addDefaultHeaders, final HeaderType headerType, final ApiUtility.TokenType tokenType) {
        this.addDefaultHeaders = addDefaultHeaders;
        this.headerType = headerType;
        this.tokenType = tokenType;
    }

    @Override
    public final Response intercept(final Chain chain) throws IOException {
        final Request.Builder requestBuilder = chain.request().newBuilder();
        if (addDefaultHeaders) {
            // V2_HEADER asks for version 2 and every other header type for version 3. addHeader
            // appends, so a request that already has these headers ends up with two values.
            requestBuilder.addHeader("Accept", (headerType == HeaderType.V2_HEADER) ? "application/json;version=2" : "application/json;version=3");
            requestBuilder.addHeader("Content-Type", "application/json");
        }
        if (tokenType == ApiUtility.TokenType.BEARER) {
            String bearerToken = ApiUtility.getBearerToken();
            // A missing token throws NullPointerException here, so the call fails before anything
            // is sent.
            Objects.requireNonNull(bearerToken);
            requestBuilder.addHeader("Authorization", String.format("Bearer %s", bearerToken));
        }
        return chain.proceed(requestBuilder.build());
    }
}
