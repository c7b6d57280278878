/*
 * Declares the version-info lookup that AppInfoRepository implements.
 */
package com.cy.hiddencameradetector.data.source

import com.cy.hiddencameradetector.data.model.VersionInfo
import io.reactivex.Single

interface AppInfoSource {
    fun getVersionInfo(): Single<VersionInfo>
}
