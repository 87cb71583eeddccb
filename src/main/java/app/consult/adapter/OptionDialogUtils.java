package app.consult.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Small dialogs of the consult forms.
 */
public class OptionDialogUtils {

    /**
     * A notice with an OK button.
     */
    public static void show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A list of the two options; the listener gets 0 for the first and 1 for the second.
     * cancelable lets back and outside taps close the dialog without a choice.
     */
    public static void showOptionDialog(Activity activity, String firstOption, String secondOption,
                                        boolean cancelable, final OnOptionClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new String[]{firstOption, secondOption}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClickOption(which);
                        }
                    }
                })
                .setCancelable(cancelable)
                .show();
    }

    public interface OnOptionClickListener {
        void onClickOption(int index);
    }
}
