/*
 * Shows a map of shared locations together with a bottom sheet of reports. When the map is ready,
 * the camera jumps to the device's last known location. Each time the camera settles after a move,
 * the fragment asks LocationViewModel for nearby items within a zoom-dependent radius and draws
 * one numbered marker per item. Tapping a marker swaps it for a highlighted marker, centers the
 * camera on it, and asks both view models for that spot's address and report list. Those results
 * arrive through LiveData observers that fill the sheet header and its RecyclerView, while the
 * markers map links each marker id back to its item.
 */
package com.cy.hiddencameradetector.ui.sharelocation

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Geocoder
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.data.model.LocationClusterItem
import com.cy.hiddencameradetector.data.model.ViewState
import com.cy.hiddencameradetector.data.source.remote.location.LocationRepository
import com.cy.hiddencameradetector.extension.fromHtml
import com.cy.hiddencameradetector.extension.inject
import com.cy.hiddencameradetector.ui.base.BaseFragment
import com.cy.hiddencameradetector.util.DisplayUtil
import com.cy.hiddencameradetector.viewmodel.LocationViewModel
import com.cy.hiddencameradetector.viewmodel.UserViewModel
import com.firebase.geofire.GeoLocation
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator

import java.util.HashMap
import java.util.Locale

class ShareLocationFragment : BaseFragment(), OnMapReadyCallback {

    private lateinit var activity: ShareLocationActivity
    internal lateinit var map: GoogleMap
    internal lateinit var viewModel: LocationViewModel
    private lateinit var userViewModel: UserViewModel
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Holds the reason code from the last camera-move-started event; it stays 0 until the first
     * such event, and the idle listener skips searches while it is 0.
     */
    internal var moveStatus: Int = 0

    private val reportAdapter: ReportContentAdapter by lazy { ReportContentAdapter() }
    /**
     * Resolves the address of the selected marker's position, with results in the Korean locale.
     */
    private val geocoder: Geocoder by lazy { Geocoder(activity, Locale.KOREA) }
    /**
     * One inflated view is reused for every marker icon, so each render must set its text and
     * background first.
     */
    private val markerView: View by lazy { View.inflate(context, R.layout.marker, null) }
    private val iconGenerator: IconGenerator by lazy { IconGenerator(context) }

    /**
     * The marker currently drawn in the highlighted style, paired with selectedItem, the item it
     * stands for; both are null until the first tap.
     */
    private var selectedMarker: Marker? = null
    private var selectedItem: LocationClusterItem? = null

    // ClusterItem <-> MarkerID
    private val markers = HashMap<String, LocationClusterItem>()

    companion object {

        fun newInstance(): ShareLocationFragment {
            return ShareLocationFragment()
        }

    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_share_location
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutResource(), container, false)
        // The map fragment comes from the inflated layout, and onMapReady is called back once its
        // GoogleMap is available.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The activity field is already set here, because onAttach runs before this method.
        viewModel = LocationViewModel(LocationRepository.getInstance()).inject(activity)
        userViewModel = UserViewModel(LocationRepository.getInstance()).inject(activity)

