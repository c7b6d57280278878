/*
 * Sends install verification by spreading the InstallVerify fields, the sender's uuid first, into
 * the launch service's request, with the reply as a single ServerResult.
 */
package com.cy.hiddencameradetector.data.source.remote.verify

import com.cy.hiddencameradetector.api.Api
import com.cy.hiddencameradetector.data.model.InstallVerify
import com.cy.hiddencameradetector.data.model.ServerResult
import io.reactivex.Single

object InstallVerifyRemoteSource {

    /**
     * Posts app/install/verify through the launch service.
     */
    fun reqInstallVerify(installVerify: InstallVerify): Single<ServerResult> =
        Api.reqLaunchService.reqInstallVerify(installVerify.sender_uuid,
            installVerify.app_type,
            installVerify.app_ver,
            installVerify.uuid,
            installVerify.cc,
            installVerify.lang)
}
