package scratchj5;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.listener.LoginType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import testsupport.AppRun;
import testsupport.Cms;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J5ScratchTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    private Activity login() {
        Intent i = new Intent();
        i.putExtra("LoginType", LoginType.LOGIN);
        return Robolectric.buildActivity(LoginCloudActivity.class, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void register() {
        Activity login = login();
        login.findViewById(R.id.logincloud_regist).performClick();
        Activity reg = AppRun.follow(login);
        System.out.println("REG " + reg.getClass() + AppRun.texts(reg));
        Cms.put("member", "needcaptcha:1", "0");
        Cms.put("member", "captcha:2", "{}");
        Cms.put("member", "regist:1", "{\"memberid\":\"8\",\"nickname\":\"Bob\",\"mobile\":\"13800000001\"}");
        type(reg, R.id.regist_phonenum, "13800000001");
        reg.findViewById(R.id.regist_get_verification_code).performClick();
        Cms.await(() -> true);
        try { Thread.sleep(500);} catch (Exception e) {}
        Cms.await(() -> true);
        System.out.println("REG after code " + AppRun.texts(reg) + " toast " + ShadowToast.getTextOfLatestToast());
        type(reg, R.id.regist_verification_code, "1234");
        type(reg, R.id.regist_password, "secret1");
        ((CheckBox) reg.findViewById(R.id.cb_register)).setChecked(true);
        reg.findViewById(R.id.iv_sel).performClick();
        System.out.println("next started " + shadowOf(reg).getNextStartedActivity());
        reg.findViewById(R.id.regist_bt).performClick();
        Cms.await(() -> AccountUtils.isLogin(reg));
        System.out.println("REG NICK " + AccountUtils.getNickName(reg) + " finishing " + reg.isFinishing() + " result " + shadowOf(reg).getResultCode());
    }

    @Test
    public void findByPhone() {
        Activity login = login();
        login.findViewById(R.id.logincloud_forgetpassword).performClick();
        Activity find = AppRun.follow(login);
        Cms.put("member", "needcaptcha:1", "0");
        Cms.put("member", "resendsms:2", "{}");
        Cms.put("member", "validsms:1", "{}");
        Cms.put("member", "newpw:2", "{}");
        type(find, R.id.findpassword_accountnum, "13800000001");
        find.findViewById(R.id.findpassword_nextstep).performClick();
        Activity byPhone = AppRun.follow(find);
        System.out.println("BYPHONE " + byPhone.getClass() + AppRun.texts(byPhone) + byPhone.getIntent().getExtras());
        type(byPhone, R.id.findbyphonenum_verification_code, "4321");
        byPhone.findViewById(R.id.findbyphonenum_nextstep).performClick();
        Activity newPw = AppRun.follow(byPhone);
        System.out.println("NEWPW " + newPw.getClass() + newPw.getIntent().getExtras());
        type(newPw, R.id.newpassword_password, "newpass1");
        type(newPw, R.id.newpassword_password_confirm, "newpass1");
        newPw.findViewById(R.id.newpassword_complete).performClick();
        Cms.await(() -> newPw.isFinishing());
        System.out.println("NEWPW done toast " + ShadowToast.getTextOfLatestToast() + " result " + shadowOf(newPw).getResultCode());
    }

    @Test
    public void findByEmail() {
        Activity login = login();
        login.findViewById(R.id.logincloud_forgetpassword).performClick();
        Activity find = AppRun.follow(login);
        Cms.put("member", "resetpw:1", "{\"type\":\"email\"}");
        type(find, R.id.findpassword_accountnum, "ann@example.com");
        find.findViewById(R.id.findpassword_nextstep).performClick();
        Activity byMail = AppRun.follow(find);
        System.out.println("BYMAIL " + byMail.getClass() + AppRun.texts(byMail));
    }

    @Test
    public void social() {
        ShareSDK.setAccount(QQ.NAME, new PlatformDb("qq-1", "Q Ann", null, "f", "tok", 0));
        Cms.put("member", "sociallogin:1", "{\"message\":\"bind\"}");
        Cms.put("member", "bindlogin:1", "{\"info\":{\"memberid\":\"9\",\"nickname\":\"Q Ann\"}}");
        Activity login = login();
        login.findViewById(R.id.iv_sel).performClick();
        login.findViewById(R.id.login_qq).performClick();
        Activity bound = AppRun.follow(login);
        System.out.println("BOUND " + bound.getClass() + AppRun.texts(bound));
        bound.findViewById(R.id.boundregist_boundlogin).performClick();
        Activity bl = AppRun.follow(bound);
        System.out.println("BL " + bl.getClass() + AppRun.texts(bl));
        type(bl, R.id.boundlogin_account, "13800000002");
        type(bl, R.id.boundlogin_password, "secret1");
        bl.findViewById(R.id.boundlogin_login).performClick();
        Cms.await(() -> AccountUtils.isLogin(bl));
        System.out.println("BL NICK " + AccountUtils.getNickName(bl) + " result " + shadowOf(bl).getResultCode());
    }
}
