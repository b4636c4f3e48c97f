/*
 * Every runtime error here carries an AlErrorCode. The four constructors without a code set it to
 * UNKNOWN, and the two that take a code store it. Message and cause are handed to RuntimeException
 * unchanged.
 */
package com.telmetia.stingray.common.exception

/**
 * Base class for all runtime exceptions
 */
open class AlRuntimeException : RuntimeException {
    /**
     * The error code that identifies the exception
     */
    val errorCode: AlErrorCode

    ///
    /// Constructors
    ///

    constructor() {
        // This form leaves the message null.
        errorCode = AlErrorCode.UNKNOWN
    }

    constructor(message: String) : super(message) {
        errorCode = AlErrorCode.UNKNOWN
    }

    constructor(message: String, cause: Throwable) : super(message, cause) {
        errorCode = AlErrorCode.UNKNOWN
    }

    constructor(cause: Throwable) : super(cause) {
        errorCode = AlErrorCode.UNKNOWN
    }

    constructor(errorCode: AlErrorCode, message: String) : super(message) {
        this.errorCode = errorCode
    }

    constructor(errorCode: AlErrorCode, message: String, cause: Throwable) : super(message, cause) {
        this.errorCode = errorCode
    }
}
