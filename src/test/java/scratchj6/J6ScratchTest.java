package scratchj6;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calnolor.cj_yun.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppRun;
import testsupport.Cms;

@RunWith(RobolectricTestRunner.class)
public class J6ScratchTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void search() {
        Cms.put("search", "recommendwords:1", "{\"data\":[\"flood\",\"bridge\"]}");
        Cms.put("search", "common:1", "{\"lists\":[{\"contentid\":\"7\",\"appid\":1,\"title\":\"Flood warning lifted\",\"published\":\"1700000000\"}],\"nextpage\":false,\"total\":1}");
        Activity home = AppRun.startToHome();
        home.findViewById(R.id.search_layout).performClick();
        Activity search = AppRun.follow(home);
        long t0 = System.currentTimeMillis();
        testsupport.Clock.await(() -> System.currentTimeMillis() - t0 > 3000);
        androidx.recyclerview.widget.RecyclerView h0 = search.findViewById(R.id.search_history_hot_recyclerview);
        System.out.println("SEARCH1 " + search.getClass() + AppRun.texts(search) + " count " + h0.getAdapter().getItemCount() + " ch " + h0.getChildCount() + " h " + h0.getHeight() + " shown " + h0.isShown());
        if (h0.getChildCount() > 0) { android.view.View c0 = h0.getChildAt(h0.getChildCount()-1); System.out.println("CHILD " + c0 + " h " + c0.getHeight() + " " + (c0 instanceof android.view.ViewGroup ? ((android.view.ViewGroup) c0).getChildAt(0) : null)); }
        View hv = search.findViewById(R.id.search_history_hot_view);
        System.out.println("HV h " + hv.getHeight() + " parent h " + ((View) h0.getParent()).getHeight() + " lp " + h0.getLayoutParams().height + " layoutreq " + h0.isLayoutRequested() + " attached " + h0.isAttachedToWindow());
        EditText et = search.findViewById(R.id.et_search);
        et.setText("flood");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 100; i++) Cms.await(() -> true);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        View d = search.getWindow().getDecorView();
        System.out.println("DECOR " + d.getWidth() + "x" + d.getHeight() + " hv=" + search.findViewById(R.id.search_history_hot_view).getHeight()+ " rl=" + search.findViewById(R.id.search_result_layout).getHeight());
        androidx.recyclerview.widget.RecyclerView hr = search.findViewById(R.id.search_history_hot_recyclerview);
        System.out.println("HOT count " + hr.getAdapter().getItemCount() + " children " + hr.getChildCount() + " h=" + hr.getHeight());
        com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView rr = search.findViewById(R.id.search_result_recyclerview);
        System.out.println("RES count " + rr.getRefreshableView().getAdapter().getItemCount() + " children " + rr.getRefreshableView().getChildCount() + " h=" + rr.getHeight());
        System.out.println("SEARCH2 " + AppRun.texts(search));
    }
}
