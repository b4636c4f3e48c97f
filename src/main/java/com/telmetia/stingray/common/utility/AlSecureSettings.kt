/*
 * Wraps AlSecureStorage so every key is prefixed by namespaced before it reaches storage, with
 * values written as JSON through toJson and read back through AlJson.parseJson. Storage and
 * translation failures become AlStorageException in store and in the Class-typed retrieve. The
 * retrieve overloads that take a default instead catch the failure, delete the key and return the
 * default.
 */
package com.telmetia.stingray.common.utility

import android.content.Context
import com.telmetia.alsecurity.AlSecureStorage
import com.telmetia.alsecurity.exceptions.AlSecurityException
import com.telmetia.altranslation.AlJson
import com.telmetia.altranslation.toJson
import com.telmetia.altranslation.utility.AlTranslationComponentException
import com.telmetia.stingray.common.exception.AlStorageException

class AlSecureSettings(context: Context) {
    companion object {
        /**
         * For example, key "pin" is stored under "engage.pin".
         */
        fun namespaced(key: String): String = "engage.${key}"
    }

    private var secureStorage: AlSecureStorage = AlSecureStorage(context)

    operator fun contains(key: String): Boolean {
        return this.secureStorage.contains(namespaced(key))
    }

    fun remove(key: String) {
        this.secureStorage.remove(namespaced(key))
    }

    @Throws(AlStorageException::class)
    fun <T> retrieve(key: String, type: Class<T>): T? {
        return try {
            // A missing key returns null without touching storage or the parser.
            if (key !in this) return null
            val json = this.secureStorage.retrieve(namespaced(key))
            AlJson.parseJson(json, type)
        } catch (e: AlSecurityException) {
            throw AlStorageException(e)
        } catch (e: AlTranslationComponentException) {
            throw AlStorageException(e)
        }
    }

    fun <T> store(key: String, value: T?, default: T) {
        store(key, value ?: default)
    }

    fun <T> store(key: String, value: T) {
        try {
            val json = value.toJson()
            this.secureStorage.store(namespaced(key), json)
        } catch (e: AlSecurityException) {
            throw AlStorageException(e)
        } catch (e: AlTranslationComponentException) {
            throw AlStorageException(e)
        }
    }

    fun <T> retrieve(key: String, type: Class<T>, default: T?): T? {
        return try {
            retrieve(key, type) ?: default
        } catch (_: AlStorageException) {
            // Removing the key means an unreadable value falls back to the default on later reads
            // too.
            remove(key)
            default
        }
    }

    inline fun <reified T> retrieve(key: String, default: T): T {
        return try {
            // The !! makes a missing key throw, so that case also lands in the catch and returns
            // default.
            retrieve(key, T::class.java)!!
        } catch (_: Exception) {
            remove(key)
            default
        }
    }

    inline fun <reified T> retrieve(key: String): T? {
        return retrieve(key, T::class.java)
    }
}
