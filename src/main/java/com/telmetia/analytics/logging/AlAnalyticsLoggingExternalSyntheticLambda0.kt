package com.telmetia.analytics.logging

import io.reactivex.functions.Consumer

// Adapts a Kotlin function to an Rx Consumer
internal class AlAnalyticsLoggingExternalSyntheticLambda0(private val function: (Any) -> Unit) : Consumer<Any> {

    /**
     * Each emitted item is passed straight to the wrapped function.
     */
    override fun accept(value: Any) {
        this.function.invoke(value)
    }
}
