/*
 * Draws a text range on a filled rectangle with padding. getSize reserves the text width plus
 * padding on each side. draw fills the rectangle, then draws the text inset by the padding, then
 * restores the paint's original colour.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBgSpan extends ReplacementSpan {


    private int padding = 5;
    private boolean singleLine = true;
    private int bgColor;
    private int textColor;

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public RoundBgSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // With the default padding of 5, text measuring 40 px takes 50 px.
        return (int) paint.measureText(text, start, end) + padding * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom,  Paint paint) {


        int color = paint.getColor();
        paint.setColor(bgColor);

        int textLength = (int) paint.measureText(text, start, end);
        // With padding 5, the box starts 15 px below top and ends 10 px above bottom, or 20 px
        // above bottom when singleLine is false.
        RectF rect = new RectF(x, top + padding * 3, x + textLength + padding * 2,
                bottom - (singleLine ? padding * 2 : padding * 4));
        // An arc radius of 0 gives square corners, even though drawRoundRect is used.
        float arc = 0;
        canvas.drawRoundRect(rect, arc, arc, paint);

        paint.setColor(textColor);
        // The text starts one padding in from the box's left edge, and its baseline is raised by
        // one padding.
        canvas.drawText(text, start, end, x + padding, y - padding, paint);

        // The original colour is restored so text drawn after this span keeps its own colour.
        paint.setColor(color);

    }
}
