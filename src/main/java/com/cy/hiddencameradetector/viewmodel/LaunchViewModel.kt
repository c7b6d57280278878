/*
 * Sends one launch report to the repository, built from the stored advertise ID, app type, version
 * name, language code and country code.
 */
package com.cy.hiddencameradetector.viewmodel

import com.cy.hiddencameradetector.common.Constants
import com.cy.hiddencameradetector.data.model.LaunchInfo
import com.cy.hiddencameradetector.data.preference.Pref
import com.cy.hiddencameradetector.data.source.LaunchRepository
import com.cy.hiddencameradetector.extension.onIOforMainThread
import com.cy.hiddencameradetector.ui.base.BaseViewModel
import com.cy.hiddencameradetector.util.Utils

class LaunchViewModel(private val repository: LaunchRepository) : BaseViewModel() {

    fun reqLaunch() {

        launchInfo().run {
            // Success and error are both ignored. The subscription is not added to
            // compositeDisposable, so clearing the view model does not dispose it.
            repository.reqLaunch(this).onIOforMainThread().subscribe({
            }, {
            })
        }
    }

    private fun launchInfo(): LaunchInfo {
        return LaunchInfo(
            uuid = Pref.advertiseId,
            app_type = Constants.APP_TYPE,
            app_ver =Utils.getVersionName(),
            lang = Utils.getLangCode(),
            cc = Utils.getCountryCode())
    }

}
