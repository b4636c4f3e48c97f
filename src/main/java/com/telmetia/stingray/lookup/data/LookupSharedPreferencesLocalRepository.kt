package com.telmetia.stingray.lookup.data

import android.content.Context
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel

/**
 * Keeps the downloaded lookup lists in shared preferences, one JSON list per lookup category.
 */
class LookupSharedPreferencesLocalRepository(context: Context) {

    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** The stored list of the category, or null when none was stored. */
    fun getLookups(type: LookUpType): List<LookupModel>? =
        preferences.getString(type.value, null)?.let { LookupUtil.jsontoList(it) }

    fun saveLookups(type: LookUpType, lookups: List<LookupModel>) {
        preferences.edit().putString(type.value, LookupUtil.listToJson(lookups)).apply()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "com.telmetia.stingray.lookup.preferences"
    }
}
