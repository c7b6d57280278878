/*
 * Fetches cluster items for a GeoLocation from the location repository on an IO thread and sets
 * the result on reportLocations as a ViewState on the main thread.
 */
package com.cy.hiddencameradetector.viewmodel

import android.arch.lifecycle.MutableLiveData

import com.cy.hiddencameradetector.data.model.ViewState
import com.cy.hiddencameradetector.data.source.remote.location.LocationRepository
import com.cy.hiddencameradetector.extension.onIOforMainThread
import com.cy.hiddencameradetector.extension.plusAssign
import com.cy.hiddencameradetector.ui.base.BaseViewModel
import com.firebase.geofire.GeoLocation

class UserViewModel(private val repository: LocationRepository) : BaseViewModel() {

    /**
     * Holds no value until the first getReportContent call emits or fails.
     */
    var reportLocations = MutableLiveData<ViewState>()

    fun getReportContent(geoLocation: GeoLocation) {
        compositeDisposable += repository.getClusterItem(geoLocation)
            .onIOforMainThread()
            .subscribe({
                // Each result replaces the state with a ReportLocationLoaded that holds only the
                // list, and an error with an Error.
                reportLocations.value = ViewState.ReportLocationLoaded(it.list)
            }, {
                // Observers must handle Error as well as ReportLocationLoaded, because no loading
                // state is set before the request.
                reportLocations.value = ViewState.Error(it)
            })
    }
}
