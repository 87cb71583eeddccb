package testsupport;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;

/**
 * Taps on what a screen shows, rows of a ListView/GridView included (Page.clickText taps views with a
 * click listener only).
 */
public final class Taps {
    private Taps() {
    }

    /** Taps the shown text once it is there: the nearest view holding it that reacts (a click listener or a list row). */
    public static void click(Activity activity, String text) {
        View v = Page.awaitText(activity.getWindow().getDecorView(), text);
        while (v != null) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                Cms.await(() -> true);
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                Cms.await(() -> true);
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        throw new AssertionError("nothing reacts to a tap on \"" + text + "\"");
    }

    /** Stores the account of a member who logged in earlier, as the login screen does. */
    public static void loggedIn(Context context, String memberId, String nickname) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberId);
        account.setNickname(nickname);
        AccountUtils.setAccountEntity(context, account);
    }
}
