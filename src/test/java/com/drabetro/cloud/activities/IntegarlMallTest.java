/*
 * Exercises the points mall that a custom menu entry opens. openMall rewrites the stubbed start
 * menu to insert the mall entry, signs a member in, opens the mall from the find tab and waits for
 * the points header, so every test must put the index reply before calling it. The tests then
 * cover exchanging goods after entering delivery details, the limited-goods banner resuming after
 * an interrupted touch, and the used image on an exchange record's coupon.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.calnolor.cj_yun.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Member;
import testsupport.Page;
import testsupport.StartMenus;
import testsupport.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The points mall (app 10010) opened from the "find" tab shows the member's points and the
 * goods; a goods item is exchanged for points after the member gives the delivery details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class IntegarlMallTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void settings() {
        Member.freshSettings();
    }

    @Test
    public void goodsFromTheMallIsExchangedForPoints() throws Exception {
        // The member has 120 points and the mug costs 80, so the exchange fits; checkgoods and
        // addorder both answer "ok".
        Cms.put("app/mall", "index:1", "{\"integral\":\"120\",\"is_sign\":0,\"statement\":\"Goods are sent within a week.\","
                + "\"module_loop\":[{\"module_name\":\"Home\",\"module_data\":[{\"goods_id\":\"g1\",\"name\":\"Tea mug\","
                + "\"integral\":80,\"inventory\":5}]}]}");
        Cms.put("app/mall", "detail:1", "{\"goods_id\":\"g1\",\"name\":\"Tea mug\",\"integral\":80,\"islimit\":0,\"inventory\":5,"
                + "\"content\":\"A white mug.\"}");
        Cms.put("app/mall", "checkgoods:1", "\"ok\"");
        Cms.put("app/mall", "addorder:1", "\"ok\"");
        Activity mall = openMall();

        Taps.click(mall, "Tea mug");
        Activity goods = AppRun.follow(mall);
        assertEquals(IntegarlGoodDetailActivity.class, goods.getClass());
        // The goods content and the mall statement from the index reply are both shown on the
        // detail screen.
        Browse.untilShown(goods, "A white mug.");
        assertTrue(AppRun.texts(goods).contains("Goods are sent within a week."));
        // Consignee, phone and address are filled before the exchange button is pressed.
        Member.type(goods, R.id.goods_consignee, "Ann Lee");
        Member.type(goods, R.id.goods_phone, "13800000000");
        Member.type(goods, R.id.goods_address, "1 Harbour Road");
        goods.findViewById(R.id.goods_exchange).performClick();
        // A confirmation dialog comes first; its positive button places the order, after which the
        // screen finishes with the success toast.
        Browse.until(() -> Page.dialog() != null);
        ((AlertDialog) Page.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Browse.until(goods::isFinishing);
        assertEquals(goods.getString(R.string.goods_exchange_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void limitedGoodsBannerMovesOnAfterATouchTheListTakesOver() throws Exception {
        // Two limited goods, so the banner has another page to move to.
        Cms.put("app/mall", "index:1", "{\"integral\":\"120\",\"is_sign\":0,\"limit\":["
                + "{\"goods_id\":\"g1\",\"name\":\"Tea mug\",\"limit_integral\":\"60\",\"integral\":80,\"inventory\":5},"
                + "{\"goods_id\":\"g2\",\"name\":\"Pen\",\"limit_integral\":\"20\",\"integral\":30,\"inventory\":9}],"
                + "\"module_loop\":[]}");
        Activity mall = openMall();
        ViewPager banner = mall.findViewById(R.id.integarl_banner_pager);
        int shown = banner.getCurrentItem();
        // a finger put down on the banner, then the list takes the gesture over to scroll
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // CANCEL rather than UP ends the touch the way a parent taking over a gesture does; the
        // banner must not stay paused afterwards.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // The page index must have changed within 3500 ms of idle main-looper time after the
        // cancel.
        Page.idleFor(3500);
        assertNotEquals(shown, banner.getCurrentItem());
    }

    /** A member opens a used exchange record from the exchanges tab: its coupon shows the used image. */
    @Test
    public void usedExchangeRecordShowsTheUsedCoupon() throws Exception {
        Cms.put("app/mall", "index:1", "{\"integral\":\"120\",\"is_sign\":0,\"module_loop\":[]}");
        // A single exchange record with state 1, the state this test expects to show as used.
        Cms.put("app/mall", "record:1", "{\"lists\":[{\"goods_id\":\"g1\",\"goods_name\":\"Tea mug\",\"state\":1,"
                + "\"sn\":\"A1B2\",\"consume_integral\":\"80\",\"order_time\":\"2025-12-01\"}]}");
        Activity mall = openMall();
        mall.findViewById(R.id.integarl_tab_record).performClick();
        Taps.click(mall, "Tea mug");
        Activity record = AppRun.follow(mall);
        assertEquals(MyExchangeGoodDetailActivity.class, record.getClass());
        Browse.untilShown(record, record.getString(R.string.has_been_used));
        // getCreatedFromResId names the drawable resource the coupon background was inflated from.
        assertEquals(R.drawable.duihuanyouhuiquan_used,
                shadowOf(record.findViewById(R.id.exchangecode_tv_icon).getBackground()).getCreatedFromResId());
    }

    /** Opens the points mall (app 10010) from the "find" tab for a signed-in member with 120 points. */
    private static Activity openMall() throws Exception {
        // The stock start menu is read from the stub data so the mall entry can be added to it.
        JSONArray menus = new JSONObject(new String(Files.readAllBytes(new File("stubs/cms-data/start/common.5.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("menu");
        JSONArray withMall = new JSONArray();
        // The mall entry goes before the original fourth menu: five menus become 0, 1, 2, mall, 3,
        // 4. With three or fewer menus, i never reaches 3 and no mall entry is added.
        for (int i = 0; i < menus.length(); i++) {
            if (i == 3) {
                withMall.put(new JSONObject("{\"menuid\":80,\"name\":\"Points mall\",\"type\":\"app\",\"appid\":10010}"));
            }
            withMall.put(menus.get(i));
        }
        // Signed in before the home screen is built from the rewritten menu.
        Member.signedIn("{\"memberid\":\"7\",\"nickname\":\"Ann\"}");
        Activity home = StartMenus.homeWith(withMall.toString());

        Page.clickText(home, home.getString(R.string.find));
        Taps.click(home, "Points mall");
        Activity mall = AppRun.follow(home);
        assertEquals(IntegarlMallActivity.class, mall.getClass());
        // The header formats the points from the index reply, 120, so this wait fails unless the
        // caller put index:1 first.
        Browse.untilShown(mall, mall.getString(R.string.integarl_my_integral, "120"));
        return mall;
    }
}
