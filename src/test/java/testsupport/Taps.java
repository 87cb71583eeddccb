package testsupport;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;

/**
 * A user's taps on what a screen shows, and a member who has logged in before.
 */
public final class Taps {
    private Taps() {
    }

    /** Taps the shown text: the nearest view holding it that reacts to a tap (a click listener or a list row). */
    public static void click(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no shown text \"" + text + "\" in " + AppRun.texts(activity));
        }
        for (View v = view; v != null; ) {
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

    /** The shown TextView whose text is text, or null. */
    public static TextView find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Stores the account of a member who logged in earlier, as the login screen does. */
    public static void loggedIn(Context context, String memberId, String nickname) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberId);
        account.setNickname(nickname);
        AccountUtils.setAccountEntity(context, account);
    }
}
