// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API). Nothing is drawn:
// the map keeps its markers, camera and listeners. animateCamera moves the camera at once and then
// calls the camera-change listener. The device location is never known (getMyLocation gives null).
// Hooks for tests, not in the real API: getMarkers(), clickMarker(Marker) (a tap on a marker),
// getShownInfoWindow() and getInfoWindowMarker() (the info window that tap opened).
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private int mNextMarkerId;
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);

    private OnCameraChangeListener mOnCameraChangeListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowCloseListener mOnInfoWindowCloseListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    private Marker mInfoWindowMarker;
    private View mShownInfoWindow;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public Location getMyLocation() {
        return null;
    }

    public void animateCamera(CameraUpdate update) {
        mCameraPosition = update.cameraPosition;
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Projection getProjection() {
        return new Projection(mCameraPosition);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        mOnInfoWindowCloseListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void clear() {
        mMarkers.clear();
        mInfoWindowMarker = null;
        mShownInfoWindow = null;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + mNextMarkerId++, options);
        mMarkers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }

    /**
     * A tap on the marker: an open info window closes, the click listener runs and, unless it
     * returns true, the marker's info window opens with the adapter's view (getInfoWindow, else
     * getInfoContents). The camera does not move.
     */
    public void clickMarker(Marker marker) {
        if (mInfoWindowMarker != null && mOnInfoWindowCloseListener != null) {
            mOnInfoWindowCloseListener.onInfoWindowClose(mInfoWindowMarker);
        }
        mInfoWindowMarker = null;
        mShownInfoWindow = null;
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        if (mInfoWindowAdapter != null) {
            View view = mInfoWindowAdapter.getInfoWindow(marker);
            mShownInfoWindow = view != null ? view : mInfoWindowAdapter.getInfoContents(marker);
        }
        mInfoWindowMarker = marker;
    }

    public View getShownInfoWindow() {
        return mShownInfoWindow;
    }

    public Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }
}
