/*
 * Holds string keys that name validators and one dispatcher provider. Because they are const vals
 * inside a companion object, they are compile-time constants, so they can be used wherever a
 * constant expression is required, such as annotation arguments. That way the same key can tag a
 * binding and the place that asks for it.
 */
package com.telmetia.stingray.auth

class Qualifier {
    companion object {
        /**
         * Keys mix dotted lowercase paths and class-like names; only the exact string matters, and
         * every value here is distinct.
         */
        const val EMAIL_VALIDATOR = "auth.utility.email.validator"

        const val TEXT_LEN_VALIDATOR = "TextLengthValidator"
        const val HOST_ADDRESS_URL_VALIDATOR = "HostAddressURLValidator"
        const val HOST_ADDRESS_PROTOCOL_VALIDATOR = "HostAddressProtocolValidator"
        const val HOST_ADDRESS_DNS_VALIDATOR = "HostAddressDNSValidator"
        const val HOST_ADDRESS_IP_VALIDATOR = "HostAddressIPValidator"
        const val KEYPAD_FORMAT_VALIDATOR = "KeypadFormatValidator"
        const val EMPTY_COLLECTION_VALIDATOR = "is.empty.collection"

        const val FIELD_VALIDATOR = "common.utility.field.validator"

        const val COMMISSION_STEP_VALIDATOR = "commission.step.validator"
        const val FRAGMENT_VALIDATOR = "commission.utility.fragment.validator"
        const val ALIVE_TIME_VALIDATOR = "commission.ui.alive.time.validator"
        const val DISPATCHER_PROVIDER = "common.utility.dispatcher.provider"

        const val CA_SERVER_PROTOCOL_VALIDATOR = "CaServerProtocolValidator"
        const val CA_SERVER_ADDRESS_FORMAT_VALIDATOR = "CaServerAddressFormatValidator"

        const val WEB_SOCKET_IP_PROTOCOL_VALIDATOR = "WebSocketIpProtocolValidator"
        const val WEB_SOCKET_IP_FORMAT_VALIDATOR = "WebSocketIpFormatValidator"
    }
}
