package com.telmetia.stingray.common.utility

import androidx.annotation.StringRes
import com.telmetia.stingray.EngageApplication

/**
 * String utility.
 */
object Strings {
    /**
     * Fetches a string resource.
     */
    operator fun get(@StringRes stringRes: Int, vararg formatArgs: Any?): String =
        EngageApplication.instance.getString(stringRes, *formatArgs)
}
