package com.telmetia.orcalib.lookup.data

import java.util.Objects

class LookupModel {
    var Key: String? = null
    var Value: String? = null

    // The Kotlin callers read these names, as from the getters of the Gson fields above.
    val key: String @JvmName("keyValue") get() = Key ?: ""
    val value: String @JvmName("valueValue") get() = Value ?: ""

    constructor()
    constructor(key: String?, value: String?) {
        this.Key = key
        this.Value = value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means a subclass instance never equals a plain LookupModel,
        // which keeps equals symmetric.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as LookupModel
        return Key == that.Key && Value == that.Value
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, so equal models always share a hash
        // code.
        return Objects.hash(Key, Value)
    }

    override fun toString(): String {
        return "LookupModel{" +
                "Key='" + Key + '\'' +
                ", Value='" + Value + '\'' +
                '}'
    }

    companion object {
        /**
         * Returns the position of the first model whose key matches [key] ignoring case,
         * or -1 if there is none.
         *
         * @param list
         * @param key
         * @return
         */
        @JvmStatic
        fun getLookUpModelPositionByKey(list: ArrayList<LookupModel>, key: String?): Int {
            val size = list.size
            for (i in 0..size - 1) {
                // Unlike equals, this match ignores case, and a null Key matches only a null key.
                // Returns the first hit.
                if (list[i].Key.equals(key, ignoreCase = true)) {
                    return i
                }
            }
            return -1
        }
    }
}
