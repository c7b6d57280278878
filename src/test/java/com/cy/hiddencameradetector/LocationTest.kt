/*
 * Robolectric tests of the report screen and the shared-places screen, run against the backend
 * that Host starts before each test and tears down after it. ShadowPlaceGeocoder replaces Geocoder
 * so that each address is built from the point that was looked up, and the tests compare text
 * views with ShadowPlaceGeocoder.place for the point they expect. reportScreen seeds a last known
 * GPS fix and waits for the map centre's address. The report tests then read the Firebase users
 * node through users() and query GeoFire under locations. The shared-places test seeds reports
 * through LocationRemoteSource, opens the share screen and taps its map markers.
 */
package com.cy.hiddencameradetector

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cy.hiddencameradetector.data.model.ReportLocation
import com.cy.hiddencameradetector.data.source.remote.location.LocationRemoteSource
import com.cy.hiddencameradetector.ui.reportlocation.LocationActivity
import com.cy.hiddencameradetector.ui.sharelocation.ShareLocationActivity
import com.cy.hiddencameradetector.ui.sharelocation.ShareLocationFragment
import com.firebase.geofire.GeoFire
import com.firebase.geofire.GeoLocation
import com.firebase.geofire.GeoQueryEventListener
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** A geocoder that names the place it is asked about, so a test sees which point was looked up. */
@Implements(Geocoder::class)
class ShadowPlaceGeocoder {
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        listOf(Address(Locale.KOREA).apply { setAddressLine(0, place(lat, lng)) })

    companion object {
        // Formats with Locale.US so the decimal separator is a dot whatever the default locale is.
        // For example, place(37.5665, 126.978) gives "Place 37.56650,126.97800", so two points
        // that differ only past the fifth decimal get the same text.
        fun place(lat: Double, lng: Double) = String.format(Locale.US, "Place %.5f,%.5f", lat, lng)
    }
}

