/*
 * Shows today's weather and a three-day forecast for one city, with a button to switch cities.
 * initData reads the saved city code and any WeatherEntity passed in the intent. afterViewInit
 * then either shows that entity at once or fetches one through loadWeather, whose callbacks hand
 * the result to showWeather or show a retry view. Picking a city in ChangeCityActivity (request
 * 502) sets cityChanged and reloads, and the code is saved only once that load succeeds. On
 * leaving, the entity and city name go back to the caller only when no city change is still
 * pending.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.WeatherGridAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

public class WeatherActivity extends BaseActivity {

    private TextView backIcon, cityText, locationIcon, weatherIcon;
    private TextView temperatureText, windText, pmText, stateText;
    private TextView dateText;
    private GridView forecastGrid;
    private WeatherGridAdapter forecastAdapter;
    private ImageView backgroundImage;

    private LoadingView loadingView;

    /**
     * loading blocks a second request, and blocks the city picker, while one is in flight.
     * cityChanged is true from a city pick until that city's weather loads, and it gates both
     * saving the code and returning a result.
     */
    private boolean loading = false, cityChanged;

    /**
     * Holds "latitude:longitude" and is built only when no city code is known.
     */
    private String location;
    private String cityCode;

    private RelativeLayout weatherLayout;
    private WeatherEntity weather;
    private ArrayList<DayForecast> forecasts = new ArrayList<DayForecast>();
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_weather;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        // An empty value sends loadWeather to its location or fixed-code fallback.
        cityCode = XmlUtils.getInstance(this).getKeyStringValue("citycode", "");
        // Null when the caller passed no entity, which makes afterViewInit fetch one.
        weather = (WeatherEntity) getIntent().getSerializableExtra("WeatherEntity");
    }

    @Override
    protected void initView() {
        backIcon = (TextView) findView(R.id.tx_indicatorright);
        backIcon.setOnClickListener(this);
        cityText = (TextView) findView(R.id.title_location_city);
        locationIcon = (TextView) findView(R.id.title_location_icon);
        BgTool.setTextBgIcon(this, backIcon, R.string.txicon_top_back_48);
        BgTool.setTextBgIcon(this, locationIcon, R.string.txicon_location);
        weatherLayout = (RelativeLayout) findView(R.id.weather_layout);
        cityText.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry taps are ignored while a request is still running.
                if (!loading) {
                    loadWeather();
                }
            }
        });
        temperatureText = (TextView) findView(R.id.weather_temperature_difference);
        dateText = (TextView) findView(R.id.weather_date);
        pmText = (TextView) findView(R.id.weather_pm);
        stateText = (TextView) findView(R.id.weather_state);
        windText = (TextView) findView(R.id.weather_wind);
        weatherIcon = (TextView) findView(R.id.weather_icon);
        forecastGrid = (GridView) findView(R.id.weather_gridview);
        backgroundImage = (ImageView) findView(R.id.weather_bg);
        loadBackground(this, backgroundImage);
    }

    @Override
    protected void afterViewInit() {
        // The same list object is handed to the adapter here and again in showWeather after it has
        // been refilled.
        forecasts = new ArrayList<WeatherActivity.DayForecast>();
        forecastAdapter = new WeatherGridAdapter();
        forecastAdapter.setData(this, forecasts);
        forecastGrid.setAdapter(forecastAdapter);
        // An entity supplied by the caller is shown without any network request.
        if (weather == null) {
            loadWeather();
        } else {
            showWeather();
        }
    }

    /**
     * 加载天气信息
     */
    private void loadWeather() {
        // Cleared again in both onSuccess and onFailure, so the flag never stays set after a
        // response.
        loading = true;
        weatherLayout.setVisibility(View.INVISIBLE);
        loadingView.showLoading();
        // With no city code, the last known location is used, e.g. latitude 39.9 and longitude
        // 116.4 give "39.9:116.4" with cityCode left empty. With no location either, the fixed
        // code is stored, so later calls skip this fallback.
        if (StringUtils.isEmpty(cityCode)) {
            if (LocationUtils.getInstance().getLocation() == null) {
                cityCode = "CHBJ000000";
            } else {
                location = LocationUtils.getInstance().getLocation().getLatitude() + ":"
                        + LocationUtils.getInstance().getLocation().getLongitude();
            }
        }
        CTMediaCloudRequest.getInstance().requestWeather(cityCode, location, WeatherEntity.class, new CmsSubscriber<WeatherEntity>(context) {

            @Override
            public void onSuccess(WeatherEntity weatherEntity) {
                // A null entity clears the flag and shows the retry view.
                loading = false;
                if (null != weatherEntity) {
                    weather = weatherEntity;
                    // Saving only on success means a failed load after a city pick leaves the
                    // previously saved code in place.
                    if (cityChanged) {
                        cityChanged = false;
                        XmlUtils.getInstance(context).saveKey("citycode", cityCode);
                    }
                    showWeather();
                } else {
                    weatherLayout.setVisibility(View.INVISIBLE);
                    loadingView.showLoadFail();
                }
            }

            @Override
            public void onFailure(String errStr) {
                loading = false;
                // A toast appears, and the loading view switches to its retry state so
                // onRetryClick can start a new request.
                ToastUtils.show(WeatherActivity.this, WeatherActivity.this.getString(R.string.dataisfail));
                weatherLayout.setVisibility(View.INVISIBLE);
                loadingView.showLoadFail();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK from the city picker started in onClick with request code 502 is
            // handled, and only when it carries a City extra.
            if (requestCode == 502) {
                CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) data.getSerializableExtra("City");
                if (city != null) {
                    cityChanged = true;
                    // The picked city's weather id becomes the code, so loadWeather sends it and
                    // skips the location fallback.
                    cityCode = city.getWeatherid();
                    loadWeather();
                }
            }
        }
    }

    /**
     * The background image URL comes from the splash configuration's display, style and weather
     * chain. If any link is null or the URL is empty, the local drawable is used instead.
     */
    private void loadBackground(Context context, ImageView imageView) {
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(this);
        if (splashStartEntity == null || splashStartEntity.getDisplay() == null ||
                splashStartEntity.getDisplay().getStyle() == null || splashStartEntity.getDisplay().getStyle().getWeather() == null ||
                StringUtils.isEmpty(splashStartEntity.getDisplay().getStyle().getWeather().getBgimage())) {
            imageView.setImageResource(R.drawable.left_menu_bg);
        } else {
            ImageLoader.getInstance().displayImage(splashStartEntity.getDisplay().getStyle().getWeather().getBgimage(), imageView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the result and finishes first, then the default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(1);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The caller gets a result only with loaded weather and no pending city change. For example,
     * if a newly picked city fails to load, cityChanged stays true, no RESULT_OK is set and the
     * activity just finishes. animDirection is passed on to finishActi.
     */
    public void finishWithResult(int animDirection) {
        if (weather != null && !cityChanged) {
            Intent data = new Intent();
            data.putExtra("cityName", cityText.getText().toString());
            data.putExtra("WeatherEntity", weather);
            setResult(RESULT_OK, data);
        }
        finishActi(this, animDirection);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_location_city:
            case R.id.title_location_icon:
                // Both the city text and the location icon cases open the picker, but not while a
                // load is running.
                if (!loading) {
                    Intent intent = new Intent(this, ChangeCityActivity.class);
                    // Request code 502 must match the check in onActivityResult.
                    startActivityForResult(intent, 502);
                    AnimationUtil.setActivityAnimation(this, 0);
                }
                break;
            case R.id.tx_indicatorright:
                finishWithResult(1);
                break;
        }
    }

    private void showWeather() {
        // The local variable shadows the field and holds the inner Weather object. A null one
        // shows the no-data view instead of the content.
        WeatherEntity.Weather weather = this.weather.getWeather();
        if (weather != null) {
            cityText.setText(weather.getCity());
            weatherLayout.setVisibility(View.VISIBLE);
            loadingView.hideLoading();
            // 当天日期
            dateText.setText(weather.getDate() + " " + weather.getWeek1() + " " + weather.getDate_nl());
            temperatureText.setText(weather.getTemp1());
            stateText.setText(weather.getWeather1());
            windText.setText(weather.getWind1());
            // A PM2.5 value of 35 displays as "PM2.5  35".
            pmText.setText("PM2.5  " + weather.getPm25());
            BgTool.setWeatherIcon(this, weatherIcon, R.color.color_ffffff, weather.getCode1());
            // Days 2 to 4 become the three grid entries, and day 1 fills the main panel above.
            // Clearing first keeps a reload from appending a second set.
            forecasts.clear();
            forecasts.add(new DayForecast(weather.getCode2(), weather.getWeather2(), weather.getWind2(), weather.getTemp2(), weather.getWeek2()));
            forecasts.add(new DayForecast(weather.getCode3(), weather.getWeather3(), weather.getWind3(), weather.getTemp3(), weather.getWeek3()));
            forecasts.add(new DayForecast(weather.getCode4(), weather.getWeather4(), weather.getWind4(), weather.getTemp4(), weather.getWeek4()));
            forecastAdapter.setData(this, forecasts);
        } else {
            weatherLayout.setVisibility(View.INVISIBLE);
            loadingView.showNoData();
        }
    }

    /**
     * Holds one forecast day for a grid cell. getWeather2 returns that day's weather text.
     */
    public class DayForecast {
        private int code;
        private String weather, wind, temp, week;

        public DayForecast(int code, String weather, String wind, String temp, String week) {
            this.code = code;
            this.weather = weather;
            this.wind = wind;
            this.temp = temp;
            this.week = week;
        }

        public String getWeek() {
            return week;
        }

        public int getCode() {
            return code;
        }

        public String getWeather2() {
            return weather;
        }

        public String getWind() {
            return wind;
        }

        public String getTemp() {
            return temp;
        }
    }

}
