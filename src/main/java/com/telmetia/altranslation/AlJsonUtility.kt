package com.telmetia.altranslation

import com.telmetia.altranslation.utility.AlTranslationComponentException

/**
 * Instance access to [AlJson] for Java callers.
 */
class AlJsonUtility {
    /**
     * The value of [json] as [type]; fails for text that is not such a value.
     */
    @Throws(AlTranslationComponentException::class)
    fun <T> fromJson(json: String, type: Class<T>): T {
        return AlJson.parseJson(json, type)
                ?: throw AlTranslationComponentException("No ${type.simpleName} in JSON")
    }
}
