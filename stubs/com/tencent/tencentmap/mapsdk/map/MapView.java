// Stand-in for the Tencent raster map SDK's MapView (com.tencent.tencentmap.mapsdk.map), which no registry serves: an empty map area holding markers.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

/**
 * No map tiles can be had, so the area stays blank; a marker's info window shows as its title in
 * the middle. The lifecycle calls have nothing to pause or release.
 */
public class MapView extends FrameLayout {

    private final MapController controller = new MapController();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView infoWindow = new TextView(getContext());
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new Marker(options, infoWindow);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
