// Stand-in for Google Maps (needs the Play services app): a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final String id;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Collection<Marker> onMap;

    /** Made by GoogleMap.addMarker; onMap is the map's collection of markers shown. */
    public Marker(String id, MarkerOptions options, Collection<Marker> onMap) {
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.onMap = onMap;
    }

    public String getId() { return id; }

    public LatLng getPosition() { return position; }

    /** Takes the marker off its map. */
    public void remove() { onMap.remove(this); }
}
