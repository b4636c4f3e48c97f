package com.telmetia.stingray.site.utility

import com.telmetia.stingray.common.utility.CollectionValidator

/**
 * Validates that a selection list is not empty
 */
class ListValidator: CollectionValidator<Any> {
    override fun isValid(data: List<Any>): Boolean {
        // Any non-empty list passes, and its elements are not inspected.
        return data.isNotEmpty()
    }
}
