/*
 * Fills one grid cell per DayForecast with its weekday, weather text, temperature and wind. The
 * icon is drawn by BgTool from the forecast's weather code.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.activities.WeatherActivity;

import java.util.List;

/**
 * One forecast day per cell: weekday, weather icon, weather, temperature and wind.
 */
public class WeatherGridAdapter extends BaseListAdapter<WeatherActivity.DayForecast> {
    /**
     * Held for the icon call, which takes an Activity; only this class's setData sets it.
     */
    private Activity activity;

    public void setData(Activity activity, List<WeatherActivity.DayForecast> list) {
        this.activity = activity;
        // The same activity also goes to the base as its context, which is used for inflating.
        super.setData(activity, list);
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adp_weather_grid, parent, false);
        }
        WeatherActivity.DayForecast forecast = items.get(position);
        ((TextView) view.findViewById(R.id.weather_grid_week)).setText(forecast.getWeek());
        // The icon is drawn into a TextView in R.color.color_ffffff and chosen by
        // forecast.getCode().
        BgTool.setWeatherIcon(activity, (TextView) view.findViewById(R.id.weather_grid_icon), R.color.color_ffffff, forecast.getCode());
        ((TextView) view.findViewById(R.id.weather_grid_weather)).setText(forecast.getWeather2());
        ((TextView) view.findViewById(R.id.weather_grid_temp)).setText(forecast.getTemp());
        ((TextView) view.findViewById(R.id.weather_grid_wind)).setText(forecast.getWind());
        return view;
    }
}
