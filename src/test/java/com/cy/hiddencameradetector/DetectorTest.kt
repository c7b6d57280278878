/*
 * Robolectric tests for the detector screens, run against a backend that Host empties before each
 * test and tears down after. They walk the camera-permission flow from MainActivity and feed
 * magnetic readings to the hidden camera screen, checking its text, colour and beep. They also
 * make opening the camera fail through BusyCamera, and check that the infrared screen opens the
 * front camera and releases it. Helpers drive the fake surface holder and drain the
 * started-activity queue, so each assertion sees only what one step launched.
 */
package com.cy.hiddencameradetector

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.support.v4.content.ContextCompat
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cy.hiddencameradetector.ui.detector.HiddenCameraDetectorActivity
import com.cy.hiddencameradetector.ui.detector.InfraredCameraDetectorActivity
import com.cy.hiddencameradetector.ui.main.MainActivity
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
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource

/** A camera another app holds: opening it fails as the camera service answers. */
@Implements(Camera::class)
class BusyCamera {
    companion object {
        @JvmStatic
        @Implementation
        fun open(): Camera = throw RuntimeException("Fail to connect to camera service")
    }
}

@RunWith(RobolectricTestRunner::class)
class DetectorTest {

    /**
     * Each test starts against freshly emptied backend stores.
     */
    @Before
    fun setUp() = Host.startBackend()

    @After
    fun tearDown() = Host.tearDown()

    /** The host creates the surface and gives it its size. */
    private fun surfaceUp(view: SurfaceView) {
        val holder = shadowOf(view).fakeSurfaceHolder
        // The callbacks are copied first because a failing surfaceCreated removes its own callback
        // during the loop; the 1080 by 1920 size then sends surfaceChanged to those still
        // registered.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        holder.emitSurfaceChanged(0, 1080, 1920)
    }

