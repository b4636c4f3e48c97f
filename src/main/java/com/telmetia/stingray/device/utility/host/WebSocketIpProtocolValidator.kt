/*
 * Adapts ValidationUtility.isValidIpServerProtocol to Validator<String>, passing the nullable
 * string through and returning its answer unchanged.
 */
package com.telmetia.stingray.device.utility.host

import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.common.utility.Validator

class WebSocketIpProtocolValidator: Validator<String> {

    override fun isValid(item: String?): Boolean {
        return ValidationUtility.isValidIpServerProtocol(item)
    }
}
