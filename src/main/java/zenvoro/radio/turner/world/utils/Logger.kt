/*
 * Debug logger whose d forwards to Log.d while IS_DEBUG_MODE is true.
 */
package zenvoro.radio.turner.world.utils

import android.util.Log

object Logger {

    private const val IS_DEBUG_MODE = true

    fun d(TAG: String, msg: String) {
        if (IS_DEBUG_MODE) Log.d(TAG, msg)
    }
}
