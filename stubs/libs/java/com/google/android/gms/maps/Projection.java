// Stand-in for com.google.android.gms.maps.Projection (Google Maps Android API). The visible region
// is worked out from the camera alone, as if the map view were a 256 x 256 dp square: at zoom z it
// spans 360 / 2^z degrees of latitude and of longitude around the camera target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition mCamera;

    Projection(CameraPosition camera) {
        mCamera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        double half = 180 / Math.pow(2, mCamera.zoom);
        LatLng target = mCamera.target;
        LatLng southwest = new LatLng(target.latitude - half, target.longitude - half);
        LatLng northeast = new LatLng(target.latitude + half, target.longitude + half);
        return new VisibleRegion(southwest,
                new LatLng(southwest.latitude, northeast.longitude),
                new LatLng(northeast.latitude, southwest.longitude),
                northeast,
                new LatLngBounds(southwest, northeast));
    }
}
