/*
 * Four named states; their declaration order fixes each ordinal.
 */
package com.telmetia.stingray.auth.data

enum class AlFingerprintAuthenticationState {
    STATE_AUTHENTICATED,
    STATE_FAILED,
    STATE_ERROR,
    STATE_READY
}
