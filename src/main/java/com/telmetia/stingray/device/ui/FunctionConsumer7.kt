/*
 * Adapts a Kotlin function to RxJava's Consumer interface. accept forwards each item to the stored
 * function once. classId is fixed at construction and only selects a when branch.
 */
package com.telmetia.stingray.device.ui

import io.reactivex.functions.Consumer

/**
 * This class provides the implementation of the Consumer and helps
 * the parent class to get function as parameter.
 */
internal class FunctionConsumer7<in T>(private val classId: Int, private val function:
(T) -> Unit) : Consumer<T> {
    /**
     * Matches the Exception declared by Consumer.accept, so errors from function propagate to the
     * caller.
     */
    @Throws(Exception::class)
    override fun accept(s: T) {
        // Cases 0 through 12 and else call function(s) identically. For example, classId 7 and
        // classId 99 behave the same.
        when (classId) {
            0 -> {
                function(s)
            }
            1 -> {
                function(s)
            }
            2 -> {
                function(s)
            }
            3 -> {
                function(s)
            }
            4 -> {
                function(s)
            }
            5 -> {
                function(s)
            }
            6 -> {
                function(s)
            }
            7 -> {
                function(s)
            }
            8 -> {
                function(s)
            }
            9 -> {
                function(s)
            }
            10 -> {
                function(s)
            }
            11 -> {
                function(s)
            }
            12 -> {
                function(s)
            }
            else -> {
                function(s)
            }
        }
    }
}
