/*
 * Feeds one page of an emoji grid: cells before emojis.size() show emoji characters, the cell at
 * index pageSize is a delete key, and any cells between them are blank filler. getItem codes these
 * as the emoji value, -1 for the delete key and -2 for a blank. setEmojis must run before the grid
 * renders, because getItem and getView both read emojis.size().
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.drabetro.cloud.base.EmojiUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {

    private final Context context;
    private List<Integer> emojis;
    /**
     * Number of emoji cells per page; getCount adds one for the delete key.
     */
    private final int pageSize;

    public EmojiGridAdapter(Context context, int pageSize) {
        this.context = context;
        this.pageSize = pageSize;
    }

    public void setEmojis(List<Integer> emojis) {
        // A null list becomes an empty one so the size() calls stay valid, which leaves a page of
        // blanks plus the delete key.
        if(emojis == null) {
            emojis = new ArrayList<>();
        }
        this.emojis = emojis;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // With pageSize 20 and 15 emojis there are 21 cells: 0-14 hold emoji, 15-19 are blank and
        // 20 is the delete key.
        return pageSize + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position < emojis.size()) {
            return emojis.get(position);
        } else if (position == pageSize) {
            return -1;
        } else {
            return -2;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EmojiViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(context,R.layout.emoji_gridview_item,null);
            viewHolder = new EmojiViewHolder();
            viewHolder.emojiView = (AppCompatTextView) view.findViewById(R.id.emoji);
            view.setTag(viewHolder);
        }else {
            viewHolder = (EmojiViewHolder) view.getTag();
        }
        // Reset on every bind because the delete cell enlarges its text to 26 and views are
        // recycled.
        viewHolder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        if (position < emojis.size()) {
            viewHolder.emojiView.setText(EmojiUtils.getEmojiStringByUnicode(emojis.get(position)));
        } else if (position == pageSize) {
            viewHolder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            BgTool.setTextColorAndIcon(context, viewHolder.emojiView, R.string.text_icon_comment_delete_emoji, R.color.color_666666, true);
        } else {
            viewHolder.emojiView.setText("");
        }
        return view;
    }

    private class EmojiViewHolder {
        private AppCompatTextView emojiView;
    }
}
