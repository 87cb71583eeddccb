/*
 * Drives the bottom bar of a picture gallery screen that lives inside an activity's layout. It
 * finds the bar's views by id, draws icon glyphs through BgTool, and routes the back, share,
 * collect, comment and write clicks to one listener supplied by the caller. Later calls update the
 * collect icon, the comment count, the title and description, and the page index. The activity's
 * content view must already contain these ids before construction, because lookups go through
 * activity.findViewById.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class FourPicBottomBar {
    private EditText titleEdit;
    private EditText describeEdit;
    private TextView indexText;
    private TextView slideIndexText;
    private TextView backButton;
    private TextView emojiButton;
    private TextView microphoneButton;
    private TextView shareButton;
    private TextView collectButton;
    private TextView commentsText;
    private TextView commentClickButton;
    private RelativeLayout bottomLayout;
    private RelativeLayout writeLayout;

    private Activity activity;

    public FourPicBottomBar(final Activity context, int navType, View.OnClickListener onclick) {
        // activity must be assigned before initView, because findView and the BgTool calls read
        // it.
        activity = context;
        initView(context, navType, onclick);
    }

    private void initView(Activity context, int navType, View.OnClickListener onclick) {
        titleEdit = findView(R.id.four_txtitle);
        describeEdit = findView(R.id.four_describe);
        slideIndexText = findView(R.id.four_slideindex);
        bottomLayout = findView(R.id.rl_picfourbottom);

        indexText = findView(R.id.four_index);

        backButton = findView(R.id.bottom_fourmode_back);

        shareButton = findView(R.id.four_mode_share);
        collectButton = findView(R.id.four_mode_operation_collect);
        commentClickButton = findView(R.id.fourmode_comments_click);
        commentsText = findView(R.id.fourmode_comments);
        writeLayout = findView(R.id.fourmode_write);

        microphoneButton = findView(R.id.four_mode_writes);
        emojiButton = findView(R.id.four_mode_emoji);

        // Each button's icon is a glyph string resource drawn in white.
        BgTool.setTextColorAndIcon(activity, backButton, R.string.text_icon_back, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, shareButton, R.string.text_icon_share, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, collectButton, R.string.text_icon_collect, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, commentClickButton, R.string.text_icon_comment, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, microphoneButton, R.string.text_icon_comment_microphone, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, emojiButton, R.string.text_icon_five_emoji, R.color.color_ffffff, true);
        // One listener is shared by all five views, so it receives the clicked view; the emoji and
        // microphone buttons get icons here but no listener.
        backButton.setOnClickListener(onclick);
        shareButton.setOnClickListener(onclick);
        collectButton.setOnClickListener(onclick);
        commentClickButton.setOnClickListener(onclick);
        writeLayout.setOnClickListener(onclick);
    }

    public void setCollected(boolean collected) {
        // When collected, the icon switches to the filled glyph in color_fcb600; otherwise it
        // reverts to the outline glyph in white.
        if (collected) {
            BgTool.setTextColorAndIcon(activity, collectButton, R.string.text_icon_collected, R.color.color_fcb600, true);
        } else {
            BgTool.setTextColorAndIcon(activity, collectButton, R.string.text_icon_collect, R.color.color_ffffff, true);
        }
    }

    public void setComments(String count) {
        // The count string is shown exactly as given, and the view is made visible on every call.
        commentsText.setText(count);
        commentsText.setVisibility(View.VISIBLE);
    }

    public void setGalleryDetail(GalleryDeailEntity detail) {
        bottomLayout.setVisibility(View.VISIBLE);
        // detail is dereferenced here, before the null check in hideInteractionButtons, so it must
        // not be null.
        titleEdit.setText(detail.getTitle());
        describeEdit.setText(detail.getDescription());

        hideInteractionButtons(detail);
    }
    private void hideInteractionButtons(GalleryDeailEntity detail) {
        // Any non-empty info type hides share, comment, collect and write as INVISIBLE, so they
        // keep their space; nothing in this class makes them visible again.
        if (detail != null) {
            String type = detail.getInfoType();
            if (!TextUtils.isEmpty(type)) {
                shareButton.setVisibility(View.INVISIBLE);
                commentClickButton.setVisibility(View.INVISIBLE);
                collectButton.setVisibility(View.INVISIBLE);
                writeLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
    public void showPageInfo(String describe, int size, int index) {
        bottomLayout.setVisibility(View.VISIBLE);
        describeEdit.setText(describe);
        // Numbers are shown as passed, with no +1 applied; for example, index 3 and size 10
        // display "3" and "10".
        slideIndexText.setText(index + "");
        indexText.setText(size + "");
    }

    protected <T extends View> T findView(int resId) {
        // Unchecked cast: a view of the wrong type fails at the caller's assignment, and a missing
        // id returns null.
        return (T) activity.findViewById(resId);
    }
}
