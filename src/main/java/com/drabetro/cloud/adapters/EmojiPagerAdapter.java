/*
 * Splits a flat array of emoji ids into fixed-size pages and shows each page as an eight-column
 * GridView inside a ViewPager. The constructor builds the page lists once. instantiateItem creates
 * a fresh grid for a page, backed by an EmojiGridAdapter, and destroyItem removes it again. A tap
 * in a grid becomes a global index, the emoji id at that cell and a delete flag, and goes to the
 * listener registered with setOnEmojiItemClickListener.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class EmojiPagerAdapter extends PagerAdapter {
    private OnEmojiItemClickListener listener;

    private final Context context;

    private final int pageSize;

    /**
     * Each inner list holds at most pageSize ids, and only the last one can be shorter: for 45 ids
     * and pageSize 20 the page sizes are 20, 20 and 5.
     */
    private List<List<Integer>> pages;

    public EmojiPagerAdapter(Context context, int[] emojis, int pageSize) {
        super();

        this.context = context;
        this.pageSize = pageSize;

        // Split the emoji ids into pages of pageSize entries each
        this.pages = new ArrayList<List<Integer>>();
        List<Integer> emoji = null;
        for (int i = 0; i < emojis.length; i++) {
            // A new page starts at every multiple of pageSize, including index 0, so emoji is
            // never null at the first add. pageSize must be positive for the modulo to work.
            if (i % pageSize == 0) {
                emoji = new ArrayList<Integer>();
                this.pages.add(emoji);
            }
            emoji.add(Integer.valueOf(emojis[i]));
        }

    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the GridView itself as the page key, so identity comparison is
        // enough here.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        GridView gridView = new GridView(this.context);
        gridView.setNumColumns(8);
        EmojiGridAdapter gridAdapter = new EmojiGridAdapter(this.context, this.pageSize);
        gridAdapter.setEmojis(this.pages.get(page));
        gridView.setAdapter(gridAdapter);
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells past the end of a short page but below pageSize are ignored. With 5 ids
                // and pageSize 20, positions 5 to 19 return here. Position pageSize is let
                // through, flagged as delete and reported with emoji id 0.
                if (position > EmojiPagerAdapter.this.pages.get(page).size() - 1
                        && position < pageSize) {
                    return;
                }
                // The index passed on is page * pageSize + position. For example,
                // pageSize 20, page 1, position 3 gives 20 + 3 = 23.
                if (EmojiPagerAdapter.this.listener != null)
                    EmojiPagerAdapter.this.listener.onEmojiItemClick(parent, view,page * pageSize + position, id,position > pages.get(page).size() - 1 ? 0 :pages.get(page).get(position),position == pageSize?true:false);
            }
        });
        container.addView(gridView);
        return gridView;
    }

    public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnEmojiItemClickListener {

        public void onEmojiItemClick(AdapterView<?> parent, View view, int position, long id,int emojiId,boolean isDelete);

    }

}
