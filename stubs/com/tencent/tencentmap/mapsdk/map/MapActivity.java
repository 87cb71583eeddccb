// Stand-in for the Tencent raster map SDK's MapActivity (com.tencent.tencentmap.mapsdk.map), which no registry serves: the base activity of a screen holding a MapView.
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
