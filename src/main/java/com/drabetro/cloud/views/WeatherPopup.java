/*
 * Full-width popup that shows the current weather and a grid of menu shortcuts. Weather is
 * requested at construction, on retry and on a city change. While a request runs, the weather
 * container is hidden and the loading view shown; bindWeather shows the container once data
 * arrives. The container's visibility also serves as the "data ready" check for both click
 * targets. The city code is stored in XmlUtils under "citycode", and onCityChanged updates it and
 * reopens the popup at the last anchor.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.adapters.GridMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.calnolor.cj_yun.R;

import java.util.List;

import app.util.ScreenUtils;

public class WeatherPopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PopupWindow popup;
    private Activity activity;

    /**
     * Last view passed to show; onCityChanged reopens the popup against it.
     */
    private View anchorView;
    private String cityCode;
    private TextView tempView, sizeView, tempDifferenceView, dateView, pmView, stateView, windView,
            locationView, iconView;
    private GridView gridView;
    private List<MenuEntity> menus;
    private GridMenuAdapter menuAdapter;
    private LoadingView loadingView;
    private RelativeLayout container;
    /**
     * True from the start of a request until its callback, so a retry tap doesn't start a second
     * request.
     */
    private boolean loading;
    /**
     * Last bound entity, handed to WeatherActivity.
     */
    private WeatherEntity weather;
    /**
     * "latitude:longitude", set only when there is no city code and a location is known; it keeps
     * its value on later requests.
     */
    private String location;

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popup.setOnDismissListener(onDismissListener);
    }

    public WeatherPopup(Activity activity) {
        this.activity = activity;
        XmlUtils xmlUtils = XmlUtils.getInstance(activity);
        // Empty when no city has been picked yet. requestWeather then falls back to the location
        // or a default code.
        cityCode = xmlUtils.getKeyStringValue("citycode", "");
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.ppw_weather, null);
        // A tap on the root outside any consuming child closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tempView = (TextView) view.findViewById(R.id.pop_weather_c);
        tempView.setTextColor(ActivityUtils.getThemeColor(activity));
        sizeView = (TextView) view.findViewById(R.id.pop_weather_size);
        sizeView.setTextColor(ActivityUtils.getThemeColor(activity));
        tempDifferenceView = (TextView) view.findViewById(R.id.pop_weather_temperature_difference);
        dateView = (TextView) view.findViewById(R.id.pop_weather_date);
        pmView = (TextView) view.findViewById(R.id.pop_weather_pm);
        stateView = (TextView) view.findViewById(R.id.pop_weather_state);
        windView = (TextView) view.findViewById(R.id.pop_weather_wind);
        locationView = (TextView) view.findViewById(R.id.pop_weather_location);
        locationView.setOnClickListener(this);
        iconView = (TextView) view.findViewById(R.id.pop_weather_icon);
        gridView = (GridView) view.findViewById(R.id.pop_weather_gridview);
        container = (RelativeLayout) view.findViewById(R.id.pop_view_weather);
        container.setOnClickListener(this);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                if (!loading) {
                    requestWeather();
                }
            }
        });
        // The request starts before the PopupWindow exists; its callbacks touch only the views.
        requestWeather();
        initMenu();
        gridView.setAdapter(menuAdapter);
        gridView.setOnItemClickListener(this);

        popup = new PopupWindow(view, ScreenUtils.getScreenWidth(activity),
                ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
    }

    private void initMenu() {
        menus = TemplateManager.getKitConfiguration(activity);
        // Appended last, so the weather entry is the final cell of the grid.
        menus.add(new MenuEntity(AppConfig.WEATHER_MENUID, activity.getString(R.string.weather), "grid"));
        menuAdapter = new GridMenuAdapter(activity, menus);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter was built from.
        ActivityUtils.startActivityForMenu(activity, menus.get(position).getMenuid());

    }

    public void show(View v) {
        // The anchor is stored before the early return, so it is updated even when the popup is
        // already showing.
        this.anchorView = v;
        if (popup == null || popup.isShowing()) {
            return;
        }
        popup.update();
        popup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        if (popup != null) {
            return popup.isShowing();
        }
        return false;
    }

    /**
     * 请求天气数据
     */
    private void requestWeather() {
        loading = true;
        container.setVisibility(View.GONE);
        loadingView.showLoading();
        // With no city code, a known location sends coordinates and keeps cityCode empty; with no
        // location, a fixed default code is used and kept.
        if (StringUtils.isEmpty(cityCode)) {
            if (LocationUtils.getInstance().getLocation() == null) {
                cityCode = "CHBJ000000";
            } else {
                location = LocationUtils.getInstance().getLocation().getLatitude() + ":"
                        + LocationUtils.getInstance().getLocation().getLongitude();
            }
        }
        CTMediaCloudRequest.getInstance().requestWeather(cityCode, location, WeatherEntity.class,
                new CmsSubscriber<WeatherEntity>(activity) {
                    @Override
                    public void onSuccess(WeatherEntity weatherEntity) {
                        loading = false;
                        if (weatherEntity != null) {
                            // The city name from the response replaces the location label when
                            // present.
                            bindWeather(weatherEntity, weatherEntity.getWeather() != null
                                    ? weatherEntity.getWeather().getCity() : null);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        com.cmstopcloud.librarys.utils.ToastUtils.show(activity,
                                activity.getString(R.string.dataisfail));
                        loading = false;
                        // On failure the loading view's retry listener calls requestWeather again.
                        container.setVisibility(View.GONE);
                        loadingView.showLoadFail();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_weather_location:
                // A visible container means bindWeather has run, so weather is set.
                if (container.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(activity, WeatherActivity.class);
                    intent.putExtra("WeatherEntity", weather);
                    // The host activity tells this result apart by request code 600.
                    activity.startActivityForResult(intent, 600);
                    AnimationUtil.setActivityAnimation(activity, 0);
                } else {
                    com.cmstopcloud.librarys.utils.ToastUtils.show(activity,
                            activity.getString(R.string.loading));
                }
                break;
            case R.id.pop_view_weather:
                if (container.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(activity, LinkActivity.class);
                    intent.putExtra("url", "http://mfj.weather.com.cn");
                    intent.putExtra("isCountIntegarl", false);
                    intent.putExtra("isShareVisi", false);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    public void onCityChanged(CityEntity.CityGroup.City city) {
        locationView.setText(city.getName());
        // Saved before the new request so later popups start from this city.
        cityCode = city.getWeatherid();
        XmlUtils.getInstance(activity).saveKey("citycode", cityCode);
        requestWeather();
        // If the popup was closed, it is reopened against the last anchor.
        if (!popup.isShowing()) {
            show(anchorView);
        }
    }

    public void bindWeather(WeatherEntity weatherEntity, String city) {
        weather = weatherEntity;
        if (!StringUtils.isEmpty(city)) {
            locationView.setText(city);
        }
        if (weatherEntity != null) {
            loadingView.hideLoading();
            container.setVisibility(View.VISIBLE);
            // The local weather is the inner Weather object; the field weather holds the whole
            // entity.
            WeatherEntity.Weather weather = weatherEntity.getWeather();
            if (weather == null) {
                return;
            }
            dateView.setText(weather.getDate() + " " + weather.getWeek1() + " "
                    + weather.getDate_nl());
            // The big number drops the unit, so "25℃" shows as "25". The full text goes to
            // tempDifferenceView, which is then hidden.
            sizeView.setText(weather.getTemp1().replace("℃", ""));
            tempDifferenceView.setText(weather.getTemp1());
            tempDifferenceView.setVisibility(View.INVISIBLE);
            stateView.setText(weather.getWeather1());
            windView.setText(weather.getWind1());

            BgTool.setWeatherIcon(activity, iconView, R.color.color_262626, weather.getCode1());
            // 设置PM2.5的数据
            pmView.setText("PM2.5  " + weather.getPm25());
        } else {
            // A null entity shows the no-data state instead of the container.
            container.setVisibility(View.GONE);
            loadingView.showNoData();
        }
    }
}
