/*
 * Holds the latest and minimum version names and codes, all as strings defaulting to empty.
 */
package com.cy.hiddencameradetector.data.model

data class VersionInfo(
    var lastest_version_name: String = "",//最新版本名
    var minimum_version_name: String = "",//最低版本名
    var minimum_version_code: String = "",//最低版本碼
    var lastest_version_code: String = "", //最新版本碼
)
