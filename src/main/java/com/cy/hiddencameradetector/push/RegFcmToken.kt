/*
 * Sends the current FCM token to the server, but only when an advertise ID is set and the token
 * differs from the one last saved. The token is saved in Pref only after a 200 response, so a
 * later call retries after any failure.
 */
package com.cy.hiddencameradetector.push

import com.cy.hiddencameradetector.common.Constants
import com.cy.hiddencameradetector.data.model.PushToken
import com.cy.hiddencameradetector.data.preference.Pref
import com.cy.hiddencameradetector.data.source.PushTokenRepository
import com.cy.hiddencameradetector.extension.onIOforMainThread
import com.cy.hiddencameradetector.util.LogUtils
import com.cy.hiddencameradetector.util.Utils
import com.google.firebase.iid.FirebaseInstanceId

class RegFcmToken(private val repository: PushTokenRepository) {

	fun updateToken() {
		val instanceId = FirebaseInstanceId.getInstance()
		val refreshedToken = instanceId.token
		refreshedToken?.let { token ->
			if (!Pref.advertiseId.isNullOrBlank() && Pref.pushToken != token) {
				repository.regFcmToken(tokenInfo(token))
						.onIOforMainThread()
						.subscribe({
							LogUtils.v("DEBUG900", "refreshedToken result : ${it.code}")
							if (it.code == 200) {
								// Errors and non-200 codes leave Pref unchanged, which lets the
								// next updateToken try again.
								Pref.pushToken = token

								LogUtils.v("DEBUG900", "refreshedToken saved")
							}
						} , {
							//error
						})
			}
		}
	}

	private fun tokenInfo(token: String): PushToken {
		// Bundles the token with the advertise ID, app type, version name, language and country.
		return PushToken(token, Pref.advertiseId, Constants.APP_TYPE, Utils.getVersionName(), Utils.getLangCode(), Utils.getCountryCode())
	}
}
