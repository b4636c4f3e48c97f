/*
 * Fans out every tracker call to a list of child trackers, in the order they were added through
 * add. Each method, the success and failure variants included, forwards its arguments unchanged.
 * Each child therefore adds its own Successful pair exactly once, and the composite adds none. An
 * exception thrown by one child stops delivery to the children after it.
 */
package com.telmetia.analytics.tacker

import android.util.Pair
import androidx.annotation.StringRes

open class AlCompositeEventTracker : IAlEventTracker {

    /**
     * Kept in insertion order with no duplicate check, so a tracker added twice receives every
     * event twice.
     */
    private var eventTrackers: ArrayList<IAlEventTracker> = ArrayList()

    override fun screenName(screenName: String) {
        eventTrackers.forEach {
            it.screenName(screenName)
        }
    }

    override fun event(category: String, action: String, vararg args: Pair<String, out Any>) {
        eventTrackers.forEach {
            it.event(category, action, *args)
        }
    }

    override fun event(@StringRes categoryRes: Int, @StringRes actionRes: Int, vararg args: Pair<String, out Any>) {
        eventTrackers.forEach {
            it.event(categoryRes, actionRes, *args)
        }
    }

    /**
     * Forwarded instead of wrapping with a Successful pair here, because each child's own
     * failureEvent adds that pair. Adding it here as well would add it twice.
     */
    override fun failureEvent(category: String, action: String, vararg args: Pair<String, out Any>) {
        eventTrackers.forEach {
            it.failureEvent(category, action, *args)
        }
    }

    override fun successEvent(category: String, action: String, vararg args: Pair<String, out Any>) {
        eventTrackers.forEach {
            it.successEvent(category, action, *args)
        }
    }

    override fun failureEvent(@StringRes category: Int, @StringRes action: Int, vararg args: Pair<String, out Any>) {
        eventTrackers.forEach {
            it.failureEvent(category, action, *args)
        }
    }

    override fun successEvent(@StringRes category: Int, @StringRes action: Int, vararg args: Pair<String, out Any>) {
        eventTrackers.forEach {
            it.successEvent(category, action, *args)
        }
    }

    /**
     * Trackers added after events were sent do not receive those earlier events.
     */
    fun add(eventTracker: IAlEventTracker) {
        eventTrackers.add(eventTracker)
    }
}
