/*
 * Shows a destination on a Tencent map and offers to hand it to Baidu Maps or Gaode for driving
 * navigation. initData reads the address and coordinates from the Intent, and afterViewInit
 * centers the map and drops a titled marker there. The navigation button opens a two-option dialog
 * whose choice builds an app-specific URI. The MapView's lifecycle is forwarded from the matching
 * Activity callbacks, so mapView must be set in initView before any of them run.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseMapActivity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.Logger;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapController;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.calnolor.cj_yun.R;

import java.io.File;
import java.net.URISyntaxException;

public class NavMapActivity extends BaseMapActivity
{
    private String address;
    private double longitude, latitude;
    private MapView mapView;
    private TextView navButton;
    private MapController mapController;
    private Marker destinationMarker;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.navmap_nav:
                showNavDialog();
                break;
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_navmap;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        address = getIntent().getStringExtra("address");
        // Missing extras default to 0, which centers the map at latitude and longitude 0.
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
    }

    @Override
    protected void onDestroy()
    {
        // Each lifecycle callback notifies the map view before calling the superclass.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void initView()
    {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.location);
        mapView = (MapView) findView(R.id.navmap_mapview);
        navButton = (TextView) findView(R.id.navmap_nav);
        navButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit()
    {
        mapView.getController().setZoom(15);
        mapController = mapView.getController();
        // GeoPoint takes integer microdegrees, so degrees are multiplied by 1E6 and truncated; for
        // example latitude 30.5 becomes 30500000.
        GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        mapController.setCenter(point);
        mapView.invalidate();
        mapController.animateTo(point);
        // The marker uses the plain LatLng in degrees and carries the address as its title, which
        // showInfoWindow then displays.
        destinationMarker = mapView.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(address)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .draggable(true));
        destinationMarker.showInfoWindow();
    }

    private void showNavDialog()
    {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_nav_baidu), getString(R.string.open_nav_gaode), true, new DialogUtils.OnAlertDialogOptionListener()
        {
            @Override
            public void onClickOption(int option)
            {
                // Option 0 is the first label (Baidu) and option 1 the second (Gaode), matching
                // the order of the strings passed to the dialog.
                switch (option)
                {
                    case 0// 百度地图
                            :
                        navigateBaidu();
                        break;
                    case 1//高德地图
                            :
                        navigateGaode();
                        break;
                }
            }
        });
    }

    private void navigateBaidu()
    {
        if (isAppInstalled("com.baidu.BaiduMap"))
        {
            // The Baidu route needs a starting point, so the current location from LocationUtils
            // is required; without one the user gets a toast and nothing is launched.
            TencentLocation myLocation = LocationUtils.getInstance().getLocation();
            if (myLocation == null)
            {
                showToast(R.string.location_fail);
                return;
            }
            // The origin name is every address part of the current location joined without
            // separators, and the destination is the stored address. The trailing #Intent section
            // names the bdapp scheme and the Baidu package for Intent.getIntent to parse.
            String uri = "intent://map/direction?origin=name:" + myLocation.getNation() + myLocation.getProvince() + myLocation.getCity() + myLocation.getDistrict() + myLocation.getTown() + myLocation.getVillage() + myLocation.getStreet() + myLocation.getStreetNo() + "&destination=name:" + address + "&mode=driving&src=" + getString(com.zt.player.R.string.app_name) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            Logger.i(uri);
            try
            {
                // A malformed URI is only printed through printStackTrace and no screen opens.
                Intent intent = Intent.getIntent(uri);
                startActivity(intent);
            } catch (URISyntaxException e)
            {
                e.printStackTrace();
            }
        } else
        {
            showToast(R.string.no_baidu_app);
        }
    }

    private void navigateGaode()
    {
        // Unlike the Baidu route, Gaode gets the destination's name and coordinates with no
        // origin, so no current location is needed.
        String uri = "androidamap://navi?sourceApplication=" + getString(com.zt.player.R.string.app_name) + "&poiname=" + address + "&lat=" + latitude + "&lon=" + longitude + "&dev=1&style=2";
        Logger.i(uri);
        if (isAppInstalled("com.autonavi.minimap"))
        {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
            // Limits delivery of the Intent to the Gaode package.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else
        {
            showToast(R.string.no_gaode_app);
        }
    }

    @SuppressLint({"SdCardPath"})
    private boolean isAppInstalled(String packageName)
    {
        // A package counts as installed when its directory under /data/data exists.
        return new File("/data/data/" + packageName).exists();
    }
}
