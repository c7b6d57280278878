package com.cy.hiddencameradetector.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.location.Geocoder

import com.cy.hiddencameradetector.data.model.LocationClusterItem
import com.cy.hiddencameradetector.data.source.remote.location.LocationRepository
import com.cy.hiddencameradetector.extension.onIOforMainThread
import com.cy.hiddencameradetector.extension.plusAssign
import com.cy.hiddencameradetector.ui.base.BaseViewModel
import com.firebase.geofire.GeoLocation
import com.google.android.gms.maps.model.LatLng

class LocationViewModel(private val repository: LocationRepository) : BaseViewModel() {

    /**
     * This must be assigned before shareLocation runs, because a shared report calls it and an
     * unset lateinit throws.
     */
    lateinit var reportFinish: () -> Unit
    var address = MutableLiveData<String>()

    fun shareLocation(geoLocation: GeoLocation, reportContent: String, id: String) {
        compositeDisposable += repository.shareLocation(
            geoLocation = geoLocation,
            report = reportContent,
            id = id)
            .onIOforMainThread()
            .doOnSubscribe { isLoading.value = true }
            .doFinally {
                // doFinally runs after success, error or disposal, so loading is cleared in each
                // case. Only a shared report finishes; on an error the report stays to be sent again.
                isLoading.value = false
            }
            .subscribe({ reportFinish() }, { })
    }

    fun getAddress(latLng: LatLng, geocoder: Geocoder) {
        compositeDisposable += repository.getAddress(
            latLng = latLng,
            geocoder = geocoder
        ).onIOforMainThread()
            .subscribe(
                { address.value = it },
                { }
            )
    }


    /**
     * addMarker is called once for every item emitted, so several locations add several markers.
     */
    fun getShareLocation(geoLocation: GeoLocation, distance: Double, addMarker: (LocationClusterItem) -> Unit) {
        compositeDisposable += repository.getShareLocation(
            geoLocation = geoLocation,
            distance = distance
        ).onIOforMainThread()
            .subscribe(
                { addMarker(it) },
                { }
            )
    }


    override fun onCleared() {
        super.onCleared()
        // The repository cache lives only as long as this view model.
        repository.clearCache()
    }
}
