// Stand-in for the Tencent raster map SDK's BitmapDescriptor (com.tencent.mapsdk.raster.model), which no registry serves: a marker image.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
