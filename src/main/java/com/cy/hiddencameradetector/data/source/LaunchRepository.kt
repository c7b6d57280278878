/*
 * Gives out one lazily created repository that passes launch reports to LaunchRemoteSource.
 */
package com.cy.hiddencameradetector.data.source

import com.cy.hiddencameradetector.data.model.LaunchInfo
import com.cy.hiddencameradetector.data.source.remote.launch.LaunchRemoteSource

class LaunchRepository private constructor(private val remoteSource: LaunchRemoteSource) {

    companion object {
        val instance:LaunchRepository by lazy { LaunchRepository(LaunchRemoteSource) }
    }

    /**
     * Returns whatever the remote source returns.
     */
    fun reqLaunch(launchInfo: LaunchInfo) = remoteSource.reqLaunch(launchInfo)


}
