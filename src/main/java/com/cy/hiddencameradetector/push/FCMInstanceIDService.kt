/*
 * On each Firebase token refresh, asks RegFcmToken to register the new token through
 * PushTokenRepository.
 */
package com.cy.hiddencameradetector.push

import com.cy.hiddencameradetector.data.source.PushTokenRepository
import com.google.firebase.iid.FirebaseInstanceIdService

class FCMInstanceIDService: FirebaseInstanceIdService() {

	override fun onTokenRefresh() =
			RegFcmToken(PushTokenRepository)
				.updateToken()
}
