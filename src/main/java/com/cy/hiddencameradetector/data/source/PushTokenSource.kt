/*
 * Declares push token registration that yields a Single of the server's result.
 */
package com.cy.hiddencameradetector.data.source

import com.cy.hiddencameradetector.data.model.PushToken
import com.cy.hiddencameradetector.data.model.ServerResult
import io.reactivex.Single

interface PushTokenSource {
    fun regFcmToken(pushToken: PushToken):Single<ServerResult>
}
