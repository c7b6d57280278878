/*
 * Stores reported locations in Firebase Realtime Database and finds nearby ones with a GeoFire
 * index keyed by geohash. shareLocation adds each report as a pushed child under users/<geohash>
 * and records that geohash in the GeoFire index under "locations". getShareLocation runs a GeoFire
 * radius query; for each geohash key that enters the radius, it reads every report under
 * users/<key> through getShareLocationList and emits them as one cluster item. keySet is shared by
 * the query callbacks so each key is fetched once per subscription, and it is cleared on
 * cancellation. getAddress does reverse geocoding on its own.
 */
package com.cy.hiddencameradetector.data.source.remote.location

import android.location.Geocoder
import com.cy.hiddencameradetector.data.model.LocationClusterItem
import com.cy.hiddencameradetector.data.model.ReportLocation
import com.cy.hiddencameradetector.extension.safeLet
import com.cy.hiddencameradetector.util.LogUtils
import com.firebase.geofire.GeoFire
import com.firebase.geofire.GeoLocation
import com.firebase.geofire.GeoQueryEventListener
import com.firebase.geofire.core.GeoHash
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import io.reactivex.Observable
import io.reactivex.Single

object LocationRemoteSource : LocationSource {

    private val db: DatabaseReference by lazy {
        val database = FirebaseDatabase.getInstance().getReferenceFromUrl("https://example-project.firebaseio.example/")
        // Keeps this reference's data synced in the local cache so that reads can be answered from
        // it.
        database.keepSynced(true)
        database
    }

    private val geofire: GeoFire by lazy {
        // GeoFire keys here are the same geohash strings that name the report lists under "users",
        // which lets a query hit be used to look up its reports.
        GeoFire(db.child("locations"))
    }

    // Keys whose reports were already fetched for the running query
    private val keySet = HashSet<String>()

    override fun getAddress(latLng: LatLng, geocoder: Geocoder): Single<String> {
        // Defer delays the blocking Geocoder lookup until subscription, so it runs on the caller's
        // scheduler; only the first address line of the first result is used, and no result gives
        // "".
        return Single.defer<String>() {
            val addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
            addresses.firstOrNull()?.getAddressLine(0)?.let {
                Single.just(it)
            } ?: Single.just("")
        }
    }

    override fun shareLocation(geoLocation: GeoLocation, reportContent: String, id: String): Single<Boolean> {
        return Single.defer {

            try {
                // Reports whose coordinates produce the same geohash share one users/<hash> node
                // as separate push() children, and that hash's GeoFire entry is overwritten with
                // the latest coordinates.
                val geoHash = GeoHash(geoLocation)
                val hashName = geoHash.geoHashString
                val dbRef = db.child("users").child(geoHash.geoHashString).push()
                val lat = geoLocation.latitude
                val lng = geoLocation.longitude
                // A blank id is stored as "-1".
                val fireId = id.takeIf { it.isNotBlank() } ?: "-1"
                dbRef.setValue(ReportLocation(hashName, lat, lng, reportContent, fireId))
                // Write completions are not awaited, so true means the writes were issued; only
                // exceptions thrown synchronously turn into an error.
                geofire.setLocation(geoHash.geoHashString, geoLocation) { key, error -> }
            } catch (e: Exception) {
                return@defer Single.error<Boolean>(e)
            }


            Single.just(true)
        }
    }

    private fun getShareLocationList(key: String): Single<List<ReportLocation>> {

        // Reads the node once, converts each child to ReportLocation and drops any child that
        // converts to null. A cancelled read yields an empty list rather than an error.
        return Single.create {

            if (!it.isDisposed) {
                db.child("users").child(key).addListenerForSingleValueEvent(
                        object : ValueEventListener {
                            override fun onDataChange(dataSnapshot: DataSnapshot) {

                                val reportList = mutableListOf<ReportLocation>()
                                dataSnapshot.children.forEach { snapshot ->
                                    val reportLocation = snapshot.getValue(ReportLocation::class.java)
                                    reportLocation?.let { report -> reportList.add(report) }
                                }
                                it.onSuccess(reportList)
                            }

                            override fun onCancelled(databaseError: DatabaseError) {
                                val reportList = mutableListOf<ReportLocation>()
                                it.onSuccess(reportList)
                            }
                        }
                )
            }
        }
    }


    override fun getShareLocation(geoLocation: GeoLocation, radius: Double): Observable<LocationClusterItem> {
        return Observable.create<LocationClusterItem> { emitter ->

            val geoQuery = geofire.queryAtLocation(geoLocation, radius)

            // Clearing keySet lets a later query fetch the same keys again; detaching the
            // listeners stops further callbacks.
            emitter.setCancellable {
                keySet.clear()
                geoQuery.removeAllListeners()
            }

            geoQuery.addGeoQueryEventListener(
                    object : GeoQueryEventListener {
                        override fun onKeyEntered(key: String?, geoLocation: GeoLocation?) {
                            if (!emitter.isDisposed) {
                                safeLet(key, geoLocation) { fireKey, location ->
                                    if (!keySet.contains(fireKey)) {
                                        keySet.add(fireKey)
                                        getShareLocationList(fireKey)
                                                .subscribe(
                                                        {
                                                            // Pairs the GeoFire coordinates of the key with all
                                                            // reports under it; an empty list is still emitted.
                                                            emitter.onNext(LocationClusterItem(LatLng(location.latitude, location.longitude), it))
                                                        },
                                                        {
                                                            // A failed fetch for one key completes the whole
                                                            // stream instead of failing it.
                                                            emitter.onComplete()
                                                        }
                                                )
                                    }
                                }
                            }

                        }

                        override fun onKeyMoved(key: String?, location: GeoLocation?) {
                            LogUtils.v("DEBUG900", "onKeyMoved")
                        }

                        override fun onKeyExited(key: String?) {
                            LogUtils.v("DEBUG900", "onKeyExited")
                        }

                        override fun onGeoQueryReady() {

                        }

                        override fun onGeoQueryError(error: DatabaseError?) {
                            LogUtils.v("DEBUG900", "onGeoQueryError")
                            // tryOnError drops the error if the stream was already disposed; a
                            // null error is replaced with a generic Throwable.
                            emitter.tryOnError(error?.toException() ?: Throwable("error"))
                        }
                    }
            )
        }

    }

}
