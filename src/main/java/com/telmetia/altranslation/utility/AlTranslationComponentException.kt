package com.telmetia.altranslation.utility

/**
 * A value could not be translated to or from its text form.
 */
class AlTranslationComponentException(message: String, cause: Throwable? = null) : Exception(message, cause)
