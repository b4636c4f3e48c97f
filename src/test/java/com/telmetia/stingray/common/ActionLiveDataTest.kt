/*
 * Checks that ActionLiveData treats each value as a one-time action: a value set before a second
 * observer subscribes is not replayed to it.
 */
package com.telmetia.stingray.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ActionLiveDataTest {

    private class Owner : LifecycleOwner {
        /**
         * createUnsafe skips the main-thread check, and the RESUMED state makes each observer
         * active as soon as it subscribes.
         */
        val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun anActionReachesAnObserverOnce() {
        val action = ActionLiveData<String>()
        val seen = ArrayList<String>()
        action.observe(Owner()) { seen.add(it) }
        action.value = "show error"
        // A screen that comes back (a new observer) does not run the action again.
        action.observe(Owner()) { seen.add("again: $it") }
        action.postValue("close")
        // postValue hands delivery to the main looper, so the looper has to be idled before the
        // list is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // No "again:" entry appears, so neither value reached the second observer.
        assertEquals(listOf("show error", "close"), seen)
    }
}