        with(requireView()) {
            val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
            recyclerview.setHasFixedSize(true)
            recyclerview.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            recyclerview.adapter = reportAdapter

            bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet)).apply {
                // While collapsed, the sheet shows a 65dp strip, which is enough to show the
                // address header.
                peekHeight = DisplayUtil.dp2px(activity, 65)
                setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            // Sets the peek height again on every collapse, so each return to
                            // collapsed uses the 65dp strip.
                            peekHeight = DisplayUtil.dp2px(activity, 65)
                        }
                    }
                })
            }
            val bottomSheet = findViewById<ConstraintLayout>(R.id.bottom_sheet)
            // Tapping the sheet toggles it: a collapsed sheet expands, and any other state, such
            // as expanded or settling, collapses it.
            bottomSheet.setOnClickListener {
                val state = if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    BottomSheetBehavior.STATE_EXPANDED
                } else {
                    BottomSheetBehavior.STATE_COLLAPSED
                }
                bottomSheetBehavior.state = state
            }
        }

        viewModel.address.observe(this, Observer {
            // A null or blank address is ignored, so the header keeps its previous text.
            it?.ifBlank { null }?.let { info ->
                with(requireView()) {
                    val txtAddress = findViewById<TextView>(R.id.txt_address)
                    val address = getString(R.string.report_content, info)
                    txtAddress.text = address.fromHtml()
                }
            }
        })

        userViewModel.reportLocations.observe(this, Observer {
            // Only the loaded state changes the list; every other ViewState is ignored.
            when (it) {
                is ViewState.ReportLocationLoaded -> {
                    // Replaces the whole list with the new data instead of appending to it.
                    reportAdapter.removeItems()
                    reportAdapter.addItem(it.data)
                    reportAdapter.notifyDataSetChanged()
                }
            }
        })

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity = context as ShareLocationActivity
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        googleMap?.let { map ->

            initLocationProvider()

            this.map = map
            map.uiSettings.apply {
                isZoomGesturesEnabled = true
                isScrollGesturesEnabled = true
                isTiltGesturesEnabled = false
                isRotateGesturesEnabled = false
                isCompassEnabled = false
            }
            // Clamps zoom to 7 through 19, so the idle listener never sees a zoom below the 7f–11f
            // branch.
            map.setMinZoomPreference(7f)
            map.setMaxZoomPreference(19f)

            map.setOnCameraMoveStartedListener {
                // The Maps SDK passes a nonzero reason code here, which lets the idle listener
                // know a move has started at least once.
                moveStatus = it
            }

            map.setOnCameraMoveListener {
            }

            map.setOnCameraMoveCanceledListener {

            }

            // Returning true consumes the tap, so the default marker behavior does not run and
            // changeSelectedMarker controls the camera instead.
            map.setOnMarkerClickListener {
                changeSelectedMarker(it)
                true
            }

            map.setOnCameraIdleListener {
                if (moveStatus != 0) {
                    val target = map.cameraPosition.target
                    // search radius depends on the current zoom level
                    val dis = when {
                        // Picks the radius from the zoom level: at zoom 13 the radius is 40.6, at
                        // zoom 9 it is 500.6, and at zoom 17 it falls to the default of 10.6.
                        map.cameraPosition.zoom in 12f..15f -> 40.6
                        map.cameraPosition.zoom in 7f..11f -> 500.6
                        else -> 10.6
                    }

                    // Each item from the callback becomes a plain marker; markers from earlier
                    // searches are not removed here.
                    viewModel.getShareLocation(GeoLocation(target.latitude, target.longitude), dis) {
                        addMarker(it, false)
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun initLocationProvider() {
        val locationProvider = LocationServices.getFusedLocationProviderClient(activity)

        val task = locationProvider.lastLocation
        task.addOnCompleteListener {
            // The last location can be null when the device has no cached fix, so that case falls
            // back to the fixed point below.
            if (it.isSuccessful && it.result != null) {
                val location = it.result
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 17f))
            } else {
                // The fallback point uses the same zoom of 17 as a real location.
                val latitude = 37.499983
                val longitude = 127.0365115
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 17f))
            }
        }
    }

    /**
     * Renders clusterItem as a map marker and records it in markers under the new marker's id.
     * Start or selected items get the highlighted background with fixed text, while all others
     * show their list size, so an item with 3 entries shows "3".
     */
    internal fun addMarker(clusterItem: LocationClusterItem, isStartMarker: Boolean): Marker {

        // 선택된 아이콘이면 말풍선 아이콘
        if (isStartMarker || isSelectedMarker(clusterItem)) {
            markerView.findViewById<TextView>(R.id.marker_txt).text = "여기"
            markerView.setBackgroundResource(R.drawable.pin_re_sel_start)
        } else {
            markerView.findViewById<TextView>(R.id.marker_txt).text = "${clusterItem.list.size}"
            markerView.setBackgroundResource(R.drawable.marker)
        }
        // The icon is captured from markerView only at makeIcon, so the text and background above
        // must be set before this call.
        iconGenerator.setContentView(markerView)
        iconGenerator.setBackground(null)

        val options = MarkerOptions()
                .position(clusterItem.position)
                .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))

        val marker = map.addMarker(options)
        markers[marker.id] = clusterItem
        return marker
    }

    private fun isSelectedMarker(clusterItem: LocationClusterItem): Boolean {
        // 선택된 아이콘이면 말풍선 아이콘
        if (selectedItem == null) return false

        // Two items count as the same when their position hash codes are equal.
        return selectedItem!!.position.hashCode() == clusterItem.position.hashCode()
    }

    private fun changeSelectedMarker(marker: Marker) {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        // 기존 선택된 마커 이미지 일반 마커로 교체 , <- 현재 선택된 마커 객체생성 -> 현재 선택된 작은 마커 이미지로 바꾸기.
        if (selectedMarker != null && selectedMarker != marker) {
            // selectedItem is cleared first, so that addMarker's isSelectedMarker check returns
            // false and the old item is redrawn as a plain numbered marker.
            val oldItem = markers[selectedMarker?.id]!!

            selectedItem = null
            addMarker(oldItem, false)
            selectedMarker!!.remove()
        }

        // The lookup requires the tapped marker to have been created by addMarker; otherwise the
        // non-null assertion throws.
        val newItem = markers[marker.id]!!
        selectedMarker = addMarker(newItem, true)
        selectedItem = newItem

        // The tapped marker is replaced by the highlighted copy added above, and its position is
        // still read below for the camera move.
        marker.remove()

        // 클릭된 마커 위치로 카메라 이동
        map.animateCamera(CameraUpdateFactory.newLatLng(marker.position))

        // 클릭된 마커의 주소 가져오기
        viewModel.getAddress(newItem.position, geocoder)

        // 클릭된 마커의 제보자 리스트 가져오기
        userViewModel.getReportContent(GeoLocation(newItem.position.latitude, newItem.position.longitude))
    }

    private fun getSelectedNewMarkerBitmap(): Bitmap {
        markerView.findViewById<TextView>(R.id.marker_txt).text = "여기"

        iconGenerator.setContentView(markerView)
        iconGenerator.setBackground(null)
        return iconGenerator.makeIcon()
    }

    private fun createDrawableFromView(view: View): Bitmap {

        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        view.draw(canvas)

        return bitmap
    }
}
