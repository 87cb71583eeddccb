/*
 * A news item's title row that renders the title as a spannable. For audio items, an icon glyph is
 * appended and drawn in the icon typeface. The text color is then set according to the item's read
 * state. bindItem ignores a null item and treats a null title as empty.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.db.ReadedNewsHelper;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.views.CustomTypefaceSpan;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class BrokeItemTopView extends RelativeLayout {
    protected TextView titleText;
    
    public BrokeItemTopView(Context context){
        this(context , null);
    }
    
    public BrokeItemTopView(Context context , AttributeSet attrs){
        this(context , attrs , 0);
    }
    
    public BrokeItemTopView(Context context , AttributeSet attrs , int defStyle){
        super(context , attrs , defStyle);
        initView();
    }
    /**
     * Called from the constructor, so titleText exists before any bindItem. A subclass override
     * runs before that subclass's own field initializers.
     */
    protected void initView(){
        inflate(getContext() , R.layout.broke_view_news_item_style_top , this);
        titleText = (TextView) findViewById(R.id.news_item_title);
    }
    public void bindItem(BrokeItem entity){
        // A null entity leaves whatever text a previous bind set.
        if(entity == null ) return;
        String title = entity.getTitle() == null ? "" : entity.getTitle();
        // Measured before the audio suffix is appended, so titleLength marks where the plain title
        // ends and the icon begins.
        int titleLength = TextUtils.isEmpty(title) ? 0 : title.length(); 
        if(entity.isAudio()){
            // For the audio title "News", titleLength stays 4 and fullLength becomes 4 plus the
            // glyph string's length.
            title += getContext().getString(R.string.text_icon_audio_not_play); 
        }
        int fullLength = TextUtils.isEmpty(title) ? 0 : title.length(); 
        SpannableString sb = new SpannableString(title);
        // The "default" family selects the platform's default typeface for the plain title.
        TypefaceSpan titleSpan = new TypefaceSpan("default");
        CustomTypefaceSpan iconSpan = new CustomTypefaceSpan("custom",
                BgTool.getTypeFace(getContext(), true));
        // The default face covers [0, titleLength) and the icon font [titleLength, fullLength); for
        // non-audio items both lengths match and the second span is empty.
        sb.setSpan(titleSpan, 0, titleLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(iconSpan, titleLength, fullLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setText(sb);
        ReadedNewsHelper.setTitleColor(getContext(), entity.getIsReaded(), titleText);// 将已经阅读过的新闻标题变成阅读过之后的颜色值
    }

}
