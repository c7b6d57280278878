/*
 * Holds the base URLs, the endpoint paths that are resolved against them, and one timeout in
 * milliseconds.
 */
package com.cy.hiddencameradetector.api

object ApiConstants {
    private const val API_BASE_URL = "https://api.backend.example/"
    const val API_LAUNCH_URL = "https://api.backend.example/app/"
    const val API_PUSH_URL = "https://api.backend.example/push/"


    const val INSTALL_VERIFY_END_POINT_URL = "install/verify"
    const val LAUNCH_END_POINT_URL = "launch"
    const val PUSH_END_POINT_URL = "token"


    /**
     * Used as the connect, read and write timeout, which is 30 seconds each.
     */
    const val SERVER_CONNECT_TIME = 30000L
}
