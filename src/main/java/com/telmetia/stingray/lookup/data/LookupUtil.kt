package com.telmetia.stingray.lookup.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telmetia.orcalib.lookup.data.LookupModel

/**
 * Helpers over lookup lists: a list holds (Key, Value) pairs, where Key is what the device or
 * the web service stores and Value is the label that the app shows.
 */
object LookupUtil {

    /** Position of the first entry whose Value is [value], or 0 when none is. */
    @JvmStatic
    fun getLookUpModelPosition(list: List<LookupModel>?, value: String?): Int =
        list?.indexOfFirst { it.Value == value }?.takeIf { it >= 0 } ?: 0

    /** Position of the first entry whose Key is [key] (case ignored), or 0 when none is. */
    @JvmStatic
    fun getLookUpModelPositionByKey(list: List<LookupModel>?, key: String?): Int =
        list?.indexOfFirst { it.Key.equals(key, ignoreCase = true) }?.takeIf { it >= 0 } ?: 0

    /** The Key of the entry whose Value is [value], or null. */
    @JvmStatic
    fun getLookUpModelKey(list: List<LookupModel>?, value: String?): String? =
        list?.firstOrNull { it.Value == value }?.Key

    /** The Value of the entry whose Key is [key] (case ignored), or null. */
    @JvmStatic
    fun getLookUpModelValue(list: List<LookupModel>?, key: String?): String? =
        list?.firstOrNull { it.Key.equals(key, ignoreCase = true) }?.Value

    /** The entry whose Key is the text of [key], or null. */
    @JvmStatic
    fun findMatchingLookUpModel(key: Any?, list: List<LookupModel>?): LookupModel? =
        key?.toString()?.let { text -> list?.firstOrNull { it.Key.equals(text, ignoreCase = true) } }

    @JvmStatic
    fun listToJson(list: List<LookupModel>?): String = Gson().toJson(list ?: emptyList<LookupModel>())

    @JvmStatic
    fun jsontoList(json: String?): List<LookupModel> {
        if (json.isNullOrEmpty()) return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<LookupModel>>() {}.type) ?: ArrayList()
    }
}
