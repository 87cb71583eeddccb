/*
 * Applies a choice from the rank dialog: clears the selected flag on the previous item, sets it on
 * the tapped one, and shows its name in a darker text colour. It then forwards the event to the
 * spinner's listener and only afterwards stores the new position, so the forwarded listener still
 * sees the old selectedPosition.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.calnolor.cj_yun.R;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
    final SpinnerClickListener clickListener;

    SpinnerItemClickListener(SpinnerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        POAConsultRankSpinner spinner = clickListener.spinner;
        spinner.items.get(spinner.selectedPosition).setSelected(false);
        spinner.items.get(position).setSelected(true);
        clickListener.spinner.selectedText.setText(((ConsultDepartmentEntity) clickListener.list.get(position)).getName());
        clickListener.spinner.selectedText.setTextColor(clickListener.spinner.getResources().getColor(R.color.color_333333));
        if (clickListener.spinner.itemClickListener != null) {
            clickListener.spinner.itemClickListener.onItemClick(parent, view, position, id);
        }
        clickListener.spinner.selectedPosition = position;
    }
}
