package testsupport;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;

/**
 * What a member does on a screen while time passes (Clock): taps a shown text, types into a field;
 * and the account a member who logged in earlier has stored.
 */
public final class Acts {
    private Acts() {
    }

    /** Stores the account of a member who logged in earlier, as the login screen does. */
    public static void loggedIn(Context context, String memberId, String nickname, String mobile) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberId);
        account.setNickname(nickname);
        account.setMobile(mobile);
        AccountUtils.setAccountEntity(context, account);
    }

    /** Waits until the text is shown, then taps the nearest view holding it that reacts to a click. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        Clock.await(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Clock.await(() -> true);
    }

    /** Taps the view with this id. */
    public static void tap(Activity activity, int id) {
        Clock.await(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
        Clock.await(() -> true);
    }

    /** Types the text into the field with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        Clock.await(() -> true);
    }

    /** Waits until the activity shows the text. */
    public static void awaitShown(Activity activity, String text) {
        Clock.await(() -> find(activity.getWindow().getDecorView(), text) != null);
    }

    /** The shown TextView whose text is text, or null. */
    public static TextView find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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
}
