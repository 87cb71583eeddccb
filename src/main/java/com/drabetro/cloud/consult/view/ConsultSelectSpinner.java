/*
 * Shows a name label and a value text that act as a drop-down. A click with a non-empty list opens
 * a new ConsultAreaDialog below the text container, and picking an entry writes its name into the
 * value text and passes the pick to the outer listener. The spinner is itself the dialog's click
 * and dismiss listener: it switches the arrow glyph to pull while the dialog is open and back to
 * drop-down on dismiss. setSingleText and clearSelection empty the list, which stops the dialog
 * from opening.
 */
package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器
 */
public class ConsultSelectSpinner extends LinearLayout implements ListLayout.ItemClickListener, DialogInterface.OnDismissListener {

    protected Context context;
    protected TextView valueText;
    protected TextView arrowIcon;
    protected TextView nameText;

    /**
     * Held by reference once set, and the same list is given to each dialog, so dialog positions
     * index it directly. Clearing it also clears the caller's list.
     */
    protected List<ConsultQuestionAreaEntity> dataList;
    protected ListLayout.ItemClickListener itemClickListener;
    protected View textContainer;
    protected String hintText;


    public ConsultSelectSpinner(Context context) {
        this(context, null);
    }

    public ConsultSelectSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsultSelectSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        this.context = context;
        this.context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_195DP);
        // Inflates the layout into this LinearLayout before the view lookups below.
        LinearLayout.inflate(context, getLayoutId(), this);
        textContainer = this.findViewById(R.id.rl_text);
        valueText = (TextView) this.findViewById(R.id.tv_spinner);
        arrowIcon = (TextView) this.findViewById(R.id.tv_spinner_icon);
        BgTool.setTextColorAndIcon(context, arrowIcon, R.string.text_icon_drop_down, getTextIconColor(), true);
        nameText = (TextView) this.findViewById(R.id.spinner_name);
        // Starts empty, so clicks do nothing until a list is set.
        dataList = new ArrayList<>();
        setupClickListener();
    }

    protected int getLayoutId() {
        return R.layout.poa_consult_select_spinner;
    }

    public void showList(List<ConsultQuestionAreaEntity> areaList) {
        // An empty list hides the whole spinner; a non-empty one shows it with its arrow.
        if (areaList.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        arrowIcon.setVisibility(View.VISIBLE);
        setList(areaList);
    }

    public void setList(List<ConsultQuestionAreaEntity> items) {
        // A null list is ignored and the previous one stays.
        if (items == null) {
            return;
        }
        dataList = items;
    }

    public void setNameAndHint(String name, String hint) {
        hintText = hint;
        valueText.setHint(hint);
        // The name label stays hidden when name is null or empty.
        nameText.setVisibility(GONE);
        if (!TextUtils.isEmpty(name)) {
            nameText.setVisibility(VISIBLE);
            nameText.setText(name);
        }
    }

    public void setHint(String hint) {
        hintText = hint;
        valueText.setHint(hint);
    }

    public void clearSelection() {
        // Empties the held list itself, then blanks the value so the hint saved by setHint or
        // setNameAndHint shows.
        dataList.clear();
        valueText.setText("");
        valueText.setHint(hintText);
    }


    /**
     * Both methods return colour resource ids; onItemClick turns getTextColor's id into a colour
     * value.
     */
    protected int getTextIconColor() {
        return R.color.color_aaaaaa;
    }

    protected int getTextColor() {
        return R.color.color_333333;
    }


    protected void setupClickListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built for every click.
                if (dataList != null && dataList.size() > 0) {
                    ConsultAreaDialog dialog = new ConsultAreaDialog(context);
                    dialog.setOnItemClickListener(ConsultSelectSpinner.this);
                    dialog.setOnDismissListener(ConsultSelectSpinner.this);
                    dialog.setData(dataList);
                    dialog.showAbove(textContainer);
                    BgTool.setTextColorAndIcon(context, arrowIcon, R.string.text_icon_pull, getTextIconColor(), true);
                }
            }
        });
    }

    public void setOnItemClickListener(ListLayout.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSingleText(String text) {
        // Empty text is ignored. Otherwise the spinner is shown with fixed text, no arrow and an
        // empty list.
        if (TextUtils.isEmpty(text)) return;
        setVisibility(View.VISIBLE);
        dataList.clear();
        arrowIcon.setVisibility(View.GONE);
        valueText.setText(text);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // The dialog calls this before dismissing, so the value text is set before onDismiss
        // restores the arrow.
        valueText.setText(dataList.get(position).getName());
        valueText.setTextColor(context.getResources().getColor(getTextColor()));
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, contentView);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismiss, whether an entry was picked or not.
        BgTool.setTextColorAndIcon(context, arrowIcon, R.string.text_icon_drop_down, getTextIconColor(), true);
    }
}
