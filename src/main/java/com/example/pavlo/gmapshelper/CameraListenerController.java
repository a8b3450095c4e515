package com.example.pavlo.gmapshelper;

import java.util.ArrayList;

/**
 * Listeners are kept and called in insertion order. Duplicates are allowed, so a listener added
 * twice is called twice, and removeListener drops only one copy.
 */
public class CameraListenerController {

    // Listeners
    private ArrayList<MapCameraListener> listeners = new ArrayList<>();

    /**
     * This method adds interface listener to the list
     * listeners
     *
     * @param listener interface implementation
     */
    public void addListener (MapCameraListener listener) {
        listeners.add(listener);
    }

    /**
     * This method removes interface listener from the list
     * listeners
     *
     * @param listener interface implementation
     */
    public void removeListener (MapCameraListener listener) {
        listeners.remove(listener);
    }

    /**
     * This method fires #onCameraChanged callback
     * to all listeners
     *
     */
    public void notifyListenersCameraChanged () {
        // A callback that adds or removes listeners during this loop makes it throw
        // ConcurrentModificationException.
        for (MapCameraListener listener : listeners) {
            listener.onCameraChanged();
        }
    }

    /**
     * This method fires #onMapReady callback
     * to all listeners
     *
     */
    public void notifyListenersMapReady () {
        for (MapCameraListener listener : listeners) {
            listener.onMapReady();
        }
    }
}
