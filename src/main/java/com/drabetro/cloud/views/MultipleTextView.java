/*
 * Lays out a list of strings as rounded, single-line labels that wrap onto new horizontal rows,
 * and reports the tapped label's text to a listener. The constructor chain reads spacing, padding,
 * text size and colour once from styled attributes. setItems then builds a vertical stack of
 * horizontal rows, sizing each label with measureItemWidth and asking exceedsRowWidth when the
 * running row width is full. Every label copies these fields when it is created, so they must be
 * set before setItems runs.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.calnolor.cj_yun.R;

import java.util.List;

public class MultipleTextView extends LinearLayout {
    private int itemSpacing; // 子项间距
    private int rowTopMargin; // 每行的顶部间距
    private int textColor; // 文本颜色
    private int textSize; // 文本大小
    private int paddingLeft; // 文本左内边距
    private int paddingRight; // 文本右内边距
    private int paddingTop; // 文本顶部内边距
    private int paddingBottom; // 文本底部内边距

    private OnItemClickListener itemClickListener; // 子项点击事件监听器

    public MultipleTextView(Context context) {
        this(context, null);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Reads each value by its styleable index and falls back to the given dimension or colour
     * resource when the attribute is absent; all sizes come back in pixels. The array is recycled
     * before returning, and the vertical orientation is what stacks the rows that setItems adds.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        int DIMEN_10DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        int DIMEN_14DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_14DP);
        int DIMEN_15DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultipleTextView);
        itemSpacing = typedArray.getDimensionPixelSize(0, DIMEN_10DP);
        rowTopMargin = typedArray.getDimensionPixelSize(8, DIMEN_10DP);
        textSize = typedArray.getDimensionPixelSize(7, DIMEN_14DP);
        textColor = typedArray.getColor(6, getResources().getColor(R.color.color_222222));
        paddingLeft = typedArray.getDimensionPixelSize(3, DIMEN_15DP);
        paddingRight = typedArray.getDimensionPixelSize(4, DIMEN_15DP);
        paddingTop = typedArray.getDimensionPixelSize(5, 0);
        paddingBottom = typedArray.getDimensionPixelSize(2, 0);
        typedArray.recycle();
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds the rows from scratch. A null or empty list returns before removeAllViews, so
     * labels from an earlier call stay on screen. addedLenght holds the running width of the
     * current row, spacing included, and is reset to the width of whichever item opens a new row.
     */
    public void setItems(List<String> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        removeAllViews(); // 清除现有视图
        int addedLenght = 0;
        LinearLayout layout = null;
        for (int i = 0; i < items.size(); i++) {
            TextView textView = createItemView(items.get(i));
            int itemViewWidth = measureItemWidth(textView);
            addedLenght += itemViewWidth;
            // The first item always opens a row, which also guarantees layout is non-null below.
            // Example: with a 975px limit and item widths 400, 400 and 300, the sums are 400, 800
            // and 1100; the third reaches the limit, so it starts a second row and addedLenght
            // becomes 300.
            boolean nextLayout = exceedsRowWidth(addedLenght) || i == 0;
            if (nextLayout) {
                addedLenght = itemViewWidth;
                layout = new LinearLayout(getContext());
                LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, rowTopMargin, 0, 0);
                layout.setLayoutParams(layoutParams);
                layout.setOrientation(HORIZONTAL);
                addView(layout);
            }
            layout.addView(textView);
        }
    }

    // 检查是否超过行宽
    private boolean exceedsRowWidth(int addedLenght) {
        // The limit is the full screen width minus 35dp, not this view's own width, so rows are
        // sized as if the view spans nearly the whole screen; e.g. a 1080px screen and a 105px
        // margin give 975px. A sum exactly equal to the limit also breaks the row.
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.DIMEN_35DP);
        return addedLenght >= screenWidth - marginLeft;
    }

    private int measureItemWidth(TextView textView) {
        // Unspecified specs give the label's natural one-line width, padding included, before it
        // is attached to any row; itemSpacing is added to match the right margin set in
        // createItemView.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); // 无限制
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); // 无限制
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredWidth() + itemSpacing;
    }

    private TextView createItemView(final String text) {
        TextView textView = new TextView(getContext());
        // Height is fixed at 32dp, and the same value is used as the corner radius below, which
        // gives the background fully rounded ends.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.DIMEN_32DP));
        lp.setMargins(0, 0, itemSpacing, 0);
        textView.setLayoutParams(lp);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_32DP);
        int color = getResources().getColor(R.color.color_f4f4f4);
        textView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));
        textView.setText(text);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The listener field is read at click time, so a listener set after setItems still
        // receives clicks; the reported text is the item string captured here, not the view's
        // displayed (possibly ellipsized) text.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(text);
                }
            }
        });
        return textView;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String itemName);
    }
}
