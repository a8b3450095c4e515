/*
 * Builds one point's data from a JSON record: the string fields default to "" when their keys are
 * missing, and the position is set only from a "Coordinates" object whose "N" and "E" strings both
 * parse to nonzero numbers. A point with no position stays null, and `placeMarkers` skips it. The
 * marker is attached afterwards through `setMarker`.
 */
package com.example.pavlo.gmapshelper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

public class PointsDataHolder {
    private String mAddress;
    private String mType;
    private String mPhone;
    private String mDescription;
    /**
     * Null until `placeMarkers` adds this point to the map.
     */
    private Marker mMarker;
    private LatLng mLocation;

    public PointsDataHolder(JSONObject object) {
        mAddress = object.optString("Address", "");
        mType = object.optString("Type", "");
        mPhone = object.optString("Phone", "");
        mDescription = object.optString("Descr", "");
        JSONObject coordinates = object.optJSONObject("Coordinates");
        if (coordinates != null) {
            String lat = coordinates.optString("N", "");
            String lon = coordinates.optString("E", "");
            if (!lat.equals("") && !lon.equals("")) {
                // A value that fails to parse stays 0. For example, N "50.4" with E "abc" gives
                // dLat 50.4 and dLong 0.
                double dLat = 0, dLong = 0;
                try {
                    dLat = Double.valueOf(lat);
                    dLong = Double.valueOf(lon);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Zero is treated as "not parsed", so a coordinate lying exactly on the equator or
                // the prime meridian also leaves the point without a position.
                if (dLat != 0 && dLong != 0) {
                    mLocation = new LatLng(dLat, dLong);
                }
            }

        }

    }

    public LatLng getPosition() {
        return mLocation;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public void setMarker(Marker marker) {
        this.mMarker = marker;
    }

    public String getType() {
        return mType;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getAddress() {
        return mAddress;
    }
    public String getDescription() {
        return mDescription;
    }
}
