package scratchj1;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;

@RunWith(RobolectricTestRunner.class)
public class J1Scratch2Test {
    @org.junit.BeforeClass
    public static void server() {
        Cms.start();
    }

    @Test
    public void loadMore() throws Exception {
        Cms.putAll(new File("stubs/cms-data"));
        StringBuilder sb = new StringBuilder("{\"list\":{\"nextpage\":true,\"lists\":[");
        for (int i = 0; i < 20; i++) sb.append(i > 0 ? "," : "").append("{\"contentid\":\"" + (900 + i) + "\",\"appid\":1,\"title\":\"Item " + i + "\"}");
        sb.append("]}}");
        Cms.put("menudata", "common:3", sb.toString());
        Activity home = AppRun.startToHome();
        Browse.untilShown(home, "Item 0");
        app.news.fragments.FiveNewsItemFragment2 f = Browse.fragment(home, app.news.fragments.FiveNewsItemFragment2.class);
        RecyclerView rv = Browse.view(f.getView(), RecyclerView.class);
        System.out.println("COUNT before " + rv.getAdapter().getItemCount());
        for (int k = 0; k < 10; k++) { rv.scrollBy(0, 2000); Browse.until(() -> true); }
        Thread.sleep(500);
        for (int k = 0; k < 10; k++) { rv.scrollBy(0, 2000); Browse.until(() -> true); Thread.sleep(100);}
        System.out.println("COUNT after " + rv.getAdapter().getItemCount() + " canScroll=" + rv.canScrollVertically(1) + " h=" + rv.getHeight() + " kids=" + rv.getChildCount());
        Object rvp = rv.getParent().getParent();
        for (String fn : new String[]{"hasMoreData", "scrollLoadEnabled", "pullUpState", "pullDownState"}) {
            java.lang.reflect.Field fld = com.cmstopcloud.librarys.views.refresh.PullToRefreshBases.class.getDeclaredField(fn);
            fld.setAccessible(true);
            System.out.println("FIELD " + fn + "=" + fld.get(rvp));
        }
    }
}
