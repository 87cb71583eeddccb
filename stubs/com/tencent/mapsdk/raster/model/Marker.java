// Stand-in for the Tencent raster map SDK's Marker (com.tencent.mapsdk.raster.model), which no registry serves: a marker on a MapView.
package com.tencent.mapsdk.raster.model;

import android.widget.TextView;

/**
 * The stand-in map draws no tiles or pins; the info window is the marker's title shown as a line
 * of text in the map view.
 */
public class Marker {

    private final MarkerOptions options;
    private final TextView infoWindow;

    public Marker(MarkerOptions options, TextView infoWindow) {
        this.options = options;
        this.infoWindow = infoWindow;
    }

    public void showInfoWindow() {
        infoWindow.setText(options.getTitle());
    }
}
