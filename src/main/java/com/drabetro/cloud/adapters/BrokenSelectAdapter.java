/*
 * Shows the broke kinds as a grid, each cell with the icon and name from its BrokenSelectEntity,
 * and passes a tap on as the entity's type through IBrokenSelect. Each newly inflated cell is
 * remembered in cells and rises in with a fade, delayed according to its position. colseSelects
 * plays the reverse on every remembered cell and calls onCloseAty when the last one ends, or at
 * once when none were drawn.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.entities.BrokenSelectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of broke kinds (text, picture, voice, video, phone). The cells rise in when shown; a tap
 * reports the kind, and colseSelects drops them out before the screen closes.
 */
public class BrokenSelectAdapter extends BaseAdapter {
    private static final long ANIMATION_DURATION = 300;
    private Context context;
    private List<BrokenSelectEntity> selects;
    private IBrokenSelect listener;
    /**
     * Holds cells in the order they were inflated. Recycled views are not added again.
     */
    private final List<View> cells = new ArrayList<View>();

    public BrokenSelectAdapter(Context context, List<BrokenSelectEntity> selects) {
        this.context = context;
        // A null list is treated as empty, so the grid shows no cells.
        this.selects = selects == null ? new ArrayList<BrokenSelectEntity>() : selects;
    }

    public void setListener(IBrokenSelect listener) {
        this.listener = listener;
    }

    /**
     * The screen is closed once the last cell has dropped out.
     */
    public void colseSelects() {
        // No cells were drawn, so there is no animation to wait for.
        if (cells.isEmpty()) {
            if (listener != null) {
                listener.onCloseAty();
            }
            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            Animation animation = createAnimation(false, i);
            // Every animation lasts the same time and the last index starts latest, so it ends
            // last. With 5 cells that is 4 × 50 + 300 = 500 ms.
            if (i == cells.size() - 1) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (listener != null) {
                            listener.onCloseAty();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            cells.get(i).startAnimation(animation);
        }
    }

    private Animation createAnimation(boolean in, int index) {
        AnimationSet set = new AnimationSet(true);
        // Going in, a cell starts one parent height below its place and rises to it; going out it
        // does the reverse.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, in ? 1f : 0f, Animation.RELATIVE_TO_PARENT, in ? 0f : 1f));
        set.addAnimation(new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f));
        set.setDuration(ANIMATION_DURATION);
        // Each later cell starts 50 ms after the one before.
        set.setStartOffset(index * 50L);
        // Only the drop-out keeps its end state, so cells stay hidden until the screen closes. The
        // rise-in ends at the cell's normal place anyway.
        set.setFillAfter(!in);
        return set;
    }

    @Override
    public int getCount() {
        return selects.size();
    }

    @Override
    public BrokenSelectEntity getItem(int position) {
        return selects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isNew = convertView == null;
        if (isNew) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_broken_select, parent, false);
        }
        final BrokenSelectEntity entity = selects.get(position);
        ((ImageView) convertView.findViewById(R.id.broken_select_icon)).setImageResource(entity.getImageId());
        ((TextView) convertView.findViewById(R.id.broken_select_name)).setText(entity.getName());
        // The listener is set on every bind, so a recycled cell reports the entity it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickType(entity.getType());
                }
            }
        });
        // Only newly inflated views animate, so rebinding a cell does not replay the rise.
        if (isNew && !cells.contains(convertView)) {
            cells.add(convertView);
            convertView.startAnimation(createAnimation(true, position));
        }
        return convertView;
    }

    public interface IBrokenSelect {
        void onClickType(int type);

        void onCloseAty();
    }
}
