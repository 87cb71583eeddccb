/*
 * Shows a full-width banner at the top of a list that appears with a scale animation and hides
 * itself after a delay. One setRefreshText variant shows a formatted count in a blue style and the
 * other shows a given string in a grey style. Both go through setText, which shows the text and
 * schedules the hide on a Handler; hide cancels the pending hide and hides at once.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnolor.cj_yun.R;

public class ListTopRecommendView extends LinearLayout {
    private Context context;
    private TextView textView;
    private long delayMillis;
    private Handler handler;

    /**
     * Only this constructor sets the hide delay. Instances built from XML keep 0, so their banner
     * hides as soon as the handler runs the posted task.
     */
    public ListTopRecommendView(Context context, long time) {
        super(context);

        init(context);
        this.delayMillis = time;
    }

    public ListTopRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListTopRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The Handler is bound to the looper of the thread that constructs the view, so the
        // scheduled hide runs on that thread.
        handler = new Handler();
        this.context = context;
        // The context must be an Activity; the banner width is the display width in pixels, taken
        // from that Activity's window manager.
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        textView = new TextView(context);
        textView.setBackgroundResource(R.color.color_cce9ff);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_4a90e2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                context.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP));
        textView.setLayoutParams(params);
        // Stays hidden until a text is set.
        textView.setVisibility(View.GONE);
        addView(textView);
    }

    public void setRefreshText(int count) {
        String format = context.getString(R.string.news_recommend);
        // The count is turned into a string before formatting, so the resource's placeholder
        // receives a String.
        String text = String.format(format, "" + count);

        textView.setBackgroundResource(R.color.color_cce9ff);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_4a90e2));

        setText(text);
    }

    public void setRefreshText(String format) {
        // The argument is the text itself and is shown as given, with grey background and white
        // text instead of the count style.
        textView.setBackgroundResource(R.color.color_aaaaaa);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));

        setText(format);
    }

    private void setText(String format) {
        textView.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.show_scale_anim);
        textView.startAnimation(animation);
        textView.setText(format);
        // Each call cancels earlier pending hides before posting its own. hide() clears them all.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(View.GONE);
            }
        }, delayMillis);
    }

    public void hide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }
}
