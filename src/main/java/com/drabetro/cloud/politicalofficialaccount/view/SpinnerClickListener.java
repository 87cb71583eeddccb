/*
 * Opens the rank dialog anchored on the spinner with the spinner's current items. It also keeps
 * the list passed to setList so the item listener can read names from it.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.view.View;

import app.poa.adapter2.PoaDialogs;

import java.util.List;

class SpinnerClickListener implements View.OnClickListener {
    final POAConsultRankSpinner spinner;
    final List list;

    SpinnerClickListener(POAConsultRankSpinner spinner, List list) {
        this.spinner = spinner;
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        PoaDialogs.showRankDialog(spinner.getContext(), spinner.anchorView, spinner.items,
                new SpinnerItemClickListener(this));
    }
}
