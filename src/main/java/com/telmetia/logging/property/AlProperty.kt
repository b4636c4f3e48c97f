package com.telmetia.logging.property

import com.telmetia.logging.entry.IAlEntry
import java.io.Serializable

/**
 * For information on how to use this class to create custom properties,
 * see [AlPropertyHandle.addProperty].
 *
 */

class AlProperty(val pairs: Map<String, Serializable>,
                 val appliesToEntry: (IAlEntry) -> Boolean)
