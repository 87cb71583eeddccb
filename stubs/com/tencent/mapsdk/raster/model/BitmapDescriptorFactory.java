// Stand-in for the Tencent raster map SDK's BitmapDescriptorFactory (com.tencent.mapsdk.raster.model), which no registry serves: gives the default marker image.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
