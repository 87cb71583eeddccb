/*
 * Draws its text as one centred line, ignoring the TextView's own padding and layout. onDraw
 * replaces the superclass drawing with a single drawText call on the view's paint. That paint is
 * refreshed from the current text size and colour on each draw.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoPaddingTextView extends AppCompatTextView {

    private Paint paint;

    public NoPaddingTextView(Context context) {
        super(context);
        initPaint();
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        //获得画笔
        paint = getPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (text == null) {
            return;
        }
        //重新设置画笔的大小和颜色
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());

        //重新设置x，y参数
        float tx = (canvas.getWidth() - paint.measureText(text.toString()))/2;
        // ascent is negative, so subtracting ascent plus descent moves the baseline down to centre
        // the glyphs. Height 100, ascent -30 and descent 8 give ty = (100 + 22) / 2 = 61.
        float ty = (canvas.getHeight() - (paint.descent() + paint.ascent())) / 2;
        //绘制文本
        canvas.drawText(text.toString(),tx,ty,paint);
    }
}
