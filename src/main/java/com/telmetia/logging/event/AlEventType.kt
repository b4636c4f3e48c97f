package com.telmetia.logging.event

/**
 * Type of a custom (property carrying) analytics event.
 */
enum class AlEventType {
    SUCCESS,
    FAILURE,
    INFO
}
