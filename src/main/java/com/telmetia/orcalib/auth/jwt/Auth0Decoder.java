/*
 * Decodes a JWT's header and payload into a DecodedJWT without checking its signature. decode
 * splits the token on dots and Base64url-decodes the first two segments to UTF-8 JSON. It parses
 * both with JWTParser and wraps them, together with the segments, in a JwtToken. Malformed tokens
 * are logged and produce null instead of an exception, so callers must null-check the result.
 */
package com.telmetia.orcalib.auth.jwt;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.telmetia.logging.AlLog;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.impl.JWTParser;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.Header;
import com.auth0.jwt.interfaces.Payload;

import org.apache.commons.codec.binary.StringUtils;

/**
 * The type Auth 0 decoder.
 */
public class Auth0Decoder {

    /**
     * Utility class; constructing an instance always throws.
     */
    public Auth0Decoder() {
        super();
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }

    /**
     * Decode decoded jwt.
     *
     * @param token the token
     * @return the decoded jwt
     */
    @Nullable
    public static DecodedJWT decode(String token) {
        // A null or empty token returns null before any splitting.
        if (token == null || "".equals(token)) {
            AlLog.e("token not set");
            return null;
        }

        String[] parts = token.split("\\.");
        // Exactly three segments are needed; for example "a.b" gives 2 and returns null. split
        // drops trailing empty strings, so "a.b." also fails here.
        if (parts.length != 3) {
            AlLog.e("Wrong number of segments: %s", parts.length);
            return null;
        }

        try {
            JWTParser jwtParser = new JWTParser();
            String headerJson;
            String payloadJson;
            try {
                // URL_SAFE matches the Base64url alphabet used in JWT segments; the third segment,
                // the signature, is never decoded.
                headerJson = StringUtils.newStringUtf8(Base64.decode(token.split("\\.")[0], Base64.URL_SAFE | Base64.NO_WRAP));
                payloadJson = StringUtils.newStringUtf8(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE | Base64.NO_WRAP));
            } catch (NullPointerException e) {
                // Both decoding failures are rethrown as JWTDecodeException, a
                // JWTVerificationException subtype, so the outer catch logs them and decode
                // returns null.
                throw new JWTDecodeException("The UTF-8 Charset isn't initialized.", e);
            } catch (IllegalArgumentException e) {
                throw new JWTDecodeException("The token segments are not valid base64.", e);
            }
            Header header = jwtParser.parseHeader(headerJson);
            Payload payload = jwtParser.parsePayload(payloadJson);
            // All three raw segments, including the undecoded signature, are passed along with the
            // parsed header and payload.
            return new JwtToken(token.split("\\."), header, payload);
        } catch (JWTVerificationException e) {
            // Also catches parse errors from parseHeader and parsePayload, which are
            // JWTDecodeException as well.
            AlLog.e(e, "Invalid signature or claims");
        }
        return null;
    }
}
