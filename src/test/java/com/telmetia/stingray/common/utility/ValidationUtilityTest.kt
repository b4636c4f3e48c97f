/*
 * Pins down ValidationUtility's rules for sign-in and sign-up fields and for host, server and JSON
 * inputs, pairing inputs that pass with inputs that fail.
 */
package com.telmetia.stingray.common.utility

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ValidationUtilityTest {

    @Test
    fun signInAndSignUpFields() {
        val utility = ValidationUtility()
        assertTrue(utility.isEmailValid("ann.lee@example.org"))
        assertFalse(utility.isEmailValid("ann.lee@"))
        assertFalse(utility.isTextNotEmpty("   "))
        assertTrue(utility.isNameValid("Anne-Marie O'Neil"))
        assertFalse(utility.isNameValid("R2D2"))
        // "Secret1234" has 10 characters and passes with 10, while "Secret123" has 9 and fails, so
        // the length given is a minimum that counts as met.
        assertTrue(ValidationUtility.validTextLength("Secret1234", 10))
        assertFalse(ValidationUtility.validTextLength("Secret123", 10))
        assertTrue(ValidationUtility.validPasswordFormat("Secret1234"))
        // The two passwords differ only in the capital first letter, so an all-lowercase password
        // is rejected.
        assertFalse(ValidationUtility.validPasswordFormat("secret1234"))
        assertFalse(ValidationUtility.validMatchingText("Secret1234", "Secret1235"))
        // Two nulls do not count as matching text.
        assertFalse(ValidationUtility.validMatchingText(null, null))
    }

    @Test
    fun hostAndServerAddresses() {
        assertTrue(ValidationUtility.isValidIp("192.168.1.254"))
        // 256 is one above the largest octet value, and the next check has only three octets.
        assertFalse(ValidationUtility.isValidIp("192.168.1.256"))
        assertFalse(ValidationUtility.isValidIp("192.168.1"))
        assertTrue(ValidationUtility.validDNS("locks.example.org"))
        // A label that starts with a hyphen makes the whole name invalid.
        assertFalse(ValidationUtility.validDNS("-bad-.example.org"))
        assertTrue(ValidationUtility.isValidHostAddressProtocol("https://10.0.0.2"))
        // Host addresses take https but not ftp, while server addresses below take wss but not
        // https.
        assertFalse(ValidationUtility.isValidHostAddressProtocol("ftp://10.0.0.2"))
        assertTrue(ValidationUtility.isValidIpServerProtocol("wss://gw.example.org:8443/ws"))
        assertFalse(ValidationUtility.isValidIpServerProtocol("https://gw.example.org"))
        assertTrue(ValidationUtility.isValidIpServerAddressFormat("ws://10.0.0.2:8080/path"))
        // 70000 is above 65535, the largest port number.
        assertFalse(ValidationUtility.isValidIpServerAddressFormat("ws://10.0.0.2:70000"))
        assertTrue(ValidationUtility.isValidCaServerAddressFormat("http://ca.example.org/cert"))
        // A scheme with nothing after it is rejected.
        assertFalse(ValidationUtility.isValidCaServerAddressFormat("http://"))
        assertTrue(ValidationUtility.isValidJson("{\"ssid\":\"x\"}"))
        assertFalse(ValidationUtility.isValidJson("{ssid"))
    }
}
