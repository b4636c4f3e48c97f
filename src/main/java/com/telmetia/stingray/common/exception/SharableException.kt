package com.telmetia.stingray.common.exception

import java.io.Serializable

/**
 * Simple serializable wrapper around an exception.
 */
data class SharableException(val exception: Exception?) : Serializable
