package scratchj8;

import android.view.View;
import android.view.ViewGroup;

public class Dump {
    public static void dump(View v, String ind) {
        System.out.println("V " + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? safe(v) : "") + (v.isShown() ? "" : " [hidden]") + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "")
                + " " + v.getWidth() + "x" + v.getHeight());
        if (!v.isShown()) return;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
    static String safe(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); } }

    public static void until(android.app.Activity a, String text) {
        try { testsupport.Browse.untilShown(a, text); } catch (AssertionError e) { dump(a.getWindow().getDecorView(), ""); throw e; }
    }
}
