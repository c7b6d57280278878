/*
 * Registers a push token by passing each PushToken field as a separate argument to the push
 * service's request; the server's reply comes back as a Single.
 */
package com.cy.hiddencameradetector.data.source.remote.push

import com.cy.hiddencameradetector.api.Api
import com.cy.hiddencameradetector.data.model.PushToken
import com.cy.hiddencameradetector.data.model.ServerResult
import com.cy.hiddencameradetector.data.source.PushTokenSource
import io.reactivex.Single

object PushTokenRemoteSource : PushTokenSource {

    override fun regFcmToken(pushToken: PushToken): Single<ServerResult> =
        Api.reqPushService.reqPushToken(pushToken.app_type,
            pushToken.app_ver,
            pushToken.uuid,
            pushToken.cc,
            pushToken.token,
            pushToken.lang)
}
