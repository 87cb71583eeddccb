// Stand-in for the Tencent raster map SDK's GeoPoint (com.tencent.mapsdk.raster.model), which no registry serves: a position in millionths of a degree.
package com.tencent.mapsdk.raster.model;

public class GeoPoint {

    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }
}
