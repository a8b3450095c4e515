// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final transient GoogleMap mMap;
    private final String mId;
    private final LatLng mPosition;
    private transient BitmapDescriptor mIcon;
    private boolean mVisible = true;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
        mMap = map;
        mId = id;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    /**
     * Only the flag is stored, so a hidden marker stays in getMarkers, while Google Maps stops
     * drawing it.
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isInfoWindowShown() {
        return mMap.getInfoWindowMarker() == this;
    }
}
