package com.telmetia.logging.event

import androidx.core.util.Pair
import com.telmetia.logging.entry.IAlEntry

/**
 * An analytics event that carries named properties.
 */
interface IAlCustomEvent : IAlEntry {
    val type: AlEventType
    val properties: Array<out Pair<String, Any>>
}
