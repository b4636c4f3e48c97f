/*
 * Enumerates four lock functions, each paired with a readable label string.
 */
package com.telmetia.stingray.commission.data

enum class LockFunction(val value: String) {
    APARTMENT("Apartment"),
    OFFICE("Office"),
    PRIVACY("Privacy"),
    STOREROOM("Storeroom")
}
