/*
 * One Robolectric test checks that MainActivity starts with the app name in its toolbar and that
 * the detector group, hidden in its layout, becomes visible once the interstitial fails.
 */
package com.cy.hiddencameradetector

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cy.hiddencameradetector.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = Host.startBackend()

    @After
    fun tearDown() = Host.tearDown()

    @Test
    fun launchShowsTitleAndDetectorsOnceTheInterstitialFails() {
        val activity = Host.start(MainActivity::class.java)
        assertEquals(activity.getString(R.string.app_name), activity.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        // The layout hides the detectors; the interstitial's failure, delivered on the main looper, shows them.
        val inflated = LayoutInflater.from(activity).inflate(R.layout.fragment_main, null)
        // A fresh inflation gives the layout's own starting value, because by this point the
        // activity's view may already have been changed.
        assertEquals(View.GONE, inflated.findViewById<View>(R.id.hidden_camera_detector_group).visibility)
        val group = activity.findViewById<View>(R.id.hidden_camera_detector_group)
        // The visibility is checked by waiting rather than at once, because the change arrives
        // later on the looper.
        assertTrue(Host.idleUntil { group.visibility == View.VISIBLE })
    }
}
