/*
 * Shows the chosen department's name with a drop-down icon and opens a rank dialog when tapped.
 * setList stores the department list and installs a SpinnerClickListener. The dialog's item
 * listener updates selectedPosition, items and selectedText, which is why these fields are
 * package-visible.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * POA-部门下拉列表
 */
public class POAConsultRankSpinner extends LinearLayout {
    /**
     * Index of the currently marked item; it starts at 0 until a selection is made.
     */
    int selectedPosition;
    /**
     * Holds the result of inflate with this view as root, which is this spinner itself; it is used
     * as the dialog anchor.
     */
    View anchorView;
    protected List<ConsultDepartmentEntity> items;
    protected TextView selectedText;
    protected TextView iconView;
    AdapterView.OnItemClickListener itemClickListener;

    public POAConsultRankSpinner(Context context) {
        this(context, null);
    }

    public POAConsultRankSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAConsultRankSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        anchorView = inflate(getContext(), R.layout.poa_consult_rank_spinner, this);
        selectedText = (TextView) findViewById(R.id.tv_spinner);
        iconView = (TextView) findViewById(R.id.tv_spinner_icon);
        BgTool.setTextColorAndIcon(getContext(), iconView, R.string.text_icon_drop_down, R.color.color_666666, true);
        items = new ArrayList<>();
    }

    /**
     * Call this before setSelection: until then, items is the empty list from initView and
     * setSelection does nothing.
     */
    public void setList(List<ConsultDepartmentEntity> list) {
        items = list;
        this.setOnClickListener(new SpinnerClickListener(this, list));
    }

    /**
     * Returns without change for a null or empty list; otherwise position must be a valid index
     * into items.
     */
    public void setSelection(int position) {
        if (items == null || items.size() <= 0 || selectedText == null) {
            return;
        }
        ConsultDepartmentEntity rankEntity = items.get(position);
        selectedText.setText(rankEntity.getName());
        selectedPosition = position;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
