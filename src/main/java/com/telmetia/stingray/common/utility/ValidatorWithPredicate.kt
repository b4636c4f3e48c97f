/*
 * Contract for validating a possibly null value against a supplied predicate.
 */
package com.telmetia.stingray.common.utility

interface ValidatorWithPredicate<in T, in V> {
    fun isValid(value: T?, predicate: V): Boolean
}
