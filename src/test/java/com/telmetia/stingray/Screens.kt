package com.telmetia.stingray

import android.app.Activity
import android.content.Intent
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * The activities a test opens, closed after it: their receivers sit in the process-wide
 * LocalBroadcastManager and would otherwise answer the broadcasts of later tests.
 */
class Screens : ExternalResource() {
    private val opened = ArrayList<ActivityController<*>>()

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    override fun after() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }
}
