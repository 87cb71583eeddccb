/*
 * Builds a full-screen popup that holds a grid of menu entries from the caller's adapter, and
 * passes item clicks straight to the caller's listener. The constructor inflates and wires
 * everything at once, so the window exists from construction on. Tapping the backdrop, tapping the
 * cancel text, or a direct call from the caller all close it through dismiss.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PopMenuAdapter;
import com.calnolor.cj_yun.R;

public class MoreMenuPopup {
    private Activity activity;
    private PopupWindow popupWindow;
    private GridView moreGridView;
    private TextView cancelButton;

    public MoreMenuPopup(Activity activity, OnItemClickListener onItemClickListener,
                         PopMenuAdapter popAdapter){
        this.activity=activity;
        initView(onItemClickListener, popAdapter);
    }

    private void initView(OnItemClickListener onItemClickListener, PopMenuAdapter popAdapter){
        // The root view only gets clicks that its children do not take, so a tap on the area
        // around the grid and cancel text closes the popup.
        View view = LayoutInflater.from(activity).inflate(R.layout.ppw_newsdetail_more, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        moreGridView = (GridView) view.findViewById(
                R.id.pop_newsdetail_more_gridview);
        moreGridView.setOnItemClickListener(onItemClickListener);
        moreGridView.setAdapter(popAdapter);

        cancelButton = (TextView) view.findViewById(R.id.pop_newsdetail_more_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background, together with outside-touchable and focusable, lets touches
        // outside the window and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public void dismiss(){
        // The isShowing check turns extra calls into no-ops once the window is closed, including
        // calls from both click handlers.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

}
