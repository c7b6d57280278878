/*
 * Connects to the install referrer service on each call and copies a recent referrer's sender id
 * and timestamps into Pref. It then calls the events callback exactly once, whether setup
 * succeeded, failed or the service disconnected.
 */
package com.cy.hiddencameradetector.receiver

import android.content.Context
import android.net.Uri
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.cy.hiddencameradetector.data.preference.Pref
import com.cy.hiddencameradetector.util.LogUtils

/**
 * Reads the Play install referrer. A referrer "sender_id=<id>" (the form ReferrerUtils writes)
 * gives Pref.senderId when the install began at most validSeconds ago, so an old install is not
 * verified again on every launch.
 */
object InstallListener {

    interface IInstallReferrerEvents {
        fun onInstallReferrerEventsFinished()
    }

    fun captureInstallReferrer(context: Context, events: IInstallReferrerEvents, validSeconds: Long) {
        val client = InstallReferrerClient.newBuilder(context).build()
        // Guards against a disconnect arriving after setup has finished, which would otherwise
        // signal the events twice.
        var finished = false
        // Runs the events once, whichever of the callbacks comes first.
        fun finish() {
            if (!finished) {
                finished = true
                events.onInstallReferrerEventsFinished()
            }
        }
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        val details = client.installReferrer
                        val nowSeconds = System.currentTimeMillis() / 1000
                        // Example: with validSeconds 600, an install begun 300 s ago gives 300 <=
                        // 600 and the values are stored; one begun 900 s ago stores nothing.
                        if (nowSeconds - details.installBeginTimestampSeconds <= validSeconds) {
                            // The "?" prefix makes the referrer the query of a URI, so
                            // "sender_id=abc&x=1" yields "abc"; without that key senderId is left
                            // as it was.
                            Uri.parse("?" + details.installReferrer).getQueryParameter("sender_id")?.let {
                                Pref.senderId = it
                            }
                            Pref.referrerClickTs = details.referrerClickTimestampSeconds
                            Pref.referrerBeginTs = details.installBeginTimestampSeconds
                        }
                    } catch (e: Exception) {
                        LogUtils.v("DEBUG900", "install referrer error : ${e.message}")
                    }
                    // The connection is ended only after an OK response; other codes go straight
                    // to finish.
                    client.endConnection()
                }
                finish()
            }

            override fun onInstallReferrerServiceDisconnected() {
                finish()
            }
        })
    }
}
