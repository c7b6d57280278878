/*
 * Immutable value holder pairing sender_uuid with device uuid, app_type, app_ver, lang and cc.
 */
package com.cy.hiddencameradetector.data.model

data class InstallVerify(
    val sender_uuid: String,
    val uuid: String,
    val app_type: Int,
    val app_ver: String,
    val lang: String,
    val cc: String
)
