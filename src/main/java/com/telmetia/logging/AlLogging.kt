package com.telmetia.logging

import com.telmetia.logging.entry.IAlEntry
import com.telmetia.logging.property.AlProperty
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * Main entry point for publishing event classes.
 */
object AlLogging {
    /**
     * Event bus for publishing event subjects.
     */
    @JvmField
    val events: Subject<IAlEntry> = PublishSubject.create<IAlEntry>().toSerialized()

    /**
     * Event stream.
     */
    @JvmStatic
    val entries: Observable<IAlEntry> = events.serialize()

    /**
     * Set of properties.
     */
    @JvmStatic
    val properties: MutableSet<AlProperty> =
        Collections.newSetFromMap(ConcurrentHashMap<AlProperty, Boolean>())

    /**
     * Static method for publishing log entries.
     * @param entry Log entry
     */
    @JvmStatic
    fun <T : IAlEntry> publish(entry: T) {
        // The subject is serialized, so entries may be published from several threads. A
        // PublishSubject keeps no history, so entries published before a subscriber attaches are
        // lost.
        events.onNext(entry)
    }
}
