package com.cy.hiddencameradetector.data.source.remote.push

import com.cy.hiddencameradetector.api.Api
import com.cy.hiddencameradetector.data.model.PushToken
import com.cy.hiddencameradetector.data.model.ServerResult
import com.cy.hiddencameradetector.data.source.PushTokenSouce
import io.reactivex.Single

object PushTokenRemoteSource : PushTokenSouce {

    override fun regFcmToken(pushToken: PushToken): Single<ServerResult> =
        Api.reqPusService.reqPushToken(pushToken.app_type,
            pushToken.app_ver,
            pushToken.uuid,
            pushToken.cc,
            pushToken.token,
            pushToken.lang)
}
