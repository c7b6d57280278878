/*
 * Timber tree that sends every log above INFO (warn, error, assert) to Crashlytics. It stores the
 * priority, tag and message as custom keys, then records a non-fatal exception.
 */
package com.cy.hiddencameradetector.util.timber

import android.util.Log

import com.crashlytics.android.Crashlytics

import timber.log.Timber

class CrashReportTree : Timber.Tree() {
    
    private val CRASHLYTICS_KEY_PRIORITY = "priority"
    private val CRASHLYTICS_KEY_TAG = "tag"
    private val CRASHLYTICS_KEY_MESSAGE = "message"
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
            // Crashlytics 크래시 정보에 따로 저장하지 않습니다.
            return
        }
        Crashlytics.setInt(CRASHLYTICS_KEY_PRIORITY, priority);
        Crashlytics.setString(CRASHLYTICS_KEY_TAG, tag);
        Crashlytics.setString(CRASHLYTICS_KEY_MESSAGE, message);
        
        // Without a throwable, the message is wrapped in a new Exception, so Crashlytics still
        // gets an exception whose stack trace points into this tree.
        if (t == null)
            Crashlytics.logException(Exception(message))
        else
            Crashlytics.logException(t)
    }
}
