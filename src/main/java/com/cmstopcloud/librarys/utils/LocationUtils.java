/*
 * A single shared instance registers itself with the location manager as the listener and keeps
 * the latest successful fix. Each good callback replaces the stored location and is passed on to
 * the one registered listener. Failed callbacks are dropped, so readers keep seeing the previous
 * fix. removeUpdates stops the callbacks and does nothing if location() has never run.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * The device location from the Tencent location service. location(Activity) starts the updates;
 * the last location found stays available through getLocation() and getAreas().
 */
public class LocationUtils implements TencentLocationListener {

    public interface LocationChangedListener {
        void locationChanged(TencentLocation location);
    }

    /**
     * The interval asked for between updates, in milliseconds, so 5 seconds.
     */
    private static final long UPDATE_INTERVAL = 5000;
    /**
     * Request level with the administrative areas (province, city, district).
     */
    private static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    /**
     * Created lazily by getInstance; the synchronized method makes concurrent first calls share
     * one object.
     */
    private static LocationUtils instance;

    private TencentLocationManager locationManager;
    private TencentLocation location;
    private LocationChangedListener locationChangedListener;

    private LocationUtils() {
    }

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /**
     * Starts the location updates.
     */
    public void location(Activity activity) {
        // Calling this again reassigns the manager and requests updates once more, with this same
        // object as the listener.
        locationManager = TencentLocationManager.getInstance(activity.getApplicationContext());
        TencentLocationRequest request = TencentLocationRequest.create()
                .setInterval(UPDATE_INTERVAL)
                .setRequestLevel(REQUEST_LEVEL_ADMIN_AREA);
        locationManager.requestLocationUpdates(request, this);
    }

    public void removeUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * The last location found, or null.
     */
    public TencentLocation getLocation() {
        return location;
    }

    /**
     * "province,city,district" of the last location; "" while there is none.
     */
    public String getAreas() {
        if (location == null) {
            return "";
        }
        // Missing parts become empty but the commas stay, so a fix with no district gives
        // "province,city," and always three fields.
        return nonNull(location.getProvince()) + "," + nonNull(location.getCity()) + "," + nonNull(location.getDistrict());
    }

    public void setOnLocationChangedListener(LocationChangedListener listener) {
        this.locationChangedListener = listener;
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // A non-OK error or a null fix leaves the stored location as it was and does not reach the
        // listener.
        if (error != TencentLocation.ERROR_OK || tencentLocation == null) {
            return;
        }
        location = tencentLocation;
        if (locationChangedListener != null) {
            locationChangedListener.locationChanged(tencentLocation);
        }
    }

    /**
     * Status changes are ignored; only location callbacks matter here.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
