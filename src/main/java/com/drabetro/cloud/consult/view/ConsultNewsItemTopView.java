/*
 * Builds a styled title for a consultation news item. bindTitle can prefix a label in a small
 * rounded coloured box, keeps the original title in the regular typeface, and for type 3 appends
 * an audio icon glyph in bold theme colour. After layout, a one-time pre-draw listener tells the
 * label span whether the title fits on one line. The item's highlight word is then marked in the
 * title.
 */
package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import app.db.ReadedNewsHelper;
import app.span.RoundBgSpan;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.views.CustomTypefaceSpan;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class ConsultNewsItemTopView extends FiveNewsItemTopView {

    public ConsultNewsItemTopView(Context context) {
        super(context);
    }

    public ConsultNewsItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultNewsItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindTitle(final ConsultNewsItem newItem) {
        if (newItem == null) return;
        String title = newItem.getTitle();
        // Titles are capped at three lines.
        titleView.setMaxLines(3);
        // titleIndex is the length of the original title, 0 when it is null or empty, and sets
        // where the regular span starts.
        int titleIndex = 0;
        if (!TextUtils.isEmpty(title)) { //接口返回为空或为null
            titleIndex = title.length();
        }
        String duText = getContext().getString(R.string.poa_consult_du);
        if (newItem.getIsflag() == 1) {
            title = duText + " " + title;
        }

        // Example with a label of length 1 and the title "Road repair" (11 chars): the text
        // becomes 13 chars and duEndIndex is 13. The label spans 0 to 1 and the regular span
        // covers 2 to 13.
        int duEndIndex = 0;
        if (!TextUtils.isEmpty(title)) { //接口返回为空或为null
            duEndIndex = title.length();
        }

        // A type 3 item gets the icon text appended. The bold theme-coloured spans cover only this
        // tail, from duEndIndex to maxIndex, and are empty for other types.
        if (newItem.getType() == 3) {
            title = title + getResources().getString(R.string.text_icon_audio_not_play);
        }
        int maxIndex = duEndIndex;
        if (!TextUtils.isEmpty(title)) { //接口返回为空或为null
            maxIndex = title.length();
        }
        SpannableString ss = new SpannableString(title == null ? "" : title);
        RoundBgSpan textDuSpan = null;
        int textDUbground = getResources().getColor(R.color.color_b03b23);
        int duTextSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP);

        if (newItem.getIsflag() == 1) {
            textDuSpan = new RoundBgSpan(textDUbground, Color.WHITE);
            AbsoluteSizeSpan textDuFont = new AbsoluteSizeSpan(duTextSize);
            // The label is always at the start, so indexOf returns 0 and the span ends at the
            // label's length, leaving the space after it unstyled.
            ss.setSpan(textDuSpan, title.indexOf(duText), duText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(textDuFont, title.indexOf(duText), duText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//标签字号
        }
        CustomTypefaceSpan typefaceBold = new CustomTypefaceSpan("custom", BgTool.getTypeFace(getContext(), true));//字体加粗样式
        TypefaceSpan typefaceRegular = new TypefaceSpan("default");
        ss.setSpan(typefaceRegular, duEndIndex - titleIndex, duEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//普通字体
        ss.setSpan(typefaceBold, duEndIndex, maxIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan textColorStyle = new ForegroundColorSpan(ActivityUtils.getThemeColor(getContext()));//主题色
        ss.setSpan(textColorStyle, duEndIndex, maxIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setText(ss);
        final RoundBgSpan finalTextDuSpan = textDuSpan;
        titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { // 绘制前获取行数
            @Override
            public boolean onPreDraw() {
                int count = titleView.getLineCount();
                if (finalTextDuSpan != null) {
                    // The label span is set to single-line when the title takes one line.
                    finalTextDuSpan.setSingleLine(count <= 1 || newItem.getIsflag() == 0);
                }
                // The listener removes itself, so it runs once for each bind. Returning false
                // cancels the drawing pass in which it ran.
                titleView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        // Highlighting is applied after setText, to the text that now holds the spans.
        ReadedNewsHelper.highlightText(titleView, newItem.highlightWord);
    }
}
