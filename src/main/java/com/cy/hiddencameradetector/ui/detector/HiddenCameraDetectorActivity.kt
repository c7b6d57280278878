/*
 * Shows a live camera preview while the magnetometer reading decides whether a nearby device is
 * reported. Each reading becomes a field magnitude, which picks a label, a coloured dot and a
 * message, and starts or pauses a beep. onCreate registers the surface callback, the sensor
 * listener and a one-second blink timer whose subscription is held in viewDisposables, which is
 * added to the lifecycle. CameraCallBack opens, previews and releases the camera as the surface is
 * created, changed and destroyed; if opening fails, a dialog that cannot be cancelled ends the
 * activity through its button. onDestroy releases the player, unregisters the sensor and shows the
 * interstitial if it has loaded.
 */
package com.cy.hiddencameradetector.ui.detector

import android.app.AlertDialog
import android.content.Context
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.SurfaceHolder
import android.view.View
import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.extension.plusAssign
import com.cy.hiddencameradetector.extension.onIOforMainThread
import com.cy.hiddencameradetector.extension.safeLet
import com.cy.hiddencameradetector.lifecycleowner.AutoClearedDisposable
import com.cy.hiddencameradetector.ui.base.BaseActivity
import com.cy.hiddencameradetector.util.LogUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_hidden_camera_detector.*
import java.util.concurrent.TimeUnit

class HiddenCameraDetectorActivity : BaseActivity(), SensorEventListener {

    /**
     * Created on first use in initInterstitial, which starts loading it; onDestroy shows it only
     * if loading has finished by then.
     */
    private val interstitialAd: InterstitialAd by lazy {
        InterstitialAd(this@HiddenCameraDetectorActivity).apply {
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
        }
    }

    private val sensorManager: SensorManager by lazy {
        getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    /**
     * Built from the raw beep resource on first access, at half volume on both channels;
     * onSensorChanged starts and pauses it, and onDestroy stops and releases it.
     */
    private val mediaPlayer: MediaPlayer by lazy {
        MediaPlayer.create(this@HiddenCameraDetectorActivity, R.raw.beep).apply {
            setVolume(0.5f, 0.5f)
        }
    }

    /**
     * Null until surfaceCreated opens a camera; the surface callbacks use it to start, stop and
     * release the preview.
     */
    private var camera: Camera? = null
    private val callBack: CameraCallBack by lazy {
        CameraCallBack()
    }

    /**
     * Holds the blink timer subscription added in initBlinkIntervalDetectorPointView.
     */
    private val viewDisposables by lazy {
        AutoClearedDisposable(
            this@HiddenCameraDetectorActivity,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hidden_camera_detector)

        // The observer is added before initBlinkIntervalDetectorPointView subscribes, so the blink
        // timer is tied to the activity lifecycle.
        lifecycle += viewDisposables

        initInterstitial()

        // Registered before the surface exists, so surfaceCreated runs once the view's surface is
        // ready.
        surfaceView.holder?.addCallback(callBack)

        // Null on a device without a magnetometer; then no listener is registered and the detector
        // views keep their layout state.
        val magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        magneticSensor?.apply {
            // The fastest sampling runs this on every reading. The listener is removed in onDestroy.
            sensorManager.registerListener(this@HiddenCameraDetectorActivity, this, SensorManager.SENSOR_DELAY_FASTEST)
        }
        initBlinkIntervalDetectorPointView()
    }

    /**
     * Example: values (30.4, -40.6, 20.2) round to 30, -41 and 20; 900 + 1681 + 400 = 2981, whose
     * square root is about 54.6, so the yellow branch below is taken.
     */
    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        sensorEvent?.run {

            if (sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                // Magnitude of the rounded magnetic field vector
                val mag = Math.sqrt(
                    Math.round(values[0]).toDouble()
                            * Math.round(values[0]).toDouble() + Math.round(values[1]).toDouble()
                            * Math.round(values[1]).toDouble() + Math.round(values[2]).toDouble()
                            * Math.round(values[2]).toDouble()
                )

                LogUtils.v("DEBUG900", "mag : $mag")

                // The ranges leave gaps: exactly 45, anything from 60 to 80 inclusive, exactly 120
                // and exactly 140 match no branch, so the previous label, colour and message stay
                // on screen.
                when {
                    (mag > 45 && mag < 60) -> {
                        detector_point_text.text = getString(R.string.detected)
                        detector_point_text.setTextColor(ContextCompat.getColor(this@HiddenCameraDetectorActivity, R.color.yellow))
                        detector_point_img.setBackgroundResource(R.drawable.shape_yellow_circle)

                        sensor_txt.text = getString(R.string.msg_detect_pc)
                    }
                    (mag > 80 && mag < 120) -> {
                        detector_point_text.text = getString(R.string.detected)
                        detector_point_text.setTextColor(ContextCompat.getColor(this@HiddenCameraDetectorActivity, R.color.red))
                        detector_point_img.setBackgroundResource(R.drawable.shape_red_circle)

                        sensor_txt.text = getString(R.string.msg_detect_speaker)
                    }
                    (mag > 120 && mag < 140) -> {
                        detector_point_text.text = getString(R.string.detected)
                        detector_point_text.setTextColor(ContextCompat.getColor(this@HiddenCameraDetectorActivity, R.color.red))
                        detector_point_img.setBackgroundResource(R.drawable.shape_red_circle)

                        sensor_txt.text = getString(R.string.msg_detect_refrigerator)
                    }
                    (mag > 140) -> {
                        detector_point_text.text = getString(R.string.detecting)
                        detector_point_text.setTextColor(ContextCompat.getColor(this@HiddenCameraDetectorActivity, R.color.green))
                        detector_point_img.setBackgroundResource(R.drawable.shape_green_circle)

                        sensor_txt.text = getString(R.string.msg_detect_no)
                    }
                    (mag < 45) -> {
                        detector_point_text.text = getString(R.string.detecting)
                        detector_point_text.setTextColor(ContextCompat.getColor(this@HiddenCameraDetectorActivity, R.color.green))
                        detector_point_img.setBackgroundResource(R.drawable.shape_green_circle)

                        sensor_txt.text = getString(R.string.msg_detect_no)
                    }
                }

                // The beep band 80 < mag < 140 covers the speaker band, the exact value 120 and
                // the refrigerator band. Because of the isPlaying check, repeated readings inside
                // the band keep one playback going and do not restart it.
                try {
                    if (mag > 80 && mag < 140) {

                        if (!mediaPlayer.isPlaying) {
                            mediaPlayer.start()
                        }

                    }
                } catch (exception : Exception) {
                    exception.printStackTrace()
                }

                try {
                    // This is the exact complement of the start condition, so every reading either
                    // starts or pauses the beep. Pause is used rather than stop, because a stopped
                    // MediaPlayer must be prepared again before start works.
                    if ((mag >= 140) || (mag <= 80)) {

                        if (mediaPlayer.isPlaying) {
                            mediaPlayer.pause()
                        }
                    }
                } catch (exception : Exception) {
                    exception.printStackTrace()
                }

            }
        }
    }