    /** Screens the activity started since the last call (the permission prompt among them). */
    private fun started(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()

    /**
     * Clicks a camera button without the permission, then answers the request through the
     * activity (which hands it to the fragment); returns the screens started by the answer.
     */
    private fun answerCameraRequest(result: Int, button: Int = R.id.btn_start_hidden_camera): Pair<Activity, List<String?>> {
        val activity = Host.start(MainActivity::class.java)
        val group = activity.findViewById<View>(R.id.hidden_camera_detector_group)
        assertTrue(Host.idleUntil { group.visibility == View.VISIBLE })
        activity.findViewById<View>(button).performClick()
        // The click without the permission must ask for exactly CAMERA; the request's code is
        // reused for the answer.
        val request = shadowOf(activity).lastRequestedPermission
        val perms = arrayOf(Manifest.permission.CAMERA)
        assertEquals(perms.toList(), request.requestedPermissions.toList())
        // Drains the queue so the returned list holds only what the answer launches.
        started(activity) // the permission prompt
        // Granting in the shadow application makes later permission checks agree with the answer
        // given.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.application).grantPermissions(*perms)
        activity.onRequestPermissionsResult(request.requestCode, perms, intArrayOf(result))
        return activity to started(activity)
    }

    @Test
    fun cameraPermissionDeniedShowsSettingsDialog() {
        val (activity, screens) = answerCameraRequest(PackageManager.PERMISSION_DENIED)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.req_perms), dialog.findViewById<TextView>(R.id.alertTitle).text.toString())
        assertEquals(emptyList<String>(), screens)
    }

    @Test
    fun cameraPermissionGrantedOpensTheDetectorAskedFor() {
        val (_, screens) = answerCameraRequest(PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf(HiddenCameraDetectorActivity::class.java.name), screens)
        // Ends the first MainActivity so the shared MainFragment can move to the new one, then
        // revokes CAMERA so the second click asks again.
        Host.tearDown()
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        val (_, infrared) = answerCameraRequest(PackageManager.PERMISSION_GRANTED, R.id.btn_start_infrared_camera)
        assertEquals(listOf(InfraredCameraDetectorActivity::class.java.name), infrared)
    }

    @Test
    fun magneticReadingsPickBandTextColourAndBeep() {
        val app = RuntimeEnvironment.getApplication()
        // Registers a magnetic sensor and the beep's media info so the screen can create a player;
        // the create listener captures it for the isPlaying checks.
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        sensors.addSensor(sensor)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.beep}"), ShadowMediaPlayer.MediaInfo())
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { mp, _ -> player = mp }

        val activity = Host.start(HiddenCameraDetectorActivity::class.java)
        val point = activity.findViewById<TextView>(R.id.detector_point_text)
        val message = activity.findViewById<TextView>(R.id.sensor_txt)
        fun read(mag: Float, text: Int, colour: Int, msg: Int) {
            // Sends x 0, y 0 and z mag, then checks the label, its colour and the message; each
            // assertion message names the failing reading.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(0f, 0f, mag)).build())
            assertEquals("at $mag", activity.getString(text), point.text.toString())
            assertEquals("at $mag", ContextCompat.getColor(activity, colour), point.currentTextColor)
            assertEquals("at $mag", activity.getString(msg), message.text.toString())
        }
        read(50f, R.string.detected, R.color.yellow, R.string.msg_detect_pc)
        read(70f, R.string.detected, R.color.yellow, R.string.msg_detect_pc) // the gap keeps the last band
        // Nothing beeps in the yellow band; the first red reading, at 100, starts the player.
        assertFalse(player?.isPlaying ?: false)
        // A reading of 200 falls back to detecting in green, so high values do not count as a
        // find.
        read(200f, R.string.detecting, R.color.green, R.string.msg_detect_no)
        read(100f, R.string.detected, R.color.red, R.string.msg_detect_speaker)
        assertTrue(player!!.isPlaying)
        read(130f, R.string.detected, R.color.red, R.string.msg_detect_refrigerator)
        // 30 sits below the 50 that triggered detection, so the screen shows no detection again.
        read(30f, R.string.detecting, R.color.green, R.string.msg_detect_no)
    }

    @Test
    @Config(shadows = [BusyCamera::class])
    fun busyCameraShowsDialogWhoseCloseEndsTheScreen() {
        // With BusyCamera, creating the surface makes opening the camera fail.
        val activity = Host.start(HiddenCameraDetectorActivity::class.java)
        val view = activity.findViewById<SurfaceView>(R.id.surfaceView)
        surfaceUp(view)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.msg_camera_already), shadowOf(dialog).message.toString())
        // The failure also removes the screen's surface callback, leaving the holder with none.
        assertTrue(shadowOf(view).fakeSurfaceHolder.callbacks.isEmpty())
        val close = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals(activity.getString(R.string.close), close.text.toString())
        close.performClick()
        // The button's listener calls finish; running the looper lets that take effect.
        assertTrue(Host.idleUntil { activity.isFinishing })
    }

    @Test
    fun infraredScreenPreviewsFrontCameraAndReleasesIt() {
        // Id 0 faces back and id 1 front, so preferring the front camera must open id 1.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val activity: Activity = Host.start(InfraredCameraDetectorActivity::class.java)
        // The SurfaceView is the only child of the content frame because the screen sets it as its
        // content view.
        val view = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as SurfaceView
        surfaceUp(view)
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        // Reads the private camera field by reflection to check its preview state and display.
        val camera = InfraredCameraDetectorActivity::class.java.getDeclaredField("camera")
            .apply { isAccessible = true }.get(activity) as Camera
        assertTrue(shadowOf(camera).isPreviewing)
        assertEquals(view.holder, shadowOf(camera).previewDisplay)

        // Destroying the activity must stop the preview and release the camera.
        Host.tearDown()
        assertTrue(shadowOf(camera).isReleased)
        assertFalse(shadowOf(camera).isPreviewing)
    }
}
