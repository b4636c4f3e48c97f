package com.telmetia.stingray

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.IOException

/**
 * Static helpers for Java callers.
 */
object BleBaseActivityHelper {
    /**
     * @param e IOException
     * @param builder StringBuilder
     * @return String
     */
    @JvmStatic
    fun appendExceptionMessage(e: IOException, builder: StringBuilder): String {
        // The builder is modified in place. A null message is appended as "null". The whole
        // builder content is returned, not just the message.
        builder.append(e.message)

        return builder.toString()
    }


    /**
     * @param original the original String
     * @param chopSize number of characters to chop from the END of the original String
     * @param skipChars number of characters to skip from the START of the original String
     * @return String with original size minus chopSize and minus skipChars
     */
    @JvmStatic
    fun trimSubstring(original: String, chopSize: Int, skipChars: Int): String {
        // Example: "abcdef" with chopSize 2 and skipChars 1 gives substring(1, 4), which is "bcd".
        // It throws when skipChars plus chopSize exceeds the length.
        return original.substring(skipChars, original.length - chopSize)
    }


    /**
     * @param action the action being sent
     * @param localBroadcastManager the LocalBroadcastManager
     */
    @JvmStatic
    fun sendLocalBroadcastAction(action: String, localBroadcastManager: LocalBroadcastManager) {
        localBroadcastManager.sendBroadcast(Intent(action))
    }
}
