package com.drabetro.cloud.activities;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Page;

import static org.junit.Assert.assertEquals;

/**
 * Job 17: a special topic opened from the home screen shows its title, description and news list,
 * and a news item of the topic opens as an article.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void specialTopicListsItsNewsAndOpensOne() {
        Cms.put("special", "newcom:2", "{\"contentid\":\"301\",\"title\":\"Spring festival\",\"desc\":\"Ten days of lanterns and music.\","
                + "\"type\":2,\"list\":[{\"contentid\":\"302\",\"appid\":1,\"title\":\"Lantern show tonight\"}]}");
        Activity special = Page.openFromHome("[{\"contentid\":\"301\",\"appid\":10,\"title\":\"Spring festival\"}]", 0);
        assertEquals(SpecialItemActivity.class, special.getClass());

        View screen = special.getWindow().getDecorView();
        Page.idleFor(3000); Cms.await(() -> true); Page.idleFor(3000); System.out.println("J2DBG " + AppRun.texts(special));
        try {
            Object frag = ((androidx.fragment.app.FragmentActivity) special).getSupportFragmentManager().findFragmentById(com.calnolor.cj_yun.R.id.special_frame);
            System.out.println("J2DBG frag " + frag);
            java.lang.reflect.Field f = app.news.fragments.SpecialListFragment.class.getDeclaredField("refreshView");
            f.setAccessible(true);
            com.cmstopcloud.librarys.views.refresh.PullToRefreshBases<?> rv = (com.cmstopcloud.librarys.views.refresh.PullToRefreshBases<?>) f.get(frag);
            java.lang.reflect.Field t = app.news.fragments.SpecialListFragment.class.getDeclaredField("titleView");
            t.setAccessible(true);
            android.widget.TextView tv = (android.widget.TextView) t.get(frag);
            System.out.println("J2DBG title " + tv.getText() + " shown " + tv.isShown() + " attached " + tv.isAttachedToWindow() + " h " + tv.getHeight());
            android.view.View rvv = (android.view.View) rv.getRefreshableView();
            System.out.println("J2DBG rv " + rvv + " h " + rvv.getHeight() + " w " + rvv.getWidth() + " children " + ((android.view.ViewGroup) rvv).getChildCount() + " rvh " + rv.getHeight());
            System.out.println("J2DBG refreshing " + rv.isPullRefreshing() + " attached " + rv.isAttachedToWindow() + " enabled " + rv.isPullRefreshEnabled());
        } catch (Exception e) { e.printStackTrace(System.out); }
        Page.awaitText(screen, "Spring festival");
        Page.awaitText(screen, "Ten days of lanterns and music.");
        Page.clickText(special, "Lantern show tonight");
        Activity article = AppRun.follow(special);
        assertEquals(DetailNewsItemFiveActivity.class, article.getClass());
    }
}
