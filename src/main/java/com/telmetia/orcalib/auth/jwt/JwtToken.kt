/*
 * Holds a JWT as its raw dot-separated segments together with already parsed Header and Payload
 * objects, and answers the DecodedJWT interface from them. The raw-string getters read the parts
 * array by index, while algorithm, key id, issuer, dates and claims are passed through to the
 * parsed objects. Nothing here checks that the segments and the parsed objects describe the same
 * token.
 */
package com.telmetia.orcalib.auth.jwt

import com.auth0.jwt.interfaces.Claim
import com.auth0.jwt.interfaces.DecodedJWT
import com.auth0.jwt.interfaces.Header
import com.auth0.jwt.interfaces.Payload
import java.util.Arrays
import java.util.Date

/**
 * parts must hold at least three entries (header, payload, signature, in that order), because the
 * getters index 0 to 2 and throw on a shorter array.
 */
data class JwtToken(@JvmField val parts: Array<String>, @JvmField val header: Header, @JvmField val payload: Payload) : DecodedJWT {

	override fun getToken(): String {
		// Rejoins the first three segments with dots, so parts {"a","b","c"} gives "a.b.c"; any
		// entries past index 2 are left out.
		return java.lang.String.format("%s.%s.%s", parts[0], parts[1], parts[2])
	}

	override fun getHeader(): String {
		return parts[0]
	}

	override fun getPayload(): String {
		return parts[1]
	}

	override fun getSignature(): String {
		return parts[2]
	}

	override fun getAlgorithm(): String? {
		return header.algorithm
	}

	override fun getType(): String? {
		return header.type
	}

	override fun getContentType(): String? {
		return header.contentType
	}

	override fun getKeyId(): String? {
		return header.keyId
	}

	override fun getHeaderClaim(name: String): Claim {
		return header.getHeaderClaim(name)
	}

	override fun getIssuer(): String? {
		return payload.issuer
	}

	override fun getSubject(): String? {
		return payload.subject
	}

	override fun getAudience(): List<String>? {
		return payload.audience
	}

	override fun getClaims(): Map<String, Claim> {
		return payload.claims
	}

	override fun getClaim(name: String): Claim {
		return payload.getClaim(name)
	}

	override fun getExpiresAt(): Date? {
		return payload.expiresAt
	}

	override fun getNotBefore(): Date? {
		return payload.notBefore
	}

	override fun getIssuedAt(): Date? {
		return payload.issuedAt
	}

	override fun getId(): String? {
		return payload.id
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is JwtToken) return false

		// Arrays.equals compares the segments by content, since array equality is otherwise by
		// reference; hashCode below uses Arrays.hashCode to stay consistent with it.
		if (!Arrays.equals(parts, other.parts)) return false
		if (header != other.header) return false
		if (payload != other.payload) return false

		return true
	}

	override fun hashCode(): Int {
		var result = Arrays.hashCode(parts)
		result = 31 * result + header.hashCode()
		result = 31 * result + payload.hashCode()
		return result
	}

}
