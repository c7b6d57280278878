/*
 * Immutable value holder of uuid, app_type, app_ver, lang and cc; equality compares all five.
 */
package com.cy.hiddencameradetector.data.model

data class LaunchInfo(
    val uuid: String,
    val app_type: Int,
    val app_ver: String,
    val lang: String,
    val cc: String
)
