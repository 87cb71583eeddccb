/*
 * A dropdown-style picker made of a title TextView and an icon TextView, with a SpinnerPopupWindow
 * of strings shown below it when it is clicked. A click switches the icon to the pull glyph, and
 * dismissing the popup restores the drop-down glyph. Choosing an item closes the popup, shows the
 * string as the title, records its position and passes the event on to the caller's listener.
 * initView calls the protected getters during construction, so subclasses can change the layout,
 * popup and colours through them.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class CmsSpinner extends LinearLayout {
    protected Context context;
    protected TextView titleView;
    protected List<String> items;
    protected TextView iconView;
    protected SpinnerPopupWindow<String> popupWindow;
    /**
     * Stays -1 until an item is chosen or setSelection is called.
     */
    protected int selectedPosition = -1;
    protected AdapterView.OnItemClickListener itemClickListener;
    protected View anchorView;

    public CmsSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CmsSpinner(Context context) {
        this(context, null);
    }

    public CmsSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected int getLayoutId() {
        return R.layout.cms_spinner;
    }

    protected void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // inflate with a non-null root returns that root, so anchorView is this CmsSpinner and the
        // popup matches its width.
        anchorView = LinearLayout.inflate(context, getLayoutId(), this);
        titleView = (TextView) findViewById(R.id.tv_spinner);
        iconView = (TextView) findViewById(R.id.tv_spinner_icon);
        BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_drop_down, getTextIconColor(), true);

        // Starts as an empty list, and this same list is what the popup receives until setList
        // replaces it.
        items = new ArrayList<>();
        initPopupAndListeners();
    }

    protected void initPopupAndListeners() {
        popupWindow = getCmsSpinnerPopWindow();
        // Restores the drop-down icon. setOnDismissListener replaces this listener, and the icon
        // reset goes with it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_drop_down, getTextIconColor(), true);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The width is read on every click so the popup follows the spinner's current
                // laid-out width; it is shown 10 px up, overlapping the spinner.
                popupWindow.setWidth(anchorView.getWidth());
                popupWindow.showAsDropDown(anchorView, 0, -10);
                BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_pull, getTextIconColor(), true);
            }
        });

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Reads from the same list that was passed to the popup, so popup positions line
                // up with items.
                CmsSpinner.this.titleView.setText(items.get(position));
                CmsSpinner.this.titleView.setTextColor(context.getResources().getColor(getTextColor()));
                CmsSpinner.this.selectedPosition = position;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    protected SpinnerPopupWindow getCmsSpinnerPopWindow() {
        return new SpinnerPopupWindow<>(context, items);
    }

    protected int getTextIconColor() {
        return R.color.color_666666;
    }

    protected int getTextColor() {
        return R.color.color_333333;
    }

    public void setList(List<String> items) {
        // A null list is ignored and the previous list stays. A non-null list is stored and passed
        // to the popup as the same reference.
        if (items == null) {
            return;
        }
        this.items = items;
        popupWindow.setData(this.items);
    }

    /**
     * Does not notify itemClickListener, and selectPosition must be a valid index into items.
     */
    public void setSelection(int selectPosition) {
        this.selectedPosition = selectPosition;
        this.titleView.setText(items.get(selectPosition));
        titleView.setTextColor(context.getResources().getColor(getTextColor()));
    }

    public int getSelectedItemPosition() {
        return this.selectedPosition;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        popupWindow.setOnDismissListener(dismissListener);
    }
}
