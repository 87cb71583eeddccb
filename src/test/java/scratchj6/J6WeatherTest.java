package scratchj6;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.calnolor.cj_yun.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.StartData;
import testsupport.Taps;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J6WeatherTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    static String weather(String city) {
        return "{\"weather\":{\"city\":\"" + city + "\",\"date\":\"2024-05-01\",\"week1\":\"Wed\",\"date_nl\":\"\",\"temp1\":\"21℃\",\"weather1\":\"Sunny\",\"wind1\":\"N 2\",\"code1\":1,\"pm25\":\"35\","
                + "\"week2\":\"Thu\",\"temp2\":\"19℃\",\"weather2\":\"Rain\",\"wind2\":\"E 3\",\"code2\":2,\"week3\":\"Fri\",\"temp3\":\"18℃\",\"weather3\":\"Cloudy\",\"wind3\":\"E 1\",\"code3\":3,\"week4\":\"Sat\",\"temp4\":\"22℃\",\"weather4\":\"Sunny\",\"wind4\":\"S 1\",\"code4\":1}}";
    }

    @Test
    public void weather() {
        StartData.serveTemplate(2);
        Cms.put("weather", "common:1", weather("Yangzhou"));
        Cms.put("weathercity", "common:1", "{\"list\":[{\"name\":\"Jiangsu\",\"citys\":[{\"name\":\"Nanjing\",\"weatherid\":\"CHJS000100\"}]}]}");
        Activity home = AppRun.startToHome();
        System.out.println("HOME " + home.getClass() + AppRun.texts(home));
        home.findViewById(R.id.header_right).performClick();
        Cms.await(() -> true);
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        View pv = popup.getContentView();
        System.out.println("POPUP " + popup.isShowing() + " " + texts(pv));
        pv.findViewById(R.id.pop_weather_location).performClick();
        Activity w = AppRun.follow(home);
        System.out.println("W1 " + w.getClass() + AppRun.texts(w));
        Cms.put("weather", "common:1", weather("Nanjing"));
        w.findViewById(R.id.title_location_city).performClick();
        Activity c = AppRun.follow(w);
        System.out.println("C " + c.getClass() + AppRun.texts(c));
        Taps.click(c, "Nanjing");
        ShadowActivity sc = shadowOf(c);
        shadowOf(w).receiveResult(c.getIntent(), sc.getResultCode(), sc.getResultIntent());
        Cms.await(() -> AppRun.texts(w).contains("Nanjing"));
        System.out.println("W2 " + AppRun.texts(w));
        w.findViewById(R.id.tx_indicatorright).performClick();
        shadowOf(home).receiveResult(w.getIntent(), shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        Cms.await(() -> true);
        System.out.println("POPUP2 " + popup.isShowing() + " " + texts(pv));
    }

    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(v, out);
        return out;
    }

    static void collect(View v, java.util.List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
