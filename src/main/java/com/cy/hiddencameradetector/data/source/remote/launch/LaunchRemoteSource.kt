/*
 * Forwards launch details to a remote service and returns its ServerResult as a Single; no state
 * is kept.
 */
package com.cy.hiddencameradetector.data.source.remote.launch

import com.cy.hiddencameradetector.api.Api
import com.cy.hiddencameradetector.data.model.LaunchInfo
import com.cy.hiddencameradetector.data.model.ServerResult
import io.reactivex.Single

object LaunchRemoteSource {

    fun reqLaunch(launchInfo: LaunchInfo): Single<ServerResult> {
       // Fields are passed by position, so their order must match the parameters of reqLaunch.
       return Api.reqLaunchService.reqLaunch(launchInfo.app_type,
                launchInfo.app_ver,
                launchInfo.uuid,
                launchInfo.cc,
                launchInfo.lang)
    }

}
