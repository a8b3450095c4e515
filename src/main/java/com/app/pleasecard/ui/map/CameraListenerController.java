/*
 * Keeps a list of MapCameraListener objects and forwards map-ready and camera-change events to
 * each of them in the order they were added.
 */
package com.app.pleasecard.ui.map;

import java.util.ArrayList;

public class CameraListenerController
{
    /**
     * Duplicates are allowed: a listener added twice is notified twice, and removeListener drops
     * only its first occurrence.
     */
    private ArrayList<MapCameraListener> listeners = new ArrayList<>();

    public void addListener(MapCameraListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(MapCameraListener listener)
    {
        listeners.remove(listener);
    }

    public void notifyListenersCameraChanged()
    {
        for (MapCameraListener listener : listeners)
        {
            listener.onCameraChanged();
        }
    }

    public void notifyListenersMapReady()
    {
        for (MapCameraListener listener : listeners)
        {
            listener.onMapReady();
        }
    }

}
