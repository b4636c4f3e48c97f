/*
 * Robolectric tests of AlSecureStorage over the al_secure_storage preferences. A stored value must
 * not appear as plain text there and must read back through a new instance. A missing key, or a
 * value not written by the storage, must throw AlSecurityException, and remove must delete the
 * entry. Two asserts check AlJson on its own.
 */
package com.telmetia.alsecurity

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.telmetia.alsecurity.exceptions.AlSecurityException
import com.telmetia.altranslation.AlJson
import com.telmetia.altranslation.toJson
import com.telmetia.altranslation.utility.AlTranslationComponentException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AlSecureStorageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun valuesAreSealedAndReadBackByALaterInstance() {
        AlSecureStorage(context).store("engage.userEmail", "ann@example.org".toJson())

        // Reads the preference directly, bypassing the storage, to see the stored form.
        val raw = context.getSharedPreferences("al_secure_storage", Context.MODE_PRIVATE).getString("engage.userEmail", null)!!
        assertFalse(raw.contains("ann@example.org"))
        // A second instance must read the value, so reading cannot rest on state held by the first
        // object.
        val again = AlSecureStorage(context)
        assertEquals("ann@example.org", AlJson.parseJson(again.retrieve("engage.userEmail"), String::class.java))
        assertEquals(true, AlJson.parseJson(true.toJson(), Boolean::class.java))
    }

    @Test
    fun missingDamagedOrUnreadableValuesFail() {
        val storage = AlSecureStorage(context)
        assertThrows(AlSecurityException::class.java) { storage.retrieve("engage.none") }
        // commit writes synchronously, so the damaged value is in place before retrieve runs.
        context.getSharedPreferences("al_secure_storage", Context.MODE_PRIVATE).edit().putString("engage.bad", "AAAAAAAAAAAAAAAAAAAAAAAA").commit()
        assertThrows(AlSecurityException::class.java) { storage.retrieve("engage.bad") }
        storage.remove("engage.bad")
        assertFalse("engage.bad" in storage)
        assertThrows(AlTranslationComponentException::class.java) { AlJson.parseJson("{not json", Boolean::class.java) }
    }
}
