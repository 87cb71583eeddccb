package scratchj1;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppRun;
import testsupport.Cms;

@RunWith(RobolectricTestRunner.class)
public class J1ScratchTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    static void dump(View v, String ind) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static void find(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView r = (androidx.recyclerview.widget.RecyclerView) v;
            System.out.println("RV adapter " + r.getAdapter() + " count=" + (r.getAdapter() == null ? -1 : r.getAdapter().getItemCount()));
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i));
    }

    static void frags(androidx.fragment.app.FragmentManager fm, String ind) throws Exception {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            String extra = "";
            if (f instanceof app.news.fragments.NewsListFragment) {
                java.lang.reflect.Method m = app.news.fragments.NewsListFragment.class.getDeclaredMethod("getItemCount");
                m.setAccessible(true);
                extra = " items=" + m.invoke(f);
            }
            System.out.println(ind + "FRAG " + f.getClass().getName() + " resumed=" + f.isResumed() + " vis=" + f.getUserVisibleHint() + extra);
            frags(f.getChildFragmentManager(), ind + "  ");
        }
    }

    @Test
    public void explore() throws Exception {
        Activity home = AppRun.startToHome();
        try { testsupport.Browse.untilShown(home, "River bridge opens to traffic"); } catch (AssertionError e) { System.out.println("TIMEOUT"); }
        dump(home.getWindow().getDecorView(), "");
        find(home.getWindow().getDecorView());
        frags(((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager(), "");
    }
}
