// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API). The stand-in map
// draws no controls, so the settings are accepted and ignored.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
