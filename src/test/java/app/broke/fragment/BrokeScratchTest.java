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
        Cms.put("report", "setting:2", "{\"notify_info\":\"Be civil\",\"is_show_pv\":1,\"enable_comment\":0}");
        Cms.put("report", "brand:2", "{\"list\":[{\"id\":\"5\",\"name\":\"Roads\"}]}");
        Cms.put("report", "datalist:2", "{\"total\":0,\"nextpage\":false,\"list\":[]}");
        Cms.put("report", "blacklist:2", "{\"is_in_blacklist\":false}");
        Activity home = StartMenus.homeWith("[{\"menuid\":7,\"name\":\"Report\",\"type\":\"app\",\"appid\":210,\"sort\":1,\"haschild\":false}]");
        testsupport.Acts.loggedIn(home, "7", "Ann", "13800000000");
        testsupport.Clock.await(() -> AppRun.texts(home).contains("Roads"));
        home.findViewById(com.calnolor.cj_yun.R.id.broke_publish_btn).performClick();
        Activity edit = AppRun.follow(home);
        System.out.println("EDIT " + edit.getClass().getName());
        dump(edit.getWindow().getDecorView(), "");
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
