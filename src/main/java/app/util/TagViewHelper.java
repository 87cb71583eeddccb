/*
 * Shows a small text label or an audio icon next to an item, chosen by a content type code.
 * setupTag clears both text views, prepares the label's background drawable, then switches on
 * messID: most codes set a label string and call applyTagStyle to color the text and stroke; 5 and
 * -10 hide the label and show tagAudio instead; 4 shows a label only when isLiveInList is true;
 * any other code hides the whole container. color is either -1, meaning the theme color, or a
 * color resource id.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

/**
 * 为不同文章显示不同的标签
 */
public class TagViewHelper {
    /**
     * 这里带了一个是否滑动列表的控制参数
     * @param context 上下文
     * @param contentLL 标签的父容器
     * @param contentTag 包含标签内容的文本控件
     * @param tagAudio 包含标签内容的文本控件
     * @param messID 标签类型
     * @param color 一些颜色设置
     */
    public static void setupTag(Context context, LinearLayout contentLL, TextView contentTag, TextView tagAudio, int messID, int color, boolean isLiveInList) {
        // The container is shown first because an earlier call may have hidden it; the default
        // branch and the non-list branch of case 4 hide it again.
        contentLL.setVisibility(View.VISIBLE);
        tagAudio.setText("");
        contentTag.setText("");
        // The cast requires the label's background to be a GradientDrawable. mutate gives this
        // view its own drawable state, so the alpha and stroke changes below don't spread to other
        // views built from the same resource.
        GradientDrawable tagBackground = (GradientDrawable) contentTag.getBackground();
        if (tagBackground != null) tagBackground = (GradientDrawable) tagBackground.mutate();
        // Alpha 115 of 255 (about 45%) fades the background for every color except the white
        // resource, including -1.
        if (tagBackground != null && color != R.color.color_ffffff) {
            tagBackground.setAlpha(115);
        }
        // 按内容类型显示对应的标签
        switch (messID) {
            case -9:
                contentTag.setText(R.string.stick);
                applyTagStyle(context, tagAudio, contentTag, tagBackground, color);
                break;
            case 10:
                contentTag.setText(R.string.special);
                applyTagStyle(context, tagAudio, contentTag, tagBackground, color);
                break;
            case 2:
                contentTag.setText(R.string.gallery);
                applyTagStyle(context, tagAudio, contentTag, tagBackground, color);
                break;
            case 11:
                contentTag.setText(R.string.live);
                applyTagStyle(context, tagAudio, contentTag, tagBackground, color);
                break;
            case 308:
                contentTag.setText(R.string.platform_account);
                applyTagStyle(context, tagAudio, contentTag, tagBackground, color);
                break;
            case 3:
                contentTag.setText(R.string.link);
                applyTagStyle(context, tagAudio, contentTag, tagBackground, color);
                break;
            case 13:
                contentTag.setText(R.string.survey);
                applyTagStyle(context, tagAudio, contentTag, tagBackground, color);
                break;
            case 8:
                contentTag.setText(R.string.vote);
                applyTagStyle(context, tagAudio, contentTag, tagBackground, color);
                break;
            case 12:
                contentTag.setText(R.string.activity);
                applyTagStyle(context, tagAudio, contentTag, tagBackground, color);
                break;
            case -2:
                contentTag.setText(R.string.ad);
                applyTagStyle(context, tagAudio, contentTag, tagBackground, color);
                break;
            case 4:
                // The six-argument overload passes false, so through it type 4 always hides the
                // container.
                if(isLiveInList){
                    contentTag.setText(R.string.consult_mic_2);
                    applyTagStyle(context, tagAudio, contentTag, tagBackground, color);
                }else {
                    contentLL.setVisibility(View.GONE);
                }
                break;
            case 5:
                // Audio types show tagAudio with a not-playing icon here and a playing icon for
                // -10. With -1 they fall back to the color_59a5ff resource, not to the theme color
                // that applyTagStyle uses.
                contentTag.setVisibility(View.GONE);
                tagAudio.setVisibility(View.VISIBLE);
                if (color == -1) {
                    BgTool.setTextColorAndIcon(context, tagAudio, R.string.text_icon_audio_not_play, R.color.color_59a5ff, true);
                } else {
                    BgTool.setTextColorAndIcon(context, tagAudio, R.string.text_icon_audio_not_play, color, true);
                }
            break;
            case -10:
                contentTag.setVisibility(View.GONE);
                tagAudio.setVisibility(View.VISIBLE);
                if (color == -1) {
                    BgTool.setTextColorAndIcon(context, tagAudio, R.string.text_icon_audio_playing, R.color.color_59a5ff, true);
                } else {
                    BgTool.setTextColorAndIcon(context, tagAudio, R.string.text_icon_audio_playing, color, true);
                }
                break;
            default:
                tagAudio.setVisibility(View.GONE);
                contentTag.setVisibility(View.GONE);
                if (contentLL != null)
                    contentLL.setVisibility(View.GONE);
        }
    }

    public static void setupTag(Context context, LinearLayout contentLL, TextView contentTag, TextView tagAudio, int messID, int color) {
        // Same as the seven-argument form with isLiveInList false.
        setupTag(context, contentLL, contentTag, tagAudio,messID, color, false);
    }


    /**
     * 为需要在TextView中显示的Tag来设置样式
     */
    public static void applyTagStyle(Context context, TextView tagAudio, TextView contentTag, GradientDrawable tagBackground, int color) {
        tagAudio.setVisibility(View.GONE);
        contentTag.setVisibility(View.VISIBLE);
        // With -1 the text and stroke take ActivityUtils.getThemeColor; any other value is
        // resolved as a color resource through getColor. The stroke width is the DIMEN_D5P
        // dimension in pixels.
        if (color == -1) {
            contentTag.setTextColor(ActivityUtils.getThemeColor(context));
            if (tagBackground != null)
                tagBackground.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P), ActivityUtils.getThemeColor(context));

        } else {
            contentTag.setTextColor(context.getResources().getColor(color));
            if (tagBackground != null)
                tagBackground.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P), context.getResources().getColor(color));
        }
    }
    /**
     * 重置填充颜色
     */
    public static void setFillColor(GradientDrawable gradientDrawable, int colorid) {
        // colorid goes straight to setColor, so it must be a resolved color value, not a resource
        // id. There is no mutate here, so a drawable whose state is shared changes for every view
        // that uses it.
        gradientDrawable.setColor(colorid);
    }

    /**
     * 重置描边颜色
     */
    public static void setStrokeColor(GradientDrawable gradientDrawable, int width, int colorid) {
        // width is in pixels and colorid is a resolved color, not a resource id. mutate keeps the
        // stroke off other views that share the drawable.
        gradientDrawable.mutate();
        gradientDrawable.setStroke(width, colorid);
    }
}
