/*
 * Shows a camera preview on a SurfaceView created in code, driven by the surface callbacks. The
 * camera is opened and attached on surfaceCreated, the preview starts on surfaceChanged, and the
 * camera is released when the surface or the activity goes away. If opening fails, a dialog that
 * cannot be cancelled says the camera is busy, and its button closes the screen.
 */
package com.cy.hiddencameradetector.ui.detector

import android.app.AlertDialog
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.ui.base.BaseActivity

/**
 * A full-screen camera preview. The front camera is taken when there is one, since front cameras
 * show the infrared light of a hidden camera's LEDs; otherwise the default camera.
 */
class InfraredCameraDetectorActivity : BaseActivity(), SurfaceHolder.Callback {

    private var camera: Camera? = null
    private val surfaceView: SurfaceView by lazy { SurfaceView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(surfaceView)
        surfaceView.holder.addCallback(this)
    }

    private fun frontCameraId(): Int? {
        val info = Camera.CameraInfo()
        // Reuses one CameraInfo and returns the first front-facing id, or null when there is none;
        // ids 0 back and 1 front give 1.
        return (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            val cam = frontCameraId()?.let { Camera.open(it) } ?: Camera.open()
            camera = cam
            // Rotates the preview 90 degrees so it shows upright in portrait.
            cam.setDisplayOrientation(90)
            cam.setPreviewDisplay(holder)
        } catch (exception: Exception) {
            releaseCamera()
            // Removing the callback keeps later surfaceChanged and surfaceDestroyed calls away
            // from the released camera.
            surfaceView.holder.removeCallback(this)
            AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.noti))
                setMessage(getString(R.string.msg_camera_already))
                setPositiveButton(getString(R.string.close)) { _, _ -> finish() }
                setCancelable(false)
                show()
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        try {
            camera?.startPreview()
        } catch (exception: Exception) {
            releaseCamera()
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) = releaseCamera()

    private fun releaseCamera() {
        try {
            camera?.stopPreview()
            camera?.release()
        } catch (exception: Exception) {
        }
        // Resetting to null makes repeated releases, such as surfaceDestroyed followed by
        // onDestroy, do nothing.
        camera = null
    }

    override fun onDestroy() {
        super.onDestroy()
        surfaceView.holder.removeCallback(this)
        releaseCamera()
    }
}
