/*
 * Builds an emoji picker panel by inflating a layout that holds a ViewPager and an
 * EmojiIndicatorPointsView. It feeds the fixed emojis array to an EmojiPagerAdapter split into
 * pages of pageSize, and sizes the dot indicator to the resulting page count. Clicks from the
 * adapter pass through a filter and then go to the listener set with setOnEmojiItemClick. The
 * panel starts hidden, so callers must make it visible.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.EmojiPagerAdapter;
import com.calnolor.cj_yun.R;

public class EmojiViewPager extends RelativeLayout{

    protected ViewPager viewPager;
    protected EmojiIndicatorPointsView pointsView;
    /**
     * Values handed to the adapter as the full emoji list; there are 58, and the page count below
     * depends on that length.
     */
    private int[] emojis = new int[] { 0x1F601, 0x1F602, 0x1F603, 0x1F604,
            0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B, 0x1F60C, 0x1F60D,
            0x1F60F, 0x1F612, 0x1F613, 0x1F614, 0x1F616, 0x1F618, 0x1F61A,
            0x1F61C, 0x1F61D, 0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F623,
            0x1F624, 0x1F625, 0x1F628, 0x1F629, 0x1F62A, 0x1F62B, 0x1F62D,
            0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F635, 0x1F637, 0x1F638,
            0x1F639, 0x1F63A, 0x1F63B, 0x1F63C, 0x1F63D, 0x1F63E, 0x1F63F,
            0x1F640, 0x1F645, 0x1F646, 0x1F647, 0x1F648, 0x1F649, 0x1F64A,
            0x1F64B, 0x1F64C, 0x1F64D, 0x1F64E, 0x1F64F };
    protected Context context;

    private EmojiPagerAdapter adapter;

    private OnEmojiItemClickListener onItemClickListener;

    /**
     * Items per page; the same value goes to the adapter and into the page count, so both stay in
     * step.
     */
    private int pageSize = 23;

    public EmojiViewPager(Context context) {
        super(context);
        init(context);
    }

    public EmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        RelativeLayout.inflate(context, R.layout.emoji_view, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new EmojiPagerAdapter(this.context, this.emojis, pageSize);
        adapter.setOnEmojiItemClickListener(new EmojiPagerAdapter.OnEmojiItemClickListener() {
            @Override
            public void onEmojiItemClick(AdapterView<?> parent, View view, int position,
                                         long id, int emoji, boolean isDelete) {
                // A click with emoji 0 that is not a delete click is dropped; delete clicks are
                // forwarded whatever the emoji value.
                if (emoji == 0 && !isDelete) {
                    return;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onEmojiClick(parent, view, position, id, emoji, isDelete);
                }
            }
        });
        viewPager.setAdapter(adapter);
        pointsView = (EmojiIndicatorPointsView) findViewById(R.id.points_view);
        // Ceiling division: 58 items at 23 per page leave 12 over, so 58 / 23 + 1 gives 3 dots.
        pointsView.setCount(emojis.length % pageSize != 0 ? emojis.length
                / pageSize + 1 : emojis.length / pageSize);
        pointsView.setViewPager(viewPager);
        setVisibility(View.GONE);
    }

    public interface OnEmojiItemClickListener {
        void onEmojiClick(AdapterView<?> parent, View view, int position, long id, int emoji, boolean isDelete);
    }

    public void setOnEmojiItemClick(OnEmojiItemClickListener onEmojiItemClick) {
        this.onItemClickListener = onEmojiItemClick;
    }
}
