/*
 * Gives out one shared repository that answers version-info requests by passing them to
 * AppInfoRemoteSource. It has no caching or extra logic of its own.
 */
package com.cy.hiddencameradetector.data.source

import com.cy.hiddencameradetector.data.model.VersionInfo
import com.cy.hiddencameradetector.data.source.remote.appinfo.AppInfoRemoteSource
import io.reactivex.Single

class AppInfoRepository private constructor(private val remoteSource: AppInfoSource):AppInfoSource {

    companion object {
        private var instance: AppInfoRepository? = null
        /**
         * The instance is checked once outside the lock and again inside it. Only one repository
         * is ever built, and later calls skip the lock.
         */
        fun getInstance(): AppInfoRepository {
            if (instance == null) {
                synchronized(AppInfoRepository::class.java) {
                    if (instance == null) {
                        instance =
                            AppInfoRepository(AppInfoRemoteSource)
                    }
                }
            }
            return instance!!
        }
    }


    /**
     * Returns the remote source's Single unchanged.
     */
    override fun getVersionInfo(): Single<VersionInfo> {
        return remoteSource.getVersionInfo()
    }
}
