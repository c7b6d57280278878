/*
 * Builds a Play Store market URI for a package, with a referrer query parameter that carries the
 * stored advertise ID as sender_id.
 */
package com.cy.hiddencameradetector.util

import android.net.Uri

import com.cy.hiddencameradetector.data.preference.Pref

import org.json.JSONObject

object ReferrerUtils {
    fun getReferrerMarketUri(packageName: String): Uri {
        return Uri.parse("market://details?id=" + packageName).buildUpon().appendQueryParameter("referrer", getParameter()).build()
    }

    private fun getParameter(): String {
        // The ID is percent-encoded here, and appendQueryParameter encodes the whole value again.
        return "sender_id=" + Uri.encode(Pref.advertiseId)
    }

    private fun getExtraData(): String {
        return JSONObject().apply {
            put("ad_id", Pref.advertiseId)
        }.toString()
    }
}
