/*
 * Loads version info from the repository on an IO thread and sets it on item on the main thread.
 * The subscription is held in compositeDisposable from BaseViewModel.
 */
package com.cy.hiddencameradetector.viewmodel

import android.arch.lifecycle.MutableLiveData

import com.cy.hiddencameradetector.data.model.VersionInfo
import com.cy.hiddencameradetector.data.source.AppInfoRepository
import com.cy.hiddencameradetector.extension.onIOforMainThread
import com.cy.hiddencameradetector.extension.plusAssign
import com.cy.hiddencameradetector.ui.base.BaseViewModel
import com.cy.hiddencameradetector.util.LogUtils

class AppInfoViewModel(private val repository: AppInfoRepository) : BaseViewModel() {


    val item = MutableLiveData<VersionInfo>()

    fun getAppInfo() {
        compositeDisposable +=
            repository.getVersionInfo().onIOforMainThread()
                .subscribe(
                    { item.value = it },
                    {
                        // Errors are only logged at verbose level, and item keeps its earlier
                        // value, so observers get no update.
                        LogUtils.v("DEBUG900", "앱버전 정보 에러 :${it.localizedMessage}")
                    }
                )
    }

}
