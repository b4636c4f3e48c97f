package com.telmetia.logging.event

import androidx.core.util.Pair

/**
 * @exclude
 *
 */

class AlCustomEvent (override val type: AlEventType,
                     override val category: String,
                     override val action: String,
                     override vararg val properties: Pair<String, Any>) : IAlCustomEvent
