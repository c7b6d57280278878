/*
 * Pairs a server status string with a numeric code; both are required.
 */
package com.cy.hiddencameradetector.data.model

data class ServerResult(
    val status: String,
    val code: Int
)
