package com.example.pavlo.gmapshelper;

/**
 * onCameraChanged runs after center, corners and radius are updated.
 */
public interface MapCameraListener {
    /**
     * This method should be overridden to
     * implement handling of onMapReady event
     */
    void onMapReady();

    /**
     * This method should be overridden to
     * implement handling of onCameraChanged event
     */
    void onCameraChanged();
}
