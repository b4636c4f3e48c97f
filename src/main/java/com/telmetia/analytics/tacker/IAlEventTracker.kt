package com.telmetia.analytics.tacker

import android.util.Pair
import androidx.annotation.StringRes

/**
 * IAlEventTracker has methods to track screen name and events.
 */
interface IAlEventTracker {

    /**
     * Tracks a screen view.
     */
    fun screenName(screenName: String)

    /**
     * Fires an event on successful completion.
     */
    fun successEvent(category: String, action: String, vararg args: Pair<String, out Any>)

    /**
     * Fires an event on failed completion.
     */
    fun failureEvent(category: String, action: String, vararg args: Pair<String, out Any>)

    /**
     * Fires an event.
     */
    fun event(category: String, action: String, vararg args: Pair<String, out Any>)

    /**
     * Fires an event on successful completion.
     */
    fun successEvent(@StringRes categoryRes: Int, @StringRes actionRes: Int, vararg args: Pair<String, out Any>)

    /**
     * Fires an event on failed completion.
     */
    fun failureEvent(@StringRes categoryRes: Int, @StringRes actionRes: Int, vararg args: Pair<String, out Any>)

    /**
     * Fires an event.
     */
    fun event(@StringRes categoryRes: Int, @StringRes actionRes: Int, vararg args: Pair<String, out Any>)
}
