// Stand-in for Google Maps (needs the Play services app): keeps camera, markers and listeners; draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class GoogleMap {
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraMoveCanceledListener { void onCameraMoveCanceled(); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Set<Marker> markers = new LinkedHashSet<>();
    private int nextMarkerId;
    private float minZoom = 2f, maxZoom = 21f;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), minZoom);
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveListener moveListener;
    private OnCameraMoveCanceledListener moveCanceledListener;
    private OnCameraIdleListener idleListener;
    private OnMarkerClickListener markerClickListener;
    private final Runnable idle = () -> { if (idleListener != null) idleListener.onCameraIdle(); };

    GoogleMap() {}

    public UiSettings getUiSettings() { return uiSettings; }
    public CameraPosition getCameraPosition() { return camera; }
    public void setMinZoomPreference(float zoom) { minZoom = zoom; }
    public void setMaxZoomPreference(float zoom) { maxZoom = zoom; }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { moveStartedListener = l; }
    public void setOnCameraMoveListener(OnCameraMoveListener l) { moveListener = l; }
    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener l) { moveCanceledListener = l; }
    public void setOnCameraIdleListener(OnCameraIdleListener l) { idleListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

    public void moveCamera(CameraUpdate update) { move(update); }

    /** The move is instant here; the listeners fire as for a finished animation. */
    public void animateCamera(CameraUpdate update) { move(update); }

    private void move(CameraUpdate update) {
        if (moveStartedListener != null)
            moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        float zoom = update.zoom == null ? camera.zoom : update.zoom;
        camera = CameraPosition.fromLatLngZoom(update.target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        // Fires once per move here. The SDK may call onCameraMove as often as every frame while
        // the camera animates.
        if (moveListener != null) moveListener.onCameraMove();
        main.removeCallbacks(idle); // moves in a row settle once
        main.post(idle);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    /** Host hook: the markers now on the map, in the order added. */
    public List<Marker> getMarkers() { return new ArrayList<>(markers); }

    /** Host hook: a user's tap on a marker shown on this map. Unhandled taps centre the camera on it. */
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) return;
        // When the listener is missing or returns false, only the camera moves here. The SDK also
        // opens the marker's info window.
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }
}
