/*
 * Wraps a Google map for an activity. It configures the map controls, records the visible corners,
 * center and radius on each camera change, and places markers for a list of Pos holders. Map-ready
 * and camera-change events go to the listeners of the parent controller. Subclasses supply each
 * marker's icon and its info window content. onMapReady must have run before methods that use
 * mMap, such as moveCamera, getLocation, placeMarkers and onRequestPermissionsResult. A start
 * point set earlier is applied when the map becomes ready.
 */
package com.app.pleasecard.ui.map;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.Pos;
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

public abstract class GMaps extends CameraListenerController
        implements OnMapReadyCallback
{
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 0;

    private Activity mActivity;
    private GoogleMap mMap;
    private LatLng startpoint;
    private LatLng center;

    // 4 edges on the screen
    private LatLng topLeft;
    private LatLng topRight;
    private LatLng bottomLeft;
    private LatLng bottomRight;

    /**
     * Filled by Location.distanceBetween: index 0 is the distance in meters from the center to the
     * far-right corner, and index 1 is the initial bearing.
     */
    private float radius[] = new float[2];

    /**
     * Holders whose markers are currently placed; findHolderByMarker and setFilter search this
     * list.
     */
    ArrayList<Pos> mHolders;

    public interface PointsFilter
    {
        boolean showPoint(Pos holder);
    }

    private PointsFilter mFilter = new PointsFilter()
    {
        @Override
        public boolean showPoint(Pos holder)
        {
            return true;
        }
    };

    public GMaps(Activity activity)
    {
        mActivity = activity;
        mHolders = new ArrayList<>();
    }

    //On request permission
    public boolean onRequestPermissionsResult(int requestCode)
    {
        // Returns the current location permission for any request code, but only this code updates
        // the my-location layer and moves the camera.
        if (requestCode == LOCATION_PERMISSION_REQUEST)
        {
            boolean hasPermission = hasLocationPermission();
            mMap.setMyLocationEnabled(hasPermission);
            if (hasPermission)
            {
                moveToMyLocation();
            }
        }
        return hasLocationPermission();
    }

    /**
     * Maps API Methods
     **/

    public void moveCamera(CameraUpdate cameraUpdate)
    {
        // Animates rather than jumping, so the camera-change listener fires when the camera moves.
        mMap.animateCamera(cameraUpdate);
    }

    public Location getLocation()
    {
        // Returns null until the my-location layer has a fix, which moveToMyLocation checks for.
        return mMap.getMyLocation();
    }

    /**
     * Figure out Radius & edges of circle
     */

    // When Map loads
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        boolean locationGranted = hasLocationPermission();
        // The my-location layer is enabled only when fine or coarse permission is already granted.
        mMap.setMyLocationEnabled(locationGranted);

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
        {
            @Override
            public void onCameraChange(CameraPosition cameraPosition)
            {
                // Create a view on the map.
                LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                // Find center of our view of the world as LatLng
                LatLng center = bounds.getCenter();

                // Get the corners of the view of the map
                topLeft = mMap.getProjection().getVisibleRegion().farLeft;
                topRight = mMap.getProjection().getVisibleRegion().farRight;
                bottomLeft = mMap.getProjection().getVisibleRegion().nearLeft;
                bottomRight = mMap.getProjection().getVisibleRegion().nearRight;

                Location.distanceBetween(
                        center.latitude,
                        center.longitude,
                        topRight.latitude,
                        topRight.longitude,
                        radius);
                // The local center shadows the field, so the field is updated only through
                // setCenter.
                setCenter(center);

                notifyListenersCameraChanged();
            }
        });

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
        {
            @Override
            public View getInfoWindow(Marker marker)
            {
                // Returning null keeps the default info window frame and places getInfoContents
                // inside it.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker)
            {
                // findHolderByMarker returns null for a marker not in mHolders, and that null is
                // passed on to viewGenerator.
                return viewGenerator(getActivity().getLayoutInflater(), findHolderByMarker(marker));
            }
        });

        mMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener()
        {
            @Override
            public void onInfoWindowClose(Marker marker)
            {
                // Restores the unselected icon when the marker's window closes, pairing with the
                // click handler below.
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_unselected));
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_selected));
                // Returning false keeps the map's default click behavior, so the info window still
                // opens after the icon switches to selected.
                return false;
            }
        });

        // Applies a start point given before the map was ready, at zoom 10.
        if (startpoint != null)
        {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(startpoint)
                    .zoom(10)
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        // Runs after the my-location setup; a failure there is caught inside the method.
        relocateMyLocationButton(getActivity());

        // Fired last, so listeners see a fully configured map.
        notifyListenersMapReady();
    }

    public void requestPermission()
    {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
    }

    public void moveToMyLocation()
    {
        Location currentLocation = getLocation();
        if (currentLocation != null)
        {
            CameraUpdate myLoc = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(currentLocation.getLatitude(),
                            currentLocation.getLongitude()))
                    .zoom(12).build());
            moveCamera(myLoc);
        }
    }

    public boolean hasPermission(String permission)
    {
        // False when the activity or the permission name is null.
        return (getActivity() != null) && (permission != null) &&
                (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasLocationPermission()
    {
        // Either fine or coarse location counts as permission.
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private Pos findHolderByMarker(Marker marker)
    {
        Pos result = null;
        // Matches by marker id and returns the first holder whose stored marker has the same id,
        // or null.
        if (marker != null && mHolders != null)
        {
            final String markerId = marker.getId();

            for (Pos holder : mHolders)
            {
                if (holder.getMarker() != null && markerId.equals(holder.getMarker().getId()))
                {
                    result = holder;
                    break;
                }
            }
        }

        return result;
    }

    public ArrayList<Marker> placeMarkers(ArrayList<Pos> holders)
    {
        // Removes every marker already on the map before placing the new set.
        mMap.clear();

        // Stores the list even when it is null, in which case an empty marker list is returned.
        mHolders = holders;
        ArrayList<Marker> markers = new ArrayList<>();
        if (mHolders != null)
        {
            for (int i = 0; i < holders.size(); i++)
            {
                Pos holder = holders.get(i);
                LatLng position = holder.getLatLng();
                // Holders without a position get no marker, so the returned list can be shorter
                // than the input list.
                if (position != null)
                {
                    Marker newMarker = addCustomMarker(getIconResForMarker(holder), holder.getLatLng());
                    // Links the marker to its holder so that findHolderByMarker and setFilter can
                    // find it later.
                    holder.setMarker(newMarker);
                    markers.add(newMarker);
                }
            }
        }

        return markers;
    }

    private Marker addCustomMarker(int iconRes, LatLng position)
    {
        return mMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(iconRes))
                .position(position));
    }

    public void setFilter(PointsFilter filter)
    {
        // Acts only on markers already placed; a null filter makes every marker visible.
        if (mHolders != null)
        {
            if (filter == null)
            {
                filter = new PointsFilter()
                {
                    @Override
                    public boolean showPoint(Pos holder)
                    {
                        return true;
                    }
                };
            }

            for (Pos holder : mHolders)
            {
                boolean showThisMarker = filter.showPoint(holder);
                Marker marker = holder.getMarker();
                if (marker != null)
                {
                    marker.setVisible(showThisMarker);
                }
            }
        }
    }

    private void relocateMyLocationButton(final Activity activity)
    {
        try
        {
            // find the view by its id
            View locationButton = ((View) activity.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));

            if (locationButton != null)
            {
                // and next place it on bottom right
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton
                        .getLayoutParams();
                // position on right bottom
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                // Passing 0 for ALIGN_PARENT_TOP removes that rule.
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                final float scale = activity.getResources().getDisplayMetrics().density;
                // Converts dp to pixels with rounding; at density 2.0 this gives 20 px for the
                // right margin and 250 px for the bottom margin.
                final int rightMargin = (int) (10 * scale + 0.5f);
                final int bottomMargin = (int) (125 * scale + 0.5f);

                rlp.setMargins(0, 0, rightMargin, bottomMargin);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setStartpoint(LatLng startpoint)
    {
        this.startpoint = startpoint;
        // Before the map is ready the start point is applied in onMapReady
        if (mMap == null)
        {
            return;
        }
        // After the map is ready, the camera animates to the point at zoom 9.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(startpoint)
                .zoom(9)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public double[] getSquareView()
    {
        // The corners are set only by the camera-change listener, so this needs at least one
        // camera change to have happened; the order is top-left, top-right, bottom-right,
        // bottom-left as lat/lng pairs.
        return new double[]{topLeft.latitude,
                topLeft.longitude,
                topRight.latitude,
                topRight.longitude,
                bottomRight.latitude,
                bottomRight.longitude,
                bottomLeft.latitude,
                bottomLeft.longitude};
    }

    public double[] getCircleView()
    {
        // Center latitude and longitude, followed by the radius in meters from the last camera
        // change.
        return new double[]{center.latitude, center.longitude, radius[0]};
    }

    public GMaps getMapInstance()
    {
        return this;
    }

    protected abstract int getIconResForMarker(Pos holder);

    protected abstract View viewGenerator(LayoutInflater inflater, Pos holder);

    private void setCenter(LatLng center)
    {
        this.center = center;
    }

    public LatLng getCenter()
    {
        return center;
    }

    protected Activity getActivity()
    {
        return mActivity;
    }

    protected String getText(ArrayList<String> data)
    {
        String text;
        // A null or empty list gives " - "; otherwise the values are joined with newlines, so
        // ["a","b"] gives "a\nb".
        if (data == null || data.size() < 1)
        {
            text = " - ";
        }

        else
        {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < data.size(); i++)
            {
                String value = data.get(i);
                stringBuilder.append(value);
                if (i < data.size() - 1)
                {
                    stringBuilder.append("\n");
                }
            }

            text = stringBuilder.toString();
        }

        return text;
    }
}