    /**
     * Accuracy changes are ignored; only the values in onSensorChanged are used.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    inner class CameraCallBack : SurfaceHolder.Callback {

        override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            try {
                // Runs after surfaceCreated has attached the preview display. If starting fails,
                // the camera is released.
                camera?.startPreview()
            } catch (exception : Exception) {
                camera?.release()
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder?) {
            // The preview is stopped before the camera is released. Exceptions here are swallowed,
            // because the surface is going away anyway.
            try {
                camera?.stopPreview()
                camera?.release()
            } catch (exception : Exception) {

            }
        }

        override fun surfaceCreated(holder: SurfaceHolder?) {
            try {
                // With no argument, Camera.open opens the first back-facing camera. It throws if
                // that camera is in use, and the exception leads to the dialog in the catch below.
                camera = Camera.open()

                camera.safeLet(holder) { cam, surfaceHolder ->
                    val params = cam.parameters

                    if (params != null) {
                        // Each setting has its own try, so a failure on one does not stop the
                        // other from being applied. A mode the camera lacks is not set, as
                        // applying it would throw.
                        try {
                            if (params.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_AUTO) == true) params.flashMode = Camera.Parameters.FLASH_MODE_AUTO
                        } catch (exception : Exception) {}

                        try {
                            if (params.supportedWhiteBalance?.contains(Camera.Parameters.WHITE_BALANCE_FLUORESCENT) == true) params.whiteBalance = Camera.Parameters.WHITE_BALANCE_FLUORESCENT
                        } catch (exception : Exception) {}

                        // Changed parameters take effect only when written back to the camera.
                        cam.parameters = params
                    }

                    // Rotates the preview 90 degrees clockwise.
                    cam.setDisplayOrientation(90)
                    cam.setPreviewDisplay(surfaceHolder)
                }
            } catch(exception : Exception) {
                // The callback is removed so that later surface changes do not call into the
                // released camera. The dialog cannot be cancelled, so its Close button, which
                // finishes the activity, is the only way out.
                camera?.release()
                surfaceView.holder?.removeCallback(callBack)

                val builder = AlertDialog.Builder(this@HiddenCameraDetectorActivity)
                builder.apply {
                    setTitle(getString(R.string.noti))
                    setMessage(getString(R.string.msg_camera_already))
                    setPositiveButton(getString(R.string.close)) { _, _ ->
                        finish()
                    }
                    setCancelable(false)
                    show()
                }
            }
        }
    }

    private fun initInterstitial() {

        // The banner loads at once. The interstitial is loaded early so that it can be ready by
        // the time onDestroy shows it.
        adsView.loadAd(AdRequest.Builder().build())
        interstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun initBlinkIntervalDetectorPointView() {
        // Each tick, one per 1000 ms, flips the view between VISIBLE and GONE, so a full blink
        // cycle takes two seconds. The error handler is empty, so an error stops the blinking
        // without notice.
        viewDisposables += Observable.interval(
            1000,
            TimeUnit.MILLISECONDS
        ).onIOforMainThread().subscribe({
            detector_point_view.visibility = if (detector_point_view.visibility == View.VISIBLE)
                View.GONE
            else
                View.VISIBLE
        }, {

        })
    }

    private fun releaseBlinkIntervalDetectorPointView() {
        viewDisposables.cleanUp()
    }

    override fun onDestroy() {
        super.onDestroy()
        adsView?.destroy()

        // Stops further surface events from reaching the camera callbacks once the activity is
        // being destroyed.
        surfaceView.holder?.removeCallback(callBack)

        try {
            // stop is called only while playing; release then frees the player's resources, and
            // after that the player must not be used again.
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            mediaPlayer.release()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        sensorManager.unregisterListener(this@HiddenCameraDetectorActivity)
        // The interstitial appears as the activity closes, and only if its ad finished loading
        // during the activity's lifetime.
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }
}
