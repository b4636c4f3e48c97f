/*
 * Contract for checking an ArrayList of T, returning whether it passes.
 */
package com.telmetia.stingray.common.utility

interface ArrayValidator<T> {
    fun isValid(array: java.util.ArrayList<T>): Boolean
}
