/*
 * Shared compile-time constants: Firebase database node names, numeric place-category codes, push
 * payload keys, notification event names and scheme, and update-mode codes. As const vals they are
 * inlined where used, so every user must be recompiled after a change.
 */
package com.cy.hiddencameradetector.common

object Constants {
    const val APP_TYPE = 5
    const val SENDER_ID = "all_soft_sender_id"
    const val FIREBASE_DB_VERSION = "hidden_camera_version"
    const val FIREBASE_DB_LOCATIONS = "locations"
    const val FIREBASE_DB_USERS = "users"

    /**
     * Category codes are distinct integers 1 to 6, with EXAMPLE taking 5 between OUTDOORS and
     * CUSTOM, so a new category needs an unused value.
     */
    const val TOILET = 2
    const val LOCKER = 3
    const val OUTDOORS = 4
    const val CUSTOM = 6
    const val EXAMPLE = 5

    const val BEDROOM = 1

    const val PUSH_TYPE = "push_type"
    const val PUSH_TITLE = "title"
    const val PUSH_MESSAGE = "message"
    const val PUSH_IMAGE_URL = "img_url"
    const val PUSH_EVENT_URL = "event_url"
    const val PUSH_SHOW_AD = "show_ad"

    const val NOTI_RECEIVE = "noti_receive"
    const val NOTI_EVENT = "noti_event"
    const val NOTI_MESSAGE = "noti_message"
    const val NOTI_OPEN = "noti_open"
    const val NOTI_DELETE = "noti_delete"
    const val NOTI_SCHEME = "hiddencamrera_noti://"

    const val PUSH = "push"
    const val EXTRA_PUSH_DATA = "extra_push_data"


    /**
     * 강제 업데이트
     */
    const val FORCE_UPDATE = 1

    /**
     * 선택 업데이트
     */
    const val OPTIONAL_UPDATE = 2

    /**
     * 전체 업데이트
     */
    const val COMPLETE_UPDATE = 3

    /**
     * 알림
     */
    const val NOTIFICATION_ID = 9880;
}
