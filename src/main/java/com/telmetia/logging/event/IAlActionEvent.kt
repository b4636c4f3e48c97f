package com.telmetia.logging.event

import com.telmetia.logging.entry.IAlEntry

/**
 * An analytics event whose action is a format string filled from args.
 */
interface IAlActionEvent : IAlEntry {
    val type: AlActionType
    val args: Array<out Any>
}
