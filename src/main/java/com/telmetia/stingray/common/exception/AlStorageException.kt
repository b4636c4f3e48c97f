/*
 * Fixes every storage failure to STORAGE_ERROR. The constructors without a message fall back to
 * that code's default text, so the message is never null.
 */
package com.telmetia.stingray.common.exception

/**
 * Exception class to indicate that a storage facility error has occurred.
 */
class AlStorageException : AlRuntimeException {
    ///
    /// Constructors
    ///

    constructor() : super(AlErrorCode.STORAGE_ERROR, AlErrorCode.STORAGE_ERROR.defaultErrorMessage)

    constructor(message: String) : super(AlErrorCode.STORAGE_ERROR, message)

    constructor(message: String, cause: Throwable) : super(
        AlErrorCode.STORAGE_ERROR,
        message,
        cause
    )

    /**
     * Passing only a cause still gives the default message, not the cause's toString that
     * RuntimeException(cause) would use.
     */
    constructor(cause: Throwable) : super(
        AlErrorCode.STORAGE_ERROR,
        AlErrorCode.STORAGE_ERROR.defaultErrorMessage,
        cause
    )
}
