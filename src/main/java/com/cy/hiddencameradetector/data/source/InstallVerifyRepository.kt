/*
 * Sends an install verification request when a sender id is stored. It clears that id once the
 * server answers with code 200, so later calls send nothing. The request body combines stored ids
 * with the app version, language and country.
 */
package com.cy.hiddencameradetector.data.source

import com.cy.hiddencameradetector.common.Constants
import com.cy.hiddencameradetector.data.model.InstallVerify
import com.cy.hiddencameradetector.data.preference.Pref
import com.cy.hiddencameradetector.data.source.remote.verify.InstallVerifyRemoteSource
import com.cy.hiddencameradetector.extension.onIOforMainThread
import com.cy.hiddencameradetector.extension.retryWithDelay
import com.cy.hiddencameradetector.util.LogUtils
import com.cy.hiddencameradetector.util.Utils

class InstallVerifyRepository private constructor(private val remoteSource: InstallVerifyRemoteSource) {

    companion object {
        val instance:InstallVerifyRepository by lazy { InstallVerifyRepository(InstallVerifyRemoteSource) }
    }

    fun reqInstallVerify() {
        // A blank id means there is nothing to report, or the id was already cleared after a 200
        // reply.
        if (Pref.senderId.isNotBlank()) {
            retryWithDelay(remoteSource.reqInstallVerify(installVerifyInfo()), 1, 4)
                .onIOforMainThread().subscribe({
                    LogUtils.v("DEBUG900", "reqInstallVerify it.code :${it.code}")
                    // Any other code, or an error, leaves the sender id stored, so a later call
                    // sends the request again.
                    if (it.code == 200) {
                        Pref.senderId = ""
                    }
                }, {
                })
        }
    }

    /**
     * The body is built anew on each call, so it holds the current Pref values.
     */
    private fun installVerifyInfo(): InstallVerify =
        InstallVerify(
            sender_uuid = Pref.senderId,
            uuid = Pref.advertiseId,
            app_type = Constants.APP_TYPE,
            app_ver = Utils.getVersionName(),
            lang = Utils.getLangCode(),
            cc = Utils.getCountryCode()
        )
}
