// Stand-in for Google Maps (needs the Play services app): which gestures and controls the map allows.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * The flags are only stored and read back here. In the SDK they turn the map's gestures and
     * compass on and off.
     */
    private boolean zoom = true, scroll = true, tilt = true, rotate = true, compass = true;

    UiSettings() {}

    public void setZoomGesturesEnabled(boolean enabled) { zoom = enabled; }
    public boolean isZoomGesturesEnabled() { return zoom; }
    public void setScrollGesturesEnabled(boolean enabled) { scroll = enabled; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public void setTiltGesturesEnabled(boolean enabled) { tilt = enabled; }
    public boolean isTiltGesturesEnabled() { return tilt; }
    public void setRotateGesturesEnabled(boolean enabled) { rotate = enabled; }
    public boolean isRotateGesturesEnabled() { return rotate; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public boolean isCompassEnabled() { return compass; }
}
