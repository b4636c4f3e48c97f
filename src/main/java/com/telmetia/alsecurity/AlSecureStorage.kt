/*
 * Each store call seals the value under a fresh IV and writes the IV followed by the ciphertext,
 * as Base64, under the caller's key name. Retrieve reverses that and reads the IV back from the
 * first bytes. The secret key is resolved once per instance, on the first seal or open, so
 * contains and remove work without it. Every failure to seal or open reaches the caller as
 * AlSecurityException.
 */
package com.telmetia.alsecurity

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.telmetia.alsecurity.exceptions.AlSecurityException
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Key-value store of strings kept in private preferences, each value sealed with AES-GCM. The key
 * lives in the Android key store; where the platform has none (a plain JVM host), a random key is
 * kept in a private preferences file of its own.
 */
class AlSecureStorage(context: Context) {
    /**
     * Holds the application context where there is one, so the store does not keep a shorter-lived
     * context alive.
     */
    private val context = context.applicationContext ?: context
    private val values = this.context.getSharedPreferences(STORE, Context.MODE_PRIVATE)
    /**
     * Lazy: the key store is tried first, and a null result from it picks the preferences key.
     */
    private val key: SecretKey by lazy { keyStoreKey() ?: localKey() }

    operator fun contains(key: String): Boolean = values.contains(key)

    fun remove(key: String) {
        values.edit().remove(key).apply()
    }

    @Throws(AlSecurityException::class)
    fun store(key: String, value: String) {
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, this.key)
            // Init picks a random 12-byte IV, and doFinal appends the 16-byte tag, so a 5-byte
            // value gives 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
            val sealed = cipher.iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8))
            values.edit().putString(key, Base64.encodeToString(sealed, Base64.NO_WRAP)).apply()
        } catch (e: GeneralSecurityException) {
            throw AlSecurityException("Cannot seal $key", e)
        }
    }

    @Throws(AlSecurityException::class)
    fun retrieve(key: String): String {
        // A missing entry fails here, outside the try, rather than yielding null.
        val stored = values.getString(key, null) ?: throw AlSecurityException("No value for $key")
        try {
            val sealed = Base64.decode(stored, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, this.key, GCMParameterSpec(TAG_BITS, sealed, 0, IV_BYTES))
            return String(cipher.doFinal(sealed, IV_BYTES, sealed.size - IV_BYTES), Charsets.UTF_8)
        } catch (e: GeneralSecurityException) {
            throw AlSecurityException("Cannot open $key", e)
        } catch (e: IllegalArgumentException) {
            throw AlSecurityException("Cannot open $key", e)
        }
    }

    private fun keyStoreKey(): SecretKey? {
        return try {
            // The key store must be loaded before getKey; on a host without it, getInstance throws
            // and the catch below returns null.
            val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
            (keyStore.getKey(STORE, null) as? SecretKey) ?: KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE).run {
                init(KeyGenParameterSpec.Builder(STORE, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build())
                generateKey()
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun localKey(): SecretKey {
        val keys = context.getSharedPreferences("$STORE.key", Context.MODE_PRIVATE)
        val saved = keys.getString(STORE, null)
        if (saved != null) return SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES")
        val generated = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        // Unlike the apply used for values, commit writes the key before returning.
        keys.edit().putString(STORE, Base64.encodeToString(generated.encoded, Base64.NO_WRAP)).commit()
        return generated
    }

    private companion object {
        const val STORE = "al_secure_storage"
        const val ANDROID_KEY_STORE = "AndroidKeyStore"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_BYTES = 12
        const val TAG_BITS = 128
    }
}
