/*
 * Drives the tab home's weather popup against the local CMS stub. The test serves one city's
 * weather and a province and city list, opens the popup from the header and follows the city label
 * into the forecast screen. It then picks another city and hands the results back by hand, from
 * the cities screen to the forecast and from the forecast to home. The stub's "weather" answer is
 * replaced between steps, so the order of the put and the clicks matters.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.XmlUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the tab home the header's weather button shows today's weather; its city opens the forecast,
 * where the user changes the city; back at home the popup shows the new city's weather.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * Started once for the class; each test then adds its own answers with Cms.put.
     */
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    /**
     * Builds a weather answer with today's values and three more days (week2 to week4); only the
     * city changes between calls, so a changed city is the visible sign of a reload.
     */
    private static String weather(String city) {
        return "{\"weather\":{\"city\":\"" + city + "\",\"date\":\"2024-05-01\",\"week1\":\"Wed\",\"temp1\":\"21℃\","
                + "\"weather1\":\"Sunny\",\"wind1\":\"N 2\",\"code1\":1,\"pm25\":\"35\",\"week2\":\"Thu\",\"temp2\":\"19℃\","
                + "\"weather2\":\"Rain\",\"code2\":2,\"week3\":\"Fri\",\"temp3\":\"18℃\",\"weather3\":\"Cloudy\",\"code3\":3,"
                + "\"week4\":\"Sat\",\"temp4\":\"23℃\",\"weather4\":\"Windy\",\"code4\":1}}";
    }

    @Test
    public void popupOpensForecastWhereTheCityChanges() {
        // Template key 2 on the start answer selects the tab home, whose header carries the
        // weather button at header_right.
        Browse.serveStart(start -> Browse.set(start, "start.display.style.templates.key", 2));
        Cms.put("weather", "common:1", weather("Yangzhou"));
        Cms.put("weathercity", "common:1", "{\"list\":[{\"name\":\"Jiangsu\",\"citys\":[{\"name\":\"Nanjing\",\"weatherid\":\"CHJS000100\"}]}]}");
        Activity home = AppRun.startToHome();
        home.findViewById(R.id.header_right).performClick();
        // The condition is already true, so this only lets pending requests and queued main-thread
        // work finish before the popup is read.
        Cms.await(() -> true);
        View popup = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        TextView city = popup.findViewById(R.id.pop_weather_location);
        assertEquals("Yangzhou", city.getText().toString());

        city.performClick();
        Activity forecast = AppRun.follow(home);
        // Thu, Fri and Sat come only from week2 to week4 of the answer, so they show that the
        // forecast read the later days as well as today.
        assertTrue(AppRun.texts(forecast).containsAll(java.util.Arrays.asList("Yangzhou", "Thu", "Fri", "Sat")));

        // Replaced before the city is picked, so the reload that the pick starts receives
        // Nanjing's answer.
        Cms.put("weather", "common:1", weather("Nanjing"));
        forecast.findViewById(R.id.title_location_city).performClick();
        Activity cities = AppRun.follow(forecast);
        Taps.click(cities, "Nanjing");
        // Robolectric does not pass results between screens on its own, so the cities screen's
        // result code and intent are handed to the forecast explicitly.
        shadowOf(forecast).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        Cms.await(() -> AppRun.texts(forecast).contains("Nanjing"));
        // The weatherid served for Nanjing in the city list must be the value now stored under
        // "citycode".
        assertEquals("CHJS000100", XmlUtils.getInstance(forecast).getKeyStringValue("citycode", ""));

        forecast.findViewById(R.id.tx_indicatorright).performClick();
        // The same hand-off from forecast to home; the label view kept from the first popup must
        // now show the new city.
        shadowOf(home).receiveResult(forecast.getIntent(), shadowOf(forecast).getResultCode(), shadowOf(forecast).getResultIntent());
        assertEquals("Nanjing", city.getText().toString());
    }
}
