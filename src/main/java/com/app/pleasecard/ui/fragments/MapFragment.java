/*
 * Shows a card's points of sale on a Google map. onCreateView reads the id and type from the
 * arguments, and initGMaps sets up the location button, a GMaps subclass that builds info cards,
 * and the child SupportMapFragment, then starts loadPoses. The network load and the map's
 * readiness can finish in either order. mLoaded and mMapIsReady record which has finished, and
 * whichever finishes second places the markers and centres the camera through updatePosition. With
 * INITIAL_TYPE no request is ever sent.
 */
package com.app.pleasecard.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Pos;
import com.app.pleasecard.api.model.PromoCardModel;
import com.app.pleasecard.ui.fragments.base.IconFragment;
import com.app.pleasecard.ui.map.GMaps;
import com.app.pleasecard.ui.map.MapCameraListener;
import com.app.pleasecard.ui.views.ColorProgressBar;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MapFragment extends IconFragment {
    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * Type sentinel meaning no card is chosen; loadPoses sends no request for it.
     */
    public static final int INITIAL_TYPE = -1;

    private int mId;
    private int mType;
    /**
     * Camera start point, overwritten by updatePosition once the map is ready and then passed to
     * setStartpoint.
     */
    private LatLng mStartPosition = new LatLng(47.2611562, 39.4879175);
    private GMaps mGMaps;
    /**
     * Set once in onMapReady and never cleared; it gates marker placement and centring in the load
     * callback and in updatePosition.
     */
    private boolean mMapIsReady;
    private ArrayList<Pos> mPoses = new ArrayList<>();
    private ColorProgressBar mProgressBar;
    /**
     * mLoaded is set after the first successful load and is never reset, so later camera moves
     * stop asking for data. mLoading blocks the camera-move path from starting a second request
     * while one is running.
     */
    private boolean mLoaded;
    private boolean mLoading;
    private FloatingActionButton mFab;

    /**
     * Builds the same two-key bundle as makeFragment, taking the id and type from a card model.
     */
    public static Bundle makeArgs(PromoCardModel model) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_ID, model.getId());
        args.putInt(EXTRA_TYPE, model.getType());
        return args;
    }

    /**
     * Id 0 with INITIAL_TYPE, so the fragment requests no poses.
     */
    public static MapFragment makeInitialFragment() {
        return makeFragment(0, INITIAL_TYPE);
    }

    public static MapFragment makeFragment(int id, int type) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_ID, id);
        args.putInt(EXTRA_TYPE, type);
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_map;
    }

    @Override
    public int getTitleRes() {
        return R.string.map;
    }

    @Override
    public boolean isLoginNeeded() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is forwarded. mGMaps is null until initGMaps runs, hence the
        // check.
        if (mGMaps != null) mGMaps.onRequestPermissionsResult(requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map, container, false);

        // Throws NullPointerException if the fragment was created without arguments; makeFragment
        // always sets them.
        mId = getArguments().getInt(EXTRA_ID);
        mType = getArguments().getInt(EXTRA_TYPE);

        mProgressBar = (ColorProgressBar) v.findViewById(R.id.progressBar);
        // Hidden by whichever load callback runs; with INITIAL_TYPE no callback runs.
        mProgressBar.setVisibility(View.VISIBLE);

        mFab = (FloatingActionButton) v.findViewById(R.id.fab);

        initGMaps();

        return v;
    }

    private void initGMaps() {
        // The listener reads mGMaps only when tapped, and by then it has been assigned below.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission, a tap only asks for it; a later tap, once it is granted,
                // moves the camera to the device location.
                if(!mGMaps.hasLocationPermission()) {
                    mGMaps.requestPermission();
                } else {
                    mGMaps.moveToMyLocation();
                }
            }
        });

        mGMaps = new GMaps(getActivity()) {
            @Override
            protected View viewGenerator(LayoutInflater layoutInflater, Pos holder) {

                // Inflated with a null parent because the view is handed back to GMaps rather than
                // attached here.
                View convertView = layoutInflater.inflate(R.layout.view_map_info_card, null);
                TextView name = (TextView) convertView.findViewById(R.id.typeTextView);
                TextView address = (TextView) convertView.findViewById(R.id.addressTextView);
                TextView phone = (TextView) convertView.findViewById(R.id.phoneTextView);

                // A null Pos leaves the three text views as the layout defines them.
                if (holder != null) {
                    address.setText("Адрес:\n" + holder.getAddress());
                    phone.setText(holder.getPhone());
                    name.setText(holder.getPartnerOrCampaign());
                }

                return convertView;
            }

            @Override
            protected int getIconResForMarker(Pos holder) {
                // Every marker gets the same icon, whatever the Pos.
                return R.mipmap.ic_map_unselected;
            }
        };

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        // If the layout has no map fragment, getMapAsync is never called.
        if (mapFragment != null) {
            mapFragment.getMapAsync(mGMaps.getMapInstance());
        }

        mGMaps.addListener(new MapCameraListener() {
            @Override
            public void onMapReady() {
                mMapIsReady = true;
                // Places whatever mPoses holds at this moment, which may still be empty if the
                // load has not returned.
                mGMaps.placeMarkers(mPoses);
                // Poses loaded before the map was ready are centred on here.
                if (mLoaded) {
                    updatePosition();
                    showLoader(false);
                }
            }

            @Override
            public void onCameraChanged() {
                // The array is read by onMoved as latitude, longitude and radius, in that order.
                onMoved(mGMaps.getCircleView());

                mGMaps.getCircleView().toString();
                mGMaps.getSquareView().toString();
            }
        });
        // Runs before the map is ready; the results wait in mPoses until onMapReady uses them.
        loadPoses();
    }

    private void onMoved(double[] data) {
        onMoved(data[0], data[1], data[2]);
    }

    private void onMoved(double lat, double lng, double radius) {
        // A camera move retries only while nothing has loaded and no request is running, for
        // example after onError cleared mLoading.
        if (!mLoaded && !mLoading) loadPoses();
    }

    private void loadPoses () {
        if (mType != INITIAL_TYPE) {
            mLoading = true;
            Loader.getPoses(mId, mType, new Loader.Callback<List<Pos>>() {
                @Override
                public void onSuccess(List<Pos> result) {
                    // After the fragment detaches the result is dropped.
                    if (getActivity() != null) {
                        if (mPoses == null) mPoses = new ArrayList<Pos>();
                        // The list is replaced, not appended to, so a reload after a city or
                        // category change keeps only the new set.
                        mPoses.clear();
                        mPoses.addAll(result);
                        // If the map is not ready yet, onMapReady places and centres them later.
                        // The progress bar is hidden either way.
                        if (mMapIsReady) {
                            mGMaps.placeMarkers(mPoses);
                            updatePosition();
                            showLoader(false);
                        }
                        // Hidden here even when the map is not ready yet; onMapReady then calls
                        // showLoader(false) itself.
                        mProgressBar.setVisibility(View.GONE);
                        mLoading = false;
                        mLoaded = true;

                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (getActivity() != null) {
                        mProgressBar.setVisibility(View.GONE);
                        mLoading = false;
                    }
                }
            });
        }
    }

    private void updatePosition() {
        if (mMapIsReady) {
            // With no poses, the start point falls back to a fixed coordinate.
            if (mPoses == null || mPoses.isEmpty()) {
                mStartPosition = new LatLng(55.769584, 37.629866);
            } else {
                // Centres on the midpoint of the bounding box. Poses at (47.0, 39.0) and (48.0,
                // 40.0) give latitudes 47 to 48 and longitudes 39 to 40, so the centre is (47.5,
                // 39.5). A single pose is its own centre.
                LatLng latLng = mPoses.get(0).getLatLng();
                double minLat = latLng.latitude;
                double maxLat = latLng.latitude;

                double minLng = latLng.longitude;
                double maxLng = latLng.longitude;

                for (int i = 1; i < mPoses.size(); i++) {
                    latLng = mPoses.get(i).getLatLng();
                    minLat = Math.min(minLat, latLng.latitude);
                    maxLat = Math.max(maxLat, latLng.latitude);

                    minLng = Math.min(minLng, latLng.longitude);
                    maxLng = Math.max(maxLng, latLng.longitude);
                }

                double centerLat = (minLat + maxLat) / 2.0;
                double centerLng = (minLng + maxLng) / 2.0;

                mStartPosition = new LatLng(centerLat, centerLng);
            }

            // Reached only when the map is ready; otherwise this call changes nothing.
            mGMaps.setStartpoint(mStartPosition);
        }
    }

    @Override
    public void onSelectedCategoriesChanged(Set<Integer> categories) {
        super.onSelectedCategoriesChanged(categories);
        // These three hooks call loadPoses directly, without the mLoading check that the
        // camera-move path applies.
        loadPoses();
    }

    @Override
    public void onCityChanged(int city_id) {
        super.onCityChanged(city_id);
        loadPoses();
    }

    @Override
    public void onReloadNeeded() {
        super.onReloadNeeded();
        loadPoses();
    }
}
