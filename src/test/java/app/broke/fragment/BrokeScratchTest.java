package app.broke.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolor.cj_yun.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.StartMenus;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class BrokeScratchTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Test
    public void scratch() {
        Cms.put("report", "setting:2", "{\"notify_info\":\"Be civil\",\"is_show_pv\":1,\"enable_comment\":1}");
        Cms.put("report", "brand:2", "{\"list\":[{\"id\":\"5\",\"name\":\"Roads\"}]}");
        Cms.put("report", "datalist:2", "{\"total\":1,\"nextpage\":false,\"list\":[{\"reportid\":\"77\",\"title\":\"Pothole on Main St\",\"author\":\"Ann\",\"brand\":\"Roads\",\"published\":\"1765800000\",\"pv\":4,\"status\":2}]}");
        Cms.put("report", "content:2", "{\"reportid\":\"77\",\"title\":\"Pothole on Main St\",\"author\":\"Ann\",\"enable_anonymity\":1,\"brand\":\"Roads\",\"published\":\"1765800000\",\"pv\":\"4\",\"status\":2,\"location\":\"Main St\",\"datainfo\":[{\"type\":1,\"text\":\"A deep hole\"}],\"reply\":{\"status\":\"3\",\"message\":\"Fixed tomorrow\",\"replied\":\"1765800000\"}}");
        Activity home = StartMenus.homeWith("[{\"menuid\":7,\"name\":\"Report\",\"type\":\"app\",\"appid\":210,\"sort\":1,\"haschild\":false}]");
        try { long end = System.currentTimeMillis() + 15000; while (!AppRun.texts(home).contains("Pothole on Main St")) { if (System.currentTimeMillis() > end) throw new AssertionError(); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); try { Thread.sleep(10);} catch (Exception x) {} } } catch (AssertionError e) { System.out.println("TIMEOUT"); }
        System.out.println("TEXTS " + AppRun.texts(home));
        rv(home.getWindow().getDecorView());
        dump(home.getWindow().getDecorView(), "");
        tap(home, "Pothole on Main St");
        Activity detail = AppRun.follow(home);
        try { testsupport.Clock.await(() -> AppRun.texts(detail).contains("A deep hole")); } catch (AssertionError e) { System.out.println("TIMEOUT2"); }
        dump(detail.getWindow().getDecorView(), "");
    }

    static void tap(Activity a, String text) {
        testsupport.Clock.await(() -> testsupport.Page.findText(a.getWindow().getDecorView(), text) != null);
        View v = testsupport.Page.findText(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        System.out.println("TAP " + v);
        v.performClick();
        testsupport.Clock.await(() -> true);
    }
    static void rv(View v) {
        if (v instanceof RecyclerView) { RecyclerView r = (RecyclerView) v; System.out.println("RV " + r.getClass().getSimpleName() + " shown=" + r.isShown() + " " + r.getWidth() + "x" + r.getHeight() + " count=" + (r.getAdapter() == null ? -1 : r.getAdapter().getItemCount()) + " children=" + r.getChildCount() + " lm=" + r.getLayoutManager()); }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rv(((ViewGroup) v).getChildAt(i));
    }
    static String name(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; } }
    static void dump(View v, String ind) {
        if (!v.isShown()) return;
        System.out.println("V " + ind + v.getClass().getSimpleName() + " " + name(v) + " h=" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