/**
 * The shadow is registered for the whole class, so every test here sees the fake addresses,
 * including the sheet address in the shared-places test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPlaceGeocoder::class])
class LocationTest {

    @Before
    fun setUp() = Host.startBackend()

    @After
    fun tearDown() = Host.tearDown()

    /** Starts the report screen at a last known location and waits for the map centre's address. */
    private fun reportScreen(): LocationActivity {
        val lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        // The screen is expected to centre on this fix: the wait below passes only when the
        // address shown is the one for 37.5665, 126.978.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 37.5665; longitude = 126.978
        })
        val activity = Host.start(LocationActivity::class.java)
        val address = activity.findViewById<TextView>(R.id.report_address_txt_view)
        // Typing and clicking before the address arrives would test a screen without its centre,
        // so each test starts only after this wait succeeds.
        assertTrue(Host.idleUntil { address.text.toString() == ShadowPlaceGeocoder.place(37.5665, 126.978) })
        return activity
    }

    @Test
    fun blankReportIsRefusedWithDialog() {
        val activity = reportScreen()
        // Three spaces make the text blank without making it empty, so the report must be refused
        // on blank text and not only on an empty field.
        activity.findViewById<EditText>(R.id.detail_address_edittext).setText("   ")
        activity.findViewById<View>(R.id.report_location_btn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("신고내용을 입력해주세요", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        // The activity must still be open after the whole wait of 300; idleUntil returns false
        // when the condition never held within the wait.
        assertFalse(Host.idleUntil(300) { activity.isFinishing })
        // users() returns null when the users node has no children, so null means that nothing at
        // all was written.
        assertEquals(null, users())
    }

    @Test
    fun reportIsStoredAtMapCentreAndFoundByGeoFire() {
        val activity = reportScreen()
        activity.findViewById<EditText>(R.id.detail_address_edittext).setText("lens in the smoke alarm")
        activity.findViewById<View>(R.id.report_location_btn).performClick()
        // The test reads the database only once the screen finishes, which it does after a report
        // that was not refused.
        assertTrue(Host.idleUntil { activity.isFinishing })

        val users = users()!!
        assertEquals(1, users.size)
        // single() fails unless there is exactly one users key holding exactly one report. That
        // key is the value expected as the report's first field and as the GeoFire key below.
        val (hash, reports) = users.entries.single()
        val report = reports.values.single()
        // report.id is taken from the stored value itself, so only the key, the centre coordinates
        // and the typed text are checked against fixed values.
        assertEquals(ReportLocation(hash, 37.5665, 126.978, "lens in the smoke alarm", report.id), report)

        val found = mutableListOf<String>()
        var ready = false
        // GeoFire radii are in kilometres, so this query covers 100 m around the map centre where
        // the report was stored.
        GeoFire(Host.locationDb.child("locations")).queryAtLocation(GeoLocation(37.5665, 126.978), 0.1)
            .addGeoQueryEventListener(object : GeoQueryEventListener {
                // Keys are collected until onGeoQueryReady, which GeoFire calls once the initial
                // matches have been reported.
                override fun onKeyEntered(key: String, location: GeoLocation) { found += key }
                override fun onKeyExited(key: String) {}
                override fun onKeyMoved(key: String, location: GeoLocation) {}
                override fun onGeoQueryReady() { ready = true }
                override fun onGeoQueryError(error: DatabaseError) {}
            })
        assertTrue(Host.idleUntil { ready })
        // Exactly one key, equal to the users key, proves that the report's GeoFire entry sits at
        // the same point and under the same key.
        assertEquals(listOf(hash), found)
    }

    @Test
    fun sharedPlacesShowCountsAndTappedPlaceListsItsReports() {
        // Near the default centre (no last known location): two reports at A, one at B, one 16 km away.
        val a = GeoLocation(37.5005, 127.037)
        val b = GeoLocation(37.51, 127.04)
        // blockingGet makes each share finish before the screen opens. The empty text at A checks
        // how a report with no content is listed. The fourth point is about 0.15° of latitude
        // (about 16.6 km) north of A.
        listOf(a to "camera in the mirror", a to "", b to "lens in the smoke alarm", GeoLocation(37.65, 127.0365) to "far")
            .forEach { (at, text) -> LocationRemoteSource.shareLocation(at, text, "u").blockingGet() }

        val activity = Host.start(ShareLocationActivity::class.java)
        val map = (activity.supportFragmentManager.findFragmentById(R.id.contentFrame) as ShareLocationFragment).map
        // Only A and B are expected to get markers; waiting for at least 2 gives both time to
        // appear before any tap.
        assertTrue(Host.idleUntil { map.markers.size >= 2 })
        val address = activity.findViewById<TextView>(R.id.txt_address)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)

        // Taps the marker at a place; true once the sheet shows its address and exactly these reports.
        fun tap(at: GeoLocation, vararg reports: String): Boolean {
            val position = LatLng(at.latitude, at.longitude)
            // single() needs exactly one marker whose LatLng equals the place's coordinates
            // exactly, so markers must sit at the stored points and not at rounded ones.
            map.performMarkerClick(map.markers.single { it.position == position })
            val place = "Address: " + ShadowPlaceGeocoder.place(at.latitude, at.longitude)
            return Host.idleUntil {
                // The list is measured at a width of 1000 with an unbounded height and laid out by
                // hand on every poll, so that a child view is created for every row and not only
                // for those that fit. Rows that arrive later are picked up by the next poll.
                list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                list.layout(0, 0, 1000, list.measuredHeight)
                // Each row view is cast to TextView, so a row with any other view type makes the
                // test throw instead of failing an assertion.
                val rows = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
                // Both lists are sorted, so the order of the rows does not matter, but the count
                // of rows does.
                address.text.toString() == place && rows.sorted() == reports.sorted()
            }
        }

        // A holds two reports: one with text, and the report shared with empty text, which the
        // sheet shows as the placeholder row.
        assertTrue(tap(a, "camera in the mirror", "공유된 내용이 없습니다."))
        assertTrue(tap(b, "lens in the smoke alarm"))
        // One marker per place within 10.6 km: the pin at B and A's count marker again.
        assertEquals(setOf(LatLng(a.latitude, a.longitude), LatLng(b.latitude, b.longitude)), map.markers.map { it.position }.toSet())
        // Together with the set check above, a count of 2 rules out duplicate markers at a place
        // after the taps.
        assertEquals(2, map.markers.size)
    }

    /**
     * Reads users once and maps each child key to its reports, keyed by report key.
     * getValue(...)!! throws if a report can't be mapped to ReportLocation.
     */
    private fun users(): Map<String, Map<String, ReportLocation>>? {
        var value: Map<String, Map<String, ReportLocation>>? = null
        var read = false
        Host.locationDb.child("users").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) {
                // An empty users node maps to an empty map, which ifEmpty turns into null.
                value = s.children.associate { h -> h.key!! to h.children.associate { it.key!! to it.getValue(ReportLocation::class.java)!! } }
                    .ifEmpty { null }
                read = true
            }
            override fun onCancelled(e: DatabaseError) {}
        })
        // The result of the wait is ignored: if onCancelled is called instead, read stays false
        // and the method returns null once the wait runs out.
        Host.idleUntil { read }
        return value
    }
}
