// Stand-in for the Tencent location SDK's TencentLocationManager (com.tencent.map.geolocation), whose served AAR needs native code: reports the location a run or test sets.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no positioning here. {@link #setLocation(TencentLocation)} sets the current fix; every
 * listener with updates requested gets it with ERROR_OK on the main thread, at once when it asks
 * (if a fix is set) and again each time a new fix is set. Until a fix is set, listeners wait.
 */
public class TencentLocationManager {

    private static TencentLocationManager instance;
    private static TencentLocation current;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TencentLocationListener> listeners = new ArrayList<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /**
     * Sets the current fix and hands it to every listener with updates requested.
     */
    public static synchronized void setLocation(TencentLocation location) {
        current = location;
        if (instance != null && location != null) {
            for (TencentLocationListener listener : new ArrayList<>(instance.listeners)) {
                instance.deliver(listener, location);
            }
        }
    }

    /**
     * Returns 0: the request is accepted.
     */
    public synchronized int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (current != null) {
            deliver(listener, current);
        }
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    private void deliver(final TencentLocationListener listener, final TencentLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A listener removed before this runs gets nothing.
                synchronized (TencentLocationManager.this) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                }
                listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
            }
        });
    }
}
