/*
 * Holds process-wide API state: the environment (which setup must supply before anything reads
 * it), access, refresh and bearer tokens, an optional OkHttp authenticator and a public key map.
 * userId is derived on each read by decoding bearerToken, and setPublicKeyMapping rebuilds the key
 * map from delimited strings.
 */
package com.telmetia.orcalib.common.utility

import android.text.TextUtils
import com.telmetia.orcalib.auth.jwt.Auth0Decoder
import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment
import okhttp3.Authenticator

object ApiUtility {
    const val BEARER_FORMAT = "Bearer %s"
    const val SELF_LINK = "self"

    @JvmStatic
    var authenticator: Authenticator? = null
    @JvmStatic
    lateinit var environment: IAlOrcaEnvironment
    @JvmStatic
    var accessToken: String? = null
    @JvmStatic
    var refreshToken: String? = null
    @JvmStatic
    var bearerToken: String? = null
    @JvmStatic
    var publicKeyMap: HashMap<String, String>? = null

    @JvmStatic
    val userId: String?
        get() {
            // Returns null for a null or empty token; otherwise returns the decoded JWT subject,
            // or null when the subject is empty.
            if (TextUtils.isEmpty(bearerToken)) return null

            var subValue: String? = null
            val jwt = Auth0Decoder.decode(bearerToken)
            if (jwt?.subject?.isNotEmpty() == true) {
                subValue = jwt.subject
            }
            return subValue
        }

    @JvmStatic
    fun setup(environment: IAlOrcaEnvironment) {
        this.environment = environment
    }

    // Each entry is expected as "key::value"
    fun setPublicKeyMapping(keyList: List<String>) {
        // The map is built fresh and replaces any previous mapping as a whole.
        val map = HashMap<String, String>()
        // "a::b" maps a to b, "a::b::c" keeps only b, and an entry without "::" is dropped; for a
        // repeated key, the later entry wins.
        keyList.map {
            it.split("::")
        }.filter {
            it.size > 1
        }.forEach {
            map[it[0]] = it[1]
        }
        publicKeyMap = map
    }

    enum class TokenType {
        NONE,
        BEARER
    }
}
