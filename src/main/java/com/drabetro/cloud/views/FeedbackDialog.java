/*
 * Shows a popup next to a list item where the user picks reasons for filtering out a news item.
 * Reason chips are laid out in rows by their measured width. On confirm, the chosen reasons are
 * reported to NNFTracker, a toast is shown, and the item is removed from the list adapter.
 * initView builds the fixed parts once in the constructor. showAt then adds the chips, wires the
 * confirm button, and places the window above or below an anchor view with a pointing triangle.
 * selectedReasons is shared between the chip click handlers and the confirm handler.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.netease.youliao.newsfeeds.model.NNFeedbackInfo;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.calnolor.cj_yun.R;
import com.zt.player.CTUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDialog extends Dialog {
    private LinearLayout feedbackLayout;
    private TextView confirmButton, messageText;
    private ImageView triangleImage;
    private LinearLayout dialogLayout;
    private RecyclerViewWithHeaderFooter recyclerView;

    private int paddingSize;//内边距
    private int itemHeight;//行内容高度
    /**
     * Values of the chips currently selected, in tap order; chip clicks add and remove entries,
     * and the confirm button reads the list.
     */
    private List<String> selectedReasons = new ArrayList<>();

    /**
     * recyclerView may be null, in which case confirming reports the feedback but removes no list
     * item.
     */
    public FeedbackDialog(Context context, int themeResId, RecyclerViewWithHeaderFooter recyclerView) {
        super(context, themeResId);
        this.recyclerView = recyclerView;
        initView();
    }

    public FeedbackDialog(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        this(context, R.style.custom_dialog, recyclerView);
    }

    private void initView() {
        // paddingSize is used three ways: as the chip's side padding, as its right margin, and as
        // the extra width added when measuring a chip for row wrapping.
        paddingSize = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_28DP);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.nnfeedbacck_info_dialog_layout, null);
        feedbackLayout = view.findViewById(R.id.nnf_feedback_info_layout);
        confirmButton = view.findViewById(R.id.filter_btn);
        confirmButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP), TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT));
        messageText = view.findViewById(R.id.filter_message);
        triangleImage = view.findViewById(R.id.filter_triangle_image);
        dialogLayout = view.findViewById(R.id.nnf_feedback_dialog_layout);
        dialogLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP), Color.WHITE));
        setContentView(view);
    }

    public void showAt(NewItem newItem, RecyclerView.ViewHolder viewHolder, View showView) {
        // Returns without showing anything if the item has no feedback array or the array is
        // empty; with exactly one entry no chips are added, but the dialog is still shown.
        if (newItem == null || newItem.getNnfNewsInfo() == null || newItem.getNnfNewsInfo().feedbacks == null || newItem.getNnfNewsInfo().feedbacks.length == 0) {
            return;
        }
        final NNFeedbackInfo[] nnFeedbackInfos = newItem.getNnfNewsInfo().feedbacks;
        int addedLenght = 0;
        boolean nextLayout = false;//是否应该换行
        LinearLayout layout = null;
        // Starts at index 1 because entry 0 is not offered as a chip; its value is sent on confirm
        // when nothing is selected.
        for (int i = 1; i < nnFeedbackInfos.length; i++) {
            TextView textView = createFeedbackItem(nnFeedbackInfos[i]);
            int itemViewWidth = measureItemWidth(textView);
            addedLenght += itemViewWidth;
            // The running width includes the new chip; a new row starts for the first chip or once
            // the sum reaches the limit, and then the sum restarts at this chip's width. Example:
            // with a limit of 900 px and chips of 400, 350 and 300, the first two share a row
            // (750), and the third makes 1050, so it opens a second row.
            nextLayout = exceedsScreenWidth(addedLenght) || i == 1;
            if (nextLayout) {
                layout = new LinearLayout(getContext());
                addedLenght = itemViewWidth;
                // Rows are full width and one chip tall, with a 12dp gap below each row.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                lp.setMargins(0, 0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP));
                layout.setLayoutParams(lp);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                feedbackLayout.addView(layout);
            }
            layout.addView(textView);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before reporting, so the popup closes even while the tracker call and
                // toast run.
                dismiss();
                if (selectedReasons.size() == 0) {
                    // With nothing selected, the value of feedback entry 0 is reported as the
                    // single reason.
                    selectedReasons.add(nnFeedbackInfos[0].value);
                }
                NNFTracker.getInstance().trackNewsFeedback(newItem.getNnfNewsInfo(), selectedReasons.toArray(new String[selectedReasons.size()]));
                ToastUtils.show(getContext(), getContext().getString(R.string.filter_success));
                // Removes the row only when the adapter is a ListLayout, using the holder's
                // adapter position read at click time.
                if(recyclerView!=null&&(recyclerView.getAdapter()!=null)&&(recyclerView.getAdapter()instanceof ListLayout)){
                    ((ListLayout)recyclerView.getAdapter()).removeItem(viewHolder.getAdapterPosition());
                }
            }
        });

        //获取定位的View所在的位置
        int[] location = new int[2];
        showView.getLocationOnScreen(location);
        //如果处于屏幕上半部分，显示在定位View的下面，否则在上面
        boolean isDown = location[1] < DeviceUtils.getScreenHeight(getContext()) / 2;
        // Example: on a 2000 px tall screen, an anchor at y=800 is below 1000, so the popup opens
        // below it.
        if (isDown) {//显示在下面,更改布局
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
            // Below the anchor, the dialog box is placed under the triangle; otherwise the
            // triangle is moved under the box.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.filter_triangle_image);
            dialogLayout.setLayoutParams(layoutParams);
            triangleImage.setImageResource(R.drawable.filter_triangle_down);
        } else {//显示在提示框上面，更改布局
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) triangleImage.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.nnf_feedback_dialog_layout);
            triangleImage.setLayoutParams(layoutParams);
            triangleImage.setImageResource(R.drawable.filter_triangle_up);
        }

        //指着三角形左边的margin
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) triangleImage.getLayoutParams();
        //三角形margin-长度
        triangleImage.measure(0, 0);
        // The 15dp term offsets the window's own 15dp left inset set below, so the margin lands
        // relative to the window rather than the screen. Example with anchor x=900 and width 60,
        // triangle 30, 15dp=45 and 4dp=12: 900-45-30+60-12=873.
        layoutParams.leftMargin = location[0] - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) - triangleImage.getMeasuredWidth() + showView.getMeasuredWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        triangleImage.setLayoutParams(layoutParams);

        // Window attributes are set after show(); the decor view is measured here so its height,
        // with the chips just added, can be used for the above-anchor case.
        show();

        View decoderView = getWindow().getDecorView();
        decoderView.measure(0, 0);
        int height = decoderView.getMeasuredHeight();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window width is the screen minus 15dp on each side, centred, which puts its left edge
        // 15dp from the screen edge to match the triangle margin above.
        lp.width = DeviceUtils.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) * 2;
        //高度设置为WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //窗口的位置
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        //窗口位于定位view下方时，y值就是定位view的Y值，否则是定位view-弹窗高度，也就是弹窗在定位的上方
        lp.y = isDown ? location[1] - CTUtils.getStatusBarHeight(getContext()) + showView.getMeasuredHeight() : location[1] - height - CTUtils.getStatusBarHeight(getContext());
        getWindow().setAttributes(lp);
    }

    private boolean exceedsScreenWidth(int addedLenght) {
        // The row limit is the screen width minus 60dp; reaching it exactly also counts as
        // overflowing.
        return addedLenght >= DeviceUtils.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_60DP);
    }

    private int measureItemWidth(TextView textView) {
        // An UNSPECIFIED spec gives the chip's natural one-line width; adding paddingSize accounts
        // for the right margin, so the sum matches the space each chip takes in its row.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        return textView.getMeasuredWidth() + paddingSize;
    }

    private TextView createFeedbackItem(NNFeedbackInfo nnfeedbackInfo) {
        final TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
        lp.setMargins(0, 0, paddingSize, 0);
        textView.setLayoutParams(lp);
        textView.setPadding(paddingSize, 0, paddingSize, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_14DP));
        setItemSelected(textView, false);
        textView.setText(nnfeedbackInfo.name);
        textView.setMaxLines(1);
        // The tag holds the selection state as a Boolean and must be set before any click, because
        // the handler casts it.
        textView.setTag(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = (boolean) v.getTag();
                setItemSelected(textView, !isSelected);
                if (!isSelected) {
                    selectedReasons.add(nnfeedbackInfo.value);
                } else {
                    // List.remove(Object) drops the first equal string, so two chips with the same
                    // value share one entry.
                    selectedReasons.remove(nnfeedbackInfo.value);
                }
                confirmButton.setText(selectedReasons.size() == 0 ? R.string.filter : R.string.confirm);

                String filterMessageStr = String.format(getContext().getString(R.string.select_filter_reason), selectedReasons.size());
                // Fills the empty font tag in the formatted count message with the second theme
                // gradient color, so Html.fromHtml can render the count in that color.
                filterMessageStr = filterMessageStr.replace("<font color=>", "<font color=\"" + TemplateManager.getGradientThemeColor(getContext())[1] + "\">");
                if (selectedReasons.size() == 0) {
                    messageText.setText(R.string.filter_message);
                } else {
                    messageText.setText(Html.fromHtml(filterMessageStr));
                }
                // The tag is flipped last, after the list, button and message have been updated
                // from the old state.
                v.setTag(!isSelected);
            }
        });
        return textView;
    }

    private void setItemSelected(TextView textView, boolean isSelected) {
        // A selected chip shows theme-color text on a white fill with a 1dp theme-color border; an
        // unselected chip shows color_333333 text on a color_f6f6f6 fill, both with 2dp corners.
        if (isSelected) {
            int[] themeColor = TemplateManager.getGradientThemeColor(getContext());
            textView.setTextColor(themeColor[1]);
            textView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP), themeColor[1], Color.WHITE, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP)));
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            textView.setBackground(ShapeUtils.createRectangleGradientDrawable(getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP), getContext().getResources().getColor(R.color.color_f6f6f6)));
        }
    }

}
