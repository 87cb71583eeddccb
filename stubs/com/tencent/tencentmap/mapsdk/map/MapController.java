// Stand-in for the Tencent raster map SDK's MapController (com.tencent.tencentmap.mapsdk.map), which no registry serves: zoom and centre of a MapView.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.GeoPoint;

/**
 * Keeps the zoom and centre; with no tiles there is nothing to move, so animateTo only recentres.
 */
public class MapController {

    private int zoom;
    private GeoPoint center;

    MapController() {
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public void animateTo(GeoPoint point) {
        this.center = point;
    }
}
