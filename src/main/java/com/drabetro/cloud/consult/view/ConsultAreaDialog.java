/*
 * Shows a list of area entities in a RecyclerView inside a dialog placed just below an anchor
 * view. setData hands the list to the adapter created in the constructor. A tap clears every
 * entity's selected flag, marks the tapped one, passes the tap to the outer listener, dismisses
 * the dialog and refreshes the adapter. The selected flags live on the same entity objects the
 * caller passed in, so the caller sees the new selection.
 */
package com.drabetro.cloud.consult.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import consult.adapter.ConsultAreaAdapter;
import app.util.ScreenUtils;

import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.calnolor.cj_yun.R;
import com.zt.player.CTUtils;

import java.util.List;

public class ConsultAreaDialog extends Dialog {

    private ListLayout.ItemClickListener itemClickListener;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ListLayout adapter;
    private List<ConsultQuestionAreaEntity> areaList;
    private Context context;

    public ConsultAreaDialog(Context context) {
        // The single-argument form uses the custom_dialog style.
        this(context, R.style.custom_dialog);
    }

    public ConsultAreaDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        // context must be set before createAdapter, which reads it. initView runs from the
        // constructor, so an overriding createAdapter runs before a subclass's own fields are
        // initialised.
        this.context = context;
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.consult_area_dialog_view, null);
        layoutManager = new LinearLayoutManager(this.context);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();

        adapter.setOnItemClickListener(new ListLayout.ItemClickListener() {
            @Override
            public void onItemClick(int pos, View view) {
                // Selection is single: all flags are cleared before one is set. The outer listener
                // runs after the flag is set but before dismiss, which fires any dismiss listener.
                clearSelection();
                areaList.get(pos).setSelected(true);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pos, view);
                }
                dismiss();
                refresh();
            }
        });
        recyclerView.setAdapter(adapter);
        setContentView(dialogView);
    }

    public void clearSelection() {
        // areaList is only assigned by setData, so this needs setData to have run with a list.
        for (ConsultQuestionAreaEntity m : areaList) {
            m.setSelected(false);
        }
    }

    protected ListLayout createAdapter() {
        return new ConsultAreaAdapter(context);
    }

    //设置数据
    public void setData(List<ConsultQuestionAreaEntity> items) {
        // A null list is ignored and the previous list stays.
        if (items == null) {
            return;
        }
        this.areaList = items;
        adapter.setData(areaList);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ListLayout.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //刷新数据
    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    //显示dialog
    public void showAbove(View mShowAnchorView) {
        Window window = this.getWindow();
        // Gravity TOP makes lp.y an offset from the window top. The later lp.gravity replaces LEFT
        // with CENTER, so the dialog is centred horizontally. A zero dim amount leaves the screen
        // behind undarkened.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        window.setDimAmount(0);
        int[] anchorPosition = new int[2];
        mShowAnchorView.getLocationOnScreen(anchorPosition);

        //绘制位置
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example with a screen width of 1080 and 15dp as 45 px: the width is 1080 - 90 = 990.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) * 2;
        // The top edge goes to the anchor's bottom minus the status bar height and 3dp. Example:
        // an anchor at y 400 with height 50, a status bar of 60 and 3dp as 9 px give y 381.
        lp.y = anchorPosition[1] + mShowAnchorView.getHeight() - CTUtils.getStatusBarHeight(getContext())-
                getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
        // The height runs from the anchor's bottom to 20dp above the screen bottom, plus 3dp.
        // Example: screen height 2000, 20dp as 60 px, an anchor at 400 with height 50 and 3dp as 9
        // give 2000 - 60 - 450 + 9 = 1499.
        lp.height = ScreenUtils.getScreenHeight(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP) -
                anchorPosition[1] - mShowAnchorView.getHeight() +
                getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
        lp.gravity=Gravity.TOP|Gravity.CENTER;
        window.setAttributes(lp);
        show();
    }
}
