package com.telmetia.altranslation

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.telmetia.altranslation.utility.AlTranslationComponentException

/**
 * JSON text of values and values of JSON text, through one shared Gson.
 */
object AlJson {
    internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * The value of [json] as [type]; null for null or "null".
     */
    @JvmStatic
    @Throws(AlTranslationComponentException::class)
    fun <T> parseJson(json: String?, type: Class<T>): T? {
        try {
            return gson.fromJson(json, type)
        } catch (e: JsonParseException) {
            throw AlTranslationComponentException("Cannot read ${type.simpleName} from JSON", e)
        }
    }

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}

/**
 * The JSON text of this value.
 */
fun Any?.toJson(): String = AlJson.toJson(this)

/**
 * The JSON text of [value].
 */
@JvmName("toJsonOf")
fun toJson(value: Any?): String = AlJson.toJson(value)
