/*
 * Immutable value holder binding a token string to uuid, app_type, app_ver, lang and cc.
 */
package com.cy.hiddencameradetector.data.model

data class PushToken(
    val token: String,
    val uuid: String,
    val app_type: Int,
    val app_ver: String,
    val lang: String,
    val cc: String
)
