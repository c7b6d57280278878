/*
 * Lets the user pick a point on a Google map and report it with a typed detail text through
 * LocationViewModel. When the map is ready, the camera moves to the device's last known location,
 * and listeners are attached. Each time the camera stops, a short timer shows the map box and asks
 * the view model to reverse-geocode the camera centre. The view model's address and isLoading live
 * data fill the address text and toggle the progress bar, and its reportFinish callback closes the
 * host activity. onAttach must run first, because the activity field, geocoder and disposables all
 * depend on the host being a LocationActivity.
 */
package com.cy.hiddencameradetector.ui.reportlocation

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.location.Geocoder
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.data.preference.Pref
import com.cy.hiddencameradetector.data.source.remote.location.LocationRepository
import com.cy.hiddencameradetector.extension.hideKeyboard
import com.cy.hiddencameradetector.extension.inject
import com.cy.hiddencameradetector.extension.onIOforMainThread
import com.cy.hiddencameradetector.extension.plusAssign
import com.cy.hiddencameradetector.lifecycleowner.AutoClearedDisposable
import com.cy.hiddencameradetector.ui.base.BaseFragment
import com.cy.hiddencameradetector.viewmodel.LocationViewModel
import com.firebase.geofire.GeoLocation
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng

import io.reactivex.Single

import java.util.Locale
import java.util.concurrent.TimeUnit

class LocationFragment : BaseFragment(), OnMapReadyCallback {
    override fun getLayoutResource(): Int = R.layout.fragment_report_location

    companion object {
        fun newInstance(): LocationFragment = LocationFragment()
    }

    private lateinit var map: GoogleMap
    /**
     * Set in onAttach, whose cast throws if the host is not a LocationActivity, so every later use
     * relies on that host.
     */
    private lateinit var activity: LocationActivity

    /**
     * Lazy so it is created only after onAttach has set activity, and it asks for results in the
     * Korean locale.
     */
    private val geocoder: Geocoder by lazy { Geocoder(activity, Locale.KOREA) }
    /**
     * Holds the camera-idle timer subscriptions and is attached to this fragment's lifecycle in
     * onActivityCreated.
     */
    private val viewDisposables: AutoClearedDisposable by lazy { AutoClearedDisposable(activity, false) }
    private lateinit var viewModel: LocationViewModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(getLayoutResource(), container, false)
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lifecycle += viewDisposables
        // The observers are bound to this fragment, and an isLoading value of null or false hides
        // the progress bar.
        viewModel = LocationViewModel(LocationRepository.getInstance()).inject(activity).apply {
            isLoading.observe(this@LocationFragment, Observer {
                requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility =
                    if (it == true) View.VISIBLE else View.GONE
            })
            reportFinish = {
                activity.finish()
            }
            // Null addresses are ignored, while a new address fills the text view and moves focus
            // to the detail field so the user can type at once.
            address.observe(this@LocationFragment, Observer {
                it?.let {
                    requireView().findViewById<TextView>(R.id.report_address_txt_view).text = it
                    requireView().findViewById<EditText>(R.id.detail_address_edittext).requestFocus()
                }
            })
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity = context as LocationActivity
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // With a null map, no camera setup, listeners or report button handler are installed.
        googleMap?.let {
            initLocationProvider()
            map = googleMap
            // Only panning and zooming are allowed, with zoom kept between 7 and 19, so the camera
            // centre is the point being picked.
            map.uiSettings.apply {
                this.isZoomGesturesEnabled = true
                this.isScrollGesturesEnabled = true
                this.isTiltGesturesEnabled = false
                this.isRotateGesturesEnabled = false
                this.isCompassEnabled = false
            }
            map.setMinZoomPreference(7.0f)
            map.setMaxZoomPreference(19.0f)
            map.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {

                override fun onCameraIdle() {
                    // Waits 50 ms through onIOforMainThread before touching views, and the empty
                    // error handler drops any failure. Each idle event adds a new subscription to
                    // viewDisposables.
                    viewDisposables += Single.timer(50, TimeUnit.MILLISECONDS)
                        .onIOforMainThread()
                        .subscribe({
                            // The map box becomes visible on the first idle event and stays
                            // visible afterwards.
                            if(requireView().findViewById<FrameLayout>(R.id.map_box).visibility != View.VISIBLE)
                                requireView().findViewById<FrameLayout>(R.id.map_box).visibility = View.VISIBLE

                            // The geocoded result comes back through the address live data
                            // observed in onActivityCreated.
                            viewModel.getAddress(googleMap.cameraPosition.target, geocoder)
                        }, {})
                }
            })
            // Any camera movement hides the keyboard opened for the detail field.
            map.setOnCameraMoveListener {
                requireView().findViewById<EditText>(R.id.detail_address_edittext).hideKeyboard()
            }
            initLayout()
        }
    }

    private fun initLayout() {
        requireView().findViewById<Button>(R.id.report_location_btn).setOnClickListener {
            // A blank or whitespace-only detail text stops the report and shows an alert.
            // Otherwise the camera centre is sent, not the device location.
            if (requireView().findViewById<EditText>(R.id.detail_address_edittext).text.isNullOrBlank()) {
                AlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage("신고내용을 입력해주세요")
                    .setPositiveButton("확인", null)
                    .show()
            } else {
                val newLocation = map.cameraPosition.target
                // Sends the point as a GeoLocation together with the detail text and
                // Pref.advertiseId.
                viewModel.shareLocation(
                    GeoLocation(newLocation.latitude, newLocation.longitude),
                    requireView().findViewById<EditText>(R.id.detail_address_edittext).text.toString(), Pref.advertiseId
                )
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun initLocationProvider() {
        val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)

        // Uses only the cached last location. A failed task or a null result falls back to the
        // fixed point, and both branches use zoom 17.
        fusedLocationClient.lastLocation.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                val latitude = task.result!!.latitude
                val longitude = task.result!!.longitude

                val latlng = LatLng(latitude, longitude)
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17f))
            } else {
                // No last known location: fall back to a fixed default position
                map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(37.499983,127.0365115),
                        17f
                    )
                )
            }
        }
    }
}
