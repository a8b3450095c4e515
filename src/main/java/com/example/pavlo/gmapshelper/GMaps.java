package com.example.pavlo.gmapshelper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Subclasses supply marker icons and info-window views. The map only arrives through onMapReady,
 * so methods that touch mMap must not run before it.
 */
public abstract class GMaps extends CameraListenerController implements OnMapReadyCallback {

    public interface PointsFilter {
        boolean showPoint(PointsDataHolder holder);
    }
    private static final int LOCATION_PERMISSION_REQUEST = 0;

    private GoogleMap mMap;

    private Activity mActivity;

    private LatLng startpoint;
    private LatLng center;
    private float[] radius = new float[2];

    // Map corners
    private LatLng topLeft;
    private LatLng topRight;
    private LatLng bottomLeft;
    private LatLng bottomRight;

    private PointsFilter mFilter = new PointsFilter() {
        @Override
        public boolean showPoint(PointsDataHolder holder) {
            return true;
        }
    };

    /**
     * This is the same list object last passed to placeMarkers. After placeMarkers(null) it is
     * null, and marker lookup and setFilter then do nothing.
     */
    ArrayList<PointsDataHolder> mHolders = new ArrayList<>();

    /**
     * Call this from the activity's permission callback. For the location request code mMap must
     * already be set; any other code only reports the current state.
     */
    public boolean onRequestPermissionsResult(int requestCode) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST:
                boolean hasLocationPermission = hasLocationPermission();
                // Passing the checked state instead of true keeps the location layer off without
                // permission, which the map would reject with a SecurityException.
                mMap.setMyLocationEnabled(hasLocationPermission);
                if (hasLocationPermission) {
                    moveToMyLocation();
                }
                break;
        }
        // Return current state of location permission
        return hasLocationPermission();
    }

    public GMaps(Activity activity) {
        mActivity = activity;
    }

    public void moveCamera(CameraUpdate cameraUpdate) {
        mMap.animateCamera(cameraUpdate);
    }

    public Location getLocation () {
        return mMap.getMyLocation();
    }

    public void onMapReady(GoogleMap googleMap) {
        // mMap is stored first because the camera listener, the info-window adapter and every
        // public map method go through it.
        mMap = googleMap;
        // Settings of compass
        mMap.getUiSettings().setCompassEnabled(false);
        // Settings of zoom controls
        mMap.getUiSettings().setZoomControlsEnabled(false);
        // Settings of map toolbar
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Settings of my location button
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Check if now we have location permission
        // to change location status in map
        boolean locationGranted = hasLocationPermission();
        mMap.setMyLocationEnabled(locationGranted);

        // Assign listener to camera event
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                // The center of the bounds, e.g. northeast (50.0, 31.0) and southwest (49.0, 30.0)
                // give (49.5, 30.5); bounds across the 180th meridian are centred on it too.
                LatLng center = bounds.getCenter();
                // Get corners of the map
                topLeft = mMap.getProjection().getVisibleRegion().farLeft;
                // farLeft and farRight are the top screen corners, nearLeft and nearRight the
                // bottom ones; with a tilted camera the four need not form a rectangle.
                topRight = mMap.getProjection().getVisibleRegion().farRight;
                bottomLeft = mMap.getProjection().getVisibleRegion().nearLeft;
                bottomRight = mMap.getProjection().getVisibleRegion().nearRight;
                // Simple logic to calc radius
                Location.distanceBetween(center.latitude, center.longitude,
                        topRight.latitude, topRight.longitude, radius);
                // distanceBetween has written the center-to-top-right distance in meters into
                // radius[0] and the initial bearing into radius[1].
                setCenter(center);
                // Center, corners and radius are all updated before listeners run, so
                // getCircleView and getSquareView give the new view inside onCameraChanged.
                notifyListenersCameraChanged();
            }
        });

        // Assign info window adapter to markers
        // to create custom handling
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame, so the map asks getInfoContents
                // for the inner view.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // This is null when the marker belongs to no current holder, so viewGenerator must
                // accept a null model.
                PointsDataHolder model = findHolderByMarker(marker);
                return viewGenerator(getActivity().getLayoutInflater(), model);
            }
        });
        // Set start position on map
        if (startpoint != null) {
            // Only a start point set before the map is ready takes effect here; the camera
            // animates to it at zoom 10.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(startpoint).zoom(10.0f).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        // Failures are caught inside this call, so setup still reaches the listener notification.
        relocateMyLocationButton(getActivity());

        // Raise event onMapReady in all listeners
        notifyListenersMapReady();

    }

    /**
     * The result arrives in the activity, which must forward the code to
     * onRequestPermissionsResult.
     */
    public void requestPermission() {
        // Request permissions
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
                LOCATION_PERMISSION_REQUEST);
    }

    public void moveToMyLocation() {
        // Try to move camera to current location
        Location currentLocation = getLocation();
        // getMyLocation gives null until there is a fix or while the location layer is off; the
        // camera then stays where it is.
        if (currentLocation != null) {

            CameraUpdate myLoc = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(currentLocation.getLatitude(),
                            currentLocation.getLongitude())).zoom(12.0f)
                    .build());
            moveCamera(myLoc);
        }
    }

    /**
     * Check permission method
     * @param perm - permission to check
     * @return true if success
     */
    public boolean hasPermission(String perm) {
        // This returns false for a null activity or a null permission name instead of throwing.
        return getActivity() != null &&
                        perm != null &&
                        ContextCompat.checkSelfPermission(getActivity(), perm) ==
                                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Method for check location permission
     * @return true if we have permission for at-least one location
     *              provider
     */
    public boolean hasLocationPermission() {
        // Coarse permission alone counts, so true does not imply precise location.
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Method to get data model behind marker
     * @param marker marker with data inside
     * @return model fo given marker
     */
    private PointsDataHolder findHolderByMarker(Marker marker) {
        if (marker != null && mHolders != null) {
            // Holders are matched by marker id. Holders without a position never got a marker and
            // are skipped.
            for (PointsDataHolder holder : mHolders) {
                // Holders without position have no marker
                if (holder.getMarker() != null && marker.getId().equals(holder.getMarker().getId())) {
                    // Then we found it
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * This method should place all markers on map
     *
     * @param holders ArrayList<PointsDataHolder> with data for placing
     * @return Array of markers to simplify future work
     */
    public ArrayList<Marker> placeMarkers(ArrayList<PointsDataHolder> holders) {
        // The caller's list is kept, not copied, so later changes to it affect lookups and
        // filtering.
        mHolders = holders;
        ArrayList<Marker> markers = new ArrayList<>();
        if (mHolders != null) {
            for (int i = 0; i < holders.size(); i++) {
                PointsDataHolder holder = holders.get(i);
                LatLng pos = holder.getPosition();
                // Holders without a position get no marker and are left out of the result, so it
                // can be shorter than holders.
                if (pos != null) {
                    Marker mark = addCustomMarker(getIconForMarker(holder),
                            holder.getPosition());
                    holder.setMarker(mark);
                    markers.add(mark);
                }
            }
        }
        return markers;
    }

    /**
     * Method to add marker to map
     * @param bitmap icon for marker
     * @param position  position for marker
     * @return  reference to marker
     */
    private Marker addCustomMarker(Bitmap bitmap, LatLng position) {
        // This needs the map, so placeMarkers fails before onMapReady.
        return mMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .position(position));
    }

    /**
     *      =======================
     *          Filters section
     *      =======================
     */
    /**
     * Method to set filter method
     * @param filter reference to #PointsFilter anonymous object
     */
    public void setFilter(PointsFilter filter) {
        // A null filter shows everything. The filter applies only to markers placed so far;
        // markers from a later placeMarkers call start visible.
        if (mHolders != null) {
            // Default
            if (filter == null) filter = new PointsFilter() {
                @Override
                public boolean showPoint(PointsDataHolder holder) {
                    return true;
                }
            };
            // Modification
            for (PointsDataHolder holder : mHolders) {
                boolean showThisMarker = filter.showPoint(holder);
                Marker marker = holder.getMarker();
                if (marker != null) {
                    marker.setVisible(showThisMarker);
                }
            }
        }
    }

    /**
     * This method should generate view for info tooltip
     *
     * @param inflater the default application inflater
     * @param model    data for each point
     * @return Inflated view for info tooltip
     */
    protected abstract View viewGenerator(LayoutInflater inflater, PointsDataHolder model);

    /**
     * This method return bitmap icon for each marker in possibility according to the data behind
     * @param model
     *          data to analyse to use proper Bitmap
     * @return
     *          Bitmap to locate at map
     */

    protected abstract Bitmap getIconForMarker(PointsDataHolder model);

    /**
     * Method to relocate my location button
     * @param activity context
     */
    private void relocateMyLocationButton(Activity activity) {
        // The button is found through view ids parsed from strings. A missing view or params that
        // are not RelativeLayout ones throw, are caught, and the button keeps its place.
        try {
            // Position of My Location button
            View locationButton = ((View) activity.findViewById(Integer.parseInt("1")).
                    getParent()).findViewById(Integer.parseInt("2"));
            if (locationButton != null) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                        locationButton.getLayoutParams();
                // Bottom instead of top
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                // ALIGN_PARENT_TOP is cleared first because a view with both top and bottom rules
                // would stretch instead of moving.
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                // Convert margin parameters here right to px
                final float scale = activity.getResources().getDisplayMetrics().density;
                // margin to right side
                int rightMargin = (int) (10 * scale + 0.5f);
                // These convert dp to px with rounding. At density 2.0, 10 gives 20 px (20.5
                // truncated) and 125 gives 250 px.
                int bottomMargin = (int) (125 * scale + 0.5f);
                rlp.setMargins(0, 0, rightMargin, bottomMargin);
            }
        } catch (Exception e) {
            // Just debug text for Exceptions
            e.printStackTrace();
        }
    }

    /**
     * This is read only in onMapReady, so it must be set before the map is ready.
     */
    public void setStartpoint(LatLng startpoint) {
        this.startpoint = startpoint;
    }

    /**
     * This method gets 4 corners of current map view
     * @return Array of corner coordinates in order:
     *          left corner top { 0for lat, 1for lng},
     *          right corner top{ 2for lat, 3for lng},
     *          right corner bottom{ 4for lat,5for lng},
     *          left corner bottom{ 6for lat, 7for lng}
     */
    public double[] getSquareView() {
        // The corners stay null until the first camera change, so calling earlier throws
        // NullPointerException.
        double[] corners = new double[8];
        corners[0] = topLeft.latitude;
        corners[1] = topLeft.longitude;
        corners[2] = topRight.latitude;
        corners[3] = topRight.longitude;
        corners[4] = bottomRight.latitude;
        corners[5] = bottomRight.longitude;
        corners[6] = bottomLeft.latitude;
        corners[7] = bottomLeft.longitude;
        return corners;
    }

    /**
     * This method gets corners of current map view to define circle for visible camera
     * @return Array of corner coordinates in order:
     *          { 0 for lat, 1 for lng}, 2 for radius to #getSquareView
     */
    public double[] getCircleView() {
        // This has the same precondition as getSquareView. The radius is in meters, from the
        // center to the top-right corner.
        double[] params = new double[3];
        params[0] = center.latitude;
        params[1] = center.longitude;
        params[2] = radius[0];
        return params;
    }

    /**
     * This method for listeners to get instance
     * to manipulate some methods from one place only
     *
     * @return instance of itself to change it easy
     */
    public GMaps getMapInstance() {
        // This returns this object itself, not a copy.
        return this;
    }

    /**
     * Set private center coordinates
     *
     * @param center
     */
    private void setCenter(LatLng center) {
        this.center = center;
    }

    /**
     * Get current private center coordinates
     *
     * @return
     */
    public LatLng getCenter() {
        return center;
    }

    /**
     * Activity context for inheritance
     *
     * @return
     */
    protected Activity getActivity() {
        return mActivity;
    }

    /**
     * Protected method to format transfer text to 'human' form
     *
     * @param text
     * @return    String with '\n' symbol between lines
     */
    protected String getText(ArrayList<String> text) {
        // A null or empty list gives " - ". Lines are joined with "\n" and no trailing one, e.g.
        // ["a","b"] gives "a\nb"; a null element appears as "null".
        if (text != null && text.size() >= 1) {
            StringBuilder builder = new StringBuilder();
            String value;
            for (int i = 0; i < text.size(); ++i) {
                value = text.get(i);
                builder.append(value);
                if (i < text.size() - 1) {
                    builder.append("\n");
                }
            }
            return builder.toString();
        }
        return " - ";
    }
}
