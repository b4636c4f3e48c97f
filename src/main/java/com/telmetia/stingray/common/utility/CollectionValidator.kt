/*
 * Contract for checking a read-only List of T, returning whether it passes.
 */
package com.telmetia.stingray.common.utility

interface CollectionValidator<T> {
    fun isValid(list:List<T>):Boolean
}
