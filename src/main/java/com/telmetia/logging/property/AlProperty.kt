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

//region Extensions

fun Set<AlProperty>.consolidate(entry: IAlEntry): Map<String, Serializable> {
	val map: MutableMap<String, Serializable> = mutableMapOf()
	this.forEach { property ->
		if (property.appliesToEntry(entry)) {
			// On duplicate keys the property iterated last wins; an empty set yields an empty map.
			property.pairs.forEach {
				map[it.key] = it.value
			}
		}
	}
	return map
}
//endregion
