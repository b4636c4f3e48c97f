package com.telmetia.alsecurity.exceptions

/**
 * A value could not be sealed into or opened from secure storage.
 */
class AlSecurityException(message: String, cause: Throwable? = null) : Exception(message, cause)
