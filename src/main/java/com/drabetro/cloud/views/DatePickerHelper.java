package com.drabetro.cloud.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;

import com.calnolor.cj_yun.R;

/**
 * Date dialog built once and reused: showDate moves the picker and shows it; the confirm button
 * hands the picker to the listener, which decides whether to hide it.
 */
public class DatePickerHelper implements View.OnClickListener {
    private Dialog dialog;
    private DatePicker datePicker;
    private OnDatePickerSelectListener listener;

    public DatePickerHelper(Activity activity) {
        dialog = new Dialog(activity, R.style.custom_dialog);
        dialog.setContentView(R.layout.dialog_date_picker);
        datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        dialog.findViewById(R.id.date_picker_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.date_picker_confirm).setOnClickListener(this);
    }

    public void setOnDatePickerSelectListener(OnDatePickerSelectListener listener) {
        this.listener = listener;
    }

    /**
     * month runs from 1 to 12.
     */
    public void showDate(int year, int month, int day) {
        datePicker.updateDate(year, month - 1, day);
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.date_picker_confirm) {
            datePicker.clearFocus();
            if (listener != null) {
                listener.onSelect(dialog, datePicker);
            }
        } else {
            hide();
        }
    }

    public interface OnDatePickerSelectListener {
        void onSelect(Dialog dialog, DatePicker view);
    }
}
