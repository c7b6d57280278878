/*
 * The operations the location repository delegates: reverse geocoding a point to an address,
 * sharing a reported position with an id, and streaming items within a radius of a point.
 */
package com.cy.hiddencameradetector.data.source.remote.location

import android.location.Geocoder
import com.cy.hiddencameradetector.data.model.LocationClusterItem
import com.firebase.geofire.GeoLocation
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.Single

interface LocationSource {
    fun getAddress(latLng: LatLng, geocoder: Geocoder): Single<String>

    fun shareLocation(geoLocation: GeoLocation, reportContent: String, id: String): Single<Boolean>

    fun getShareLocation(geoLocation: GeoLocation, radius: Double): Observable<LocationClusterItem>
}
