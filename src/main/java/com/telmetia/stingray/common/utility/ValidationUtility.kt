package com.telmetia.stingray.common.utility

import android.app.Application
import android.util.Patterns
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Checks of user input: text fields, e-mail, names, passwords, IP addresses, host names and the
 * server URLs of the lock and gateway host settings. Null input is never valid.
 */
class ValidationUtility(private val application: Application? = null) {

    fun isTextNotEmpty(text: String?): Boolean = populatedTextBox(text)

    fun isNameValid(name: String?): Boolean = validNameFormat(name)

    fun isEmailValid(email: String?): Boolean = validEmailFormat(email)

    companion object {
        private const val IP_PART = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])"
        private val IP_REGEX = Regex("^$IP_PART(\\.$IP_PART){3}$")
        private const val LABEL = "[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?"
        private val DNS_REGEX = Regex("^(?=.{1,253}$)$LABEL(\\.$LABEL)*$")
        private val NAME_REGEX = Regex("^[\\p{L}\\p{M}][\\p{L}\\p{M} .'-]*$")
        private val HOST_PROTOCOLS = listOf("http://", "https://")
        private val IP_SERVER_PROTOCOLS = listOf("ws://", "wss://")
        private val CA_SERVER_PROTOCOLS = listOf("http://", "https://")
        /** host (IP or DNS name), optional :port, optional path */
        private val ADDRESS_REGEX = Regex("^([^/:?#]+)(:([0-9]{1,5}))?([/?#].*)?$")

        /** Text that holds something other than blanks. */
        @JvmStatic
        fun populatedTextBox(text: String?): Boolean = !text.isNullOrBlank()

        @JvmStatic
        fun validTextLength(text: String?, minLength: Int): Boolean = text != null && text.trim().length >= minLength

        @JvmStatic
        fun validMatchingText(text: String?, other: String?): Boolean = text != null && text == other

        @JvmStatic
        fun validEmailFormat(email: String?): Boolean =
            email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

        @JvmStatic
        fun validNameFormat(name: String?): Boolean = name != null && NAME_REGEX.matches(name.trim())

        /** A password holds a lower-case letter, an upper-case letter and a digit. */
        @JvmStatic
        fun validPasswordFormat(password: String?): Boolean =
            password != null && password.any { it.isLowerCase() } && password.any { it.isUpperCase() } &&
                password.any { it.isDigit() }

        /** An IPv4 address in dotted-decimal form. */
        @JvmStatic
        fun isValidIp(ip: String?): Boolean = ip != null && IP_REGEX.matches(ip.trim())

        /** A host name made of DNS labels (letters, digits, hyphens), at least one letter somewhere. */
        @JvmStatic
        fun validDNS(dns: String?): Boolean =
            dns != null && DNS_REGEX.matches(dns.trim()) && dns.any { it.isLetter() }

        @JvmStatic
        fun validUrl(url: String?): Boolean = url != null && Patterns.WEB_URL.matcher(url.trim()).matches()

        @JvmStatic
        fun isValidJson(json: String?): Boolean {
            if (json == null) return false
            val text = json.trim()
            return try {
                if (text.startsWith("[")) JSONArray(text) else JSONObject(text)
                true
            } catch (e: JSONException) {
                false
            }
        }

        /** The lock's host address starts with http:// or https://. */
        @JvmStatic
        fun isValidHostAddressProtocol(url: String?): Boolean = hasProtocol(url, HOST_PROTOCOLS)

        /** The gateway's IP (web socket) server URL starts with ws:// or wss://. */
        @JvmStatic
        fun isValidIpServerProtocol(url: String?): Boolean = hasProtocol(url, IP_SERVER_PROTOCOLS)

        @JvmStatic
        fun isValidIpServerAddressFormat(url: String?): Boolean = isValidAddress(url, IP_SERVER_PROTOCOLS)

        /** The gateway's CA server URL starts with http:// or https://. */
        @JvmStatic
        fun isValidCaServerProtocol(url: String?): Boolean = hasProtocol(url, CA_SERVER_PROTOCOLS)

        @JvmStatic
        fun isValidCaServerAddressFormat(url: String?): Boolean = isValidAddress(url, CA_SERVER_PROTOCOLS)

        private fun hasProtocol(url: String?, protocols: List<String>): Boolean =
            url != null && protocols.any { url.trim().startsWith(it, ignoreCase = true) }

        /** After the protocol: an IP address or DNS name, an optional port (1-65535) and path. */
        private fun isValidAddress(url: String?, protocols: List<String>): Boolean {
            if (url == null) return false
            val text = url.trim()
            val protocol = protocols.firstOrNull { text.startsWith(it, ignoreCase = true) } ?: return false
            val match = ADDRESS_REGEX.matchEntire(text.substring(protocol.length)) ?: return false
            val host = match.groupValues[1]
            val port = match.groupValues[3]
            if (port.isNotEmpty() && port.toInt() !in 1..65535) return false
            return isValidIp(host) || validDNS(host)
        }
    }
}
