package testsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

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
            if (v.getParent() instanceof AdapterView) {
                // a row of a list: the list reports the tap as an item click
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                Clock.await(() -> true);
                return;
            }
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

    /** Hands the result the finished screen set back to the screen that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        Clock.await(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Clock.await(() -> true);
    }

    /** Taps the confirming button of the alert dialog on screen. */
    public static void confirmDialog() {
        Clock.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Clock.await(() -> true);
    }

    /** Picks the option at this index in the list dialog on screen. */
    public static void pickOption(int index) {
        Clock.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        Clock.await(() -> true);
    }

    /** Picks the row showing text in the list of the drop-down (popup window) on screen. */
    public static void pickInPopup(String text) {
        Clock.await(() -> latestPopup() != null && latestPopup().isShowing());
        ListView list = listIn(latestPopup().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                Clock.await(() -> true);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
