/*
 * Validates a nullable string as an IP address by delegating to ValidationUtility.isValidIp.
 */
package com.telmetia.stingray.common.utility

class HostAddressIPValidator : Validator<String> {
    override fun isValid(emailAddress: String?): Boolean {
        return ValidationUtility.isValidIp(emailAddress)
    }
}
