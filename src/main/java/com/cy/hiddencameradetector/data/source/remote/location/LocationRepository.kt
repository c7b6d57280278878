/*
 * Wraps a LocationSource as one process-wide repository. Address lookup, sharing and nearby
 * queries pass straight through, and getShareLocation fills a position-keyed cache as items are
 * emitted. getClusterItem only finds items after such a query has run, and clearCache empties the
 * cache.
 */
package com.cy.hiddencameradetector.data.source.remote.location

import android.location.Geocoder
import com.cy.hiddencameradetector.data.model.LocationClusterItem
import com.firebase.geofire.GeoLocation
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the cluster items that getShareLocation emitted, by position, so getClusterItem finds the
 * item at a tapped marker.
 */
class LocationRepository private constructor(private val remoteSource: LocationSource) {

    companion object {
        /**
         * The lazy delegate builds the single instance, always on LocationRemoteSource, at the
         * first getInstance call and is thread-safe by default.
         */
        private val repository: LocationRepository by lazy { LocationRepository(LocationRemoteSource) }

        fun getInstance() = repository
    }

    /**
     * Keys compare by LatLng equality, so a lookup hits only with exactly the same latitude and
     * longitude doubles; a later item at the same position replaces the earlier one.
     */
    private val cache = ConcurrentHashMap<LatLng, LocationClusterItem>()

    fun getAddress(latLng: LatLng, geocoder: Geocoder): Single<String> = remoteSource.getAddress(latLng, geocoder)

    fun shareLocation(geoLocation: GeoLocation, report: String, id: String): Single<Boolean> =
        remoteSource.shareLocation(geoLocation, report, id)

    fun getShareLocation(geoLocation: GeoLocation, distance: Double): Observable<LocationClusterItem> =
        remoteSource.getShareLocation(geoLocation, distance).doOnNext { cache[it.position] = it }

    /**
     * Fails with NoSuchElementException when no item was emitted at that position.
     */
    fun getClusterItem(geoLocation: GeoLocation): Single<LocationClusterItem> = Single.defer {
        cache[LatLng(geoLocation.latitude, geoLocation.longitude)]?.let { Single.just(it) }
            ?: Single.error(NoSuchElementException())
    }

    fun clearCache() {
        cache.clear()
    }
}
