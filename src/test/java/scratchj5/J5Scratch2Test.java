package scratchj5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Screen;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J5Scratch2Test {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    static final String ANN = "{\"memberid\":\"7\",\"nickname\":\"Ann\",\"mobile\":\"13800000000\",\"token\":\"t7\"}";

    private static void signIn() {
        try {
            AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), FastJsonTools.createJsonBean(ANN, AccountEntity.class));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private Activity me() {
        Activity home = AppRun.startToHome();
        Screen.tap(home, "Me");
        return home;
    }

    @Test
    public void profile() {
        signIn();
        Cms.put("member", "getmember:2", "{\"info\":" + ANN + ",\"bind\":true,\"edit\":true,\"auth\":false}");
        Cms.put("member", "editbasic:1", "{}");
        Activity home = me();
        home.findViewById(R.id.my_user_icon).performClick();
        Activity edit = AppRun.follow(home);
        System.out.println("EDIT " + edit.getClass() + AppRun.texts(edit));
        edit.findViewById(R.id.editaccount_nickname).performClick();
        Intent toNick = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity nick = AppRun.follow(edit);
        type(nick, R.id.editnickname_nickname, "Annie");
        nick.findViewById(R.id.editnickname_edit).performClick();
        Cms.await(nick::isFinishing);
        shadowOf(edit).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        System.out.println("EDIT after nick " + AppRun.texts(edit) + " stored " + AccountUtils.getNickName(edit));
        edit.findViewById(R.id.editaccount_birthday).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(1990, 2, 7);
        d.findViewById(R.id.date_picker_confirm).performClick();
        Cms.await(() -> true);
        try { Thread.sleep(300);} catch (Exception e) {}
        Cms.await(() -> true);
        System.out.println("EDIT after bday " + ((TextView) edit.findViewById(R.id.editaccount_birthday_name)).getText() + " toast " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancel() {
        signIn();
        Cms.put("member", "needcaptcha:1", "0");
        Cms.put("member", "verifymobile:1", "{}");
        Cms.put("member", "checkphone:1", "{\"message\":\"success\"}");
        Cms.put("member", "destroy:1", "{\"memberid\":\"7\"}");
        Activity home = me();
        Screen.tap(home.findViewById(R.id.my_cancellation_layout));
        Activity notice = AppRun.follow(home);
        System.out.println("NOTICE " + notice.getClass() + AppRun.texts(notice));
        notice.findViewById(R.id.txt_agree).performClick();
        Activity verify = AppRun.follow(notice);
        System.out.println("VERIFY " + verify.getClass() + AppRun.texts(verify));
        verify.findViewById(R.id.txt_verify_code).performClick();
        Cms.await(() -> true);
        try { Thread.sleep(300);} catch (Exception e) {}
        Cms.await(() -> true);
        type(verify, R.id.et_phone, "5678");
        verify.findViewById(R.id.txt_next).performClick();
        Activity confirm = AppRun.follow(verify);
        System.out.println("CONFIRM " + confirm.getClass() + AppRun.texts(confirm));
        confirm.findViewById(R.id.txt_confirm).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
    }

    @Test
    public void expired() {
        signIn();
        Cms.put("member", "getmember:2", "{\"state\":false,\"code\":401,\"error\":\"Signed in on another device\"}");
        Activity home = me();
        Cms.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + next.getExtras() + " login " + AccountUtils.isLogin(home));
    }
}
