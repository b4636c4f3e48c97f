/*
 * Holds an item's name and expanded flag as an immutable value.
 */
package com.telmetia.stingray.common.data

data class CommissionComponentsAdapterItem(val name:String, val isExpanded:Boolean)
