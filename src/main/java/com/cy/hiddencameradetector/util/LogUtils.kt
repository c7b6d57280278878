/*
 * Writes verbose-level messages to the Android log under the given tag.
 */
package com.cy.hiddencameradetector.util

import android.util.Log

object LogUtils {
    fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }
}
