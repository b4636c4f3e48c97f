package com.telmetia.logging.event

/**
 * Type of an action event; SCREEN marks a screen view.
 */
enum class AlActionType {
    SUCCESS,
    INFO,
    SCREEN,
    FAILURE
}
