/*
 * Exception subclass that passes its nullable message straight to the base class.
 */
package com.telmetia.stingray.auth.exceptions

class KeyInvalidatedException(message: String?) : Exception(message)
