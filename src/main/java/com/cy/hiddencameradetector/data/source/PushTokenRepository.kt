/*
 * Registers a push token by passing it directly to PushTokenRemoteSource. Being an object, it is
 * one shared instance behind PushTokenSource.
 */
package com.cy.hiddencameradetector.data.source

import com.cy.hiddencameradetector.data.model.PushToken
import com.cy.hiddencameradetector.data.model.ServerResult
import com.cy.hiddencameradetector.data.source.remote.push.PushTokenRemoteSource
import io.reactivex.Single

object PushTokenRepository : PushTokenSource {

    override fun regFcmToken(pushToken: PushToken):Single<ServerResult> {
        return PushTokenRemoteSource.regFcmToken(pushToken)
    }
}
