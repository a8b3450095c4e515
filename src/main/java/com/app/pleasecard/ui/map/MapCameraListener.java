/*
 * Callbacks a CameraListenerController fires on map ready and on camera moves.
 */
package com.app.pleasecard.ui.map;

public interface MapCameraListener
{
    void onCameraChanged();

    void onMapReady();
}
