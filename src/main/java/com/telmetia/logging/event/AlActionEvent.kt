package com.telmetia.logging.event

/**
 * @exclude
 *
 */

class AlActionEvent (override val type: AlActionType,
                     override val category: String,
                     override val action: String,
                     override vararg val args: Any) : IAlActionEvent
