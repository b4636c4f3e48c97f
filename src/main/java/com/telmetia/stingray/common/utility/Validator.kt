/*
 * Contract for checking whether a possibly null value is valid.
 */
package com.telmetia.stingray.common.utility

interface Validator<in T> {
    fun isValid(value: T?): Boolean
}
