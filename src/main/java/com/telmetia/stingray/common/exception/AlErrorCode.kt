package com.telmetia.stingray.common.exception

/**
 * Defines error codes
 */
enum class AlErrorCode(val value: String, val defaultErrorMessage: String) {
    ///
    /// Standard error code constants
    ///


    /**
     * An unknown error code
     */
    UNKNOWN("unknown", "An unknown failure has occurred."),

    /**
     * Exceptions built without a message use defaultErrorMessage; value is the separate code
     * string.
     */
    STORAGE_ERROR("storageError", "Storage facility failure.")
}
