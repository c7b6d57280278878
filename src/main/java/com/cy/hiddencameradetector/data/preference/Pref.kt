/*
 * Keeps app settings as properties stored in shared preferences. Each property is bound to a key
 * with a default value, and reading or assigning it goes through that binding.
 */
package com.cy.hiddencameradetector.data.preference

import com.marcinmoskala.kotlinpreferences.PreferenceHolder

object Pref : PreferenceHolder() {

    /**
     * Defaults to true until something stores false.
     */
    var isDevelopMode by bindToPreferenceField(true, "isdevelmode")

    // 이 버전을 건너뜀.
    var skipVersion by bindToPreferenceField("", "skip_version")

    // 업데이트 팝업을 다음에 표시
    var showUpdatePopup by bindToPreferenceField("", "show_update_popup")

    // push token
    var pushToken by bindToPreferenceField("", "pushToken")

    // 디바이스 아이디
    var deviceId by bindToPreferenceField("", "deviceId")

    var advertiseId by bindToPreferenceField("","advertise_id")
    /**
     * Sent with the install verification request, and cleared after a 200 reply.
     */
    var senderId by bindToPreferenceField("","sender_id")
    var referrerClickTs by bindToPreferenceField(0L,"referrer_click_ts")
    var referrerBeginTs by bindToPreferenceField(0L,"referrer_begin_ts")

}
