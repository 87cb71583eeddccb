/*
 * Renders a ListView of news items in two display modes, mixing stories with divider rows and a
 * load-more row. getItemView picks the row kind from the item. Each bind method reuses a recycled
 * view only if it carries a holder stored under that layout's id as tag key, and otherwise
 * inflates a new one. Lists given to setData or addItems pass through AppUtil.setReadedProperty
 * first, so holders can colour titles by read state. The TemplateManager template number chooses
 * layouts, divider styling and thumbnail proportions.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import app.db.ReadedNewsHelper;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsItemAdapter extends BaseListAdapter<NewItem> {
    /**
     * Titles that mark divider rows; the four-argument setData replaces this list as a whole.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Mode 1 hands ordinary rows to NewsItemUtils and supports the load-more row. Any other value
     * uses this adapter's own style 6 and style 8 layouts.
     */
    private int displayMode = 1;
    private final ListView listView;

    public NewsItemAdapter(Context context, ListView listView) {
        this.listView = listView;
        this.context = context;
    }

    /**
     * Stores the tags and the mode before delegating, so getItemView reads them together with the
     * new list.
     */
    public void setData(Context mContext, List<NewItem> newsList, List<String> dayList, int type) {
        tags = dayList;
        displayMode = type;
        setData(mContext, newsList);
    }

    @Override
    public boolean isEnabled(int position) {
        // Divider rows cannot be clicked or selected.
        return !isTagItem(getItem(position)) && super.isEnabled(position);
    }

    private boolean isLoadMoreItem(NewItem newItem) {
        // Type 12345 marks the load-more row, which is only checked in mode 1.
        return newItem.getType() == 12345;
    }

    public boolean isTagItem(NewItem item) {
        // Both conditions are needed: a story whose title happens to match a tag still has a
        // content id, so it stays a normal row.
        return tags.contains(item.getTitle()) && item.getContentid() == null;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        NewItem newsModel = items.get(position);
        if (null == newsModel) {//临时控制空指针
            return convertView;
        }
        // In mode 1 the load-more check runs first, so a load-more item is never drawn as a
        // divider.
        if (displayMode == 1) {
            if (isLoadMoreItem(newsModel)) {
                return bindLoadMoreView(convertView, newsModel);
            } else if (isTagItem(newsModel)) {
                return bindDividerView(convertView, newsModel);
            } else {
                return NewsItemUtils.getNewsItemView(context, items.get(position), position, 0, convertView, parent, listView);
            }
        }
        if (isTagItem(newsModel)) {
            return bindDividerView(convertView, newsModel);
        }

        // Only items with appid 2 and at least three thumbnails get the three-image grid. All
        // others fall back to the single-thumbnail style 6 row.
        if (newsModel.getAppid() == 2 && (newsModel.getThumbs() != null) && newsModel.getThumbs().size() >= 3) {
            return bindStyle8View(convertView, newsModel);
        } else {
            return bindStyle6View(convertView, newsModel);
        }
    }

    private View bindLoadMoreView(View convertView, NewItem newsModel) {
        LoadMoreHolder loadMoreHolder;
        // Because the tag is keyed by layout id, a recycled view of another row kind fails this
        // check and a fresh view is inflated.
        if (convertView == null || convertView.getTag(R.layout.special_load_more_item_layout) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_load_more_item_layout, null);
            loadMoreHolder = new LoadMoreHolder(convertView);
            convertView.setTag(R.layout.special_load_more_item_layout, loadMoreHolder);
        } else {
            loadMoreHolder = (LoadMoreHolder) convertView.getTag(R.layout.special_load_more_item_layout);
        }
        // The load-more row binds no item data; its holder only styles the icon when it is
        // created.
        return convertView;
    }

    private View bindStyle6View(View convertView, NewItem newsModel) {
        NewsItemHolder newsItemHolder;
        int layoutId;
        // Templates 4 and above use the newer style 6 layout. Since the tag key is the layout id,
        // views inflated from the other layout are not reused here.
        if (TemplateManager.getTemplates(context) >= 4) {
            layoutId = R.layout.view_news_item_style6_new;
        } else {
            layoutId = R.layout.view_news_item_style6;
        }
        if (convertView == null || convertView.getTag(layoutId) == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            newsItemHolder = new NewsItemHolder(convertView);
            convertView.setTag(layoutId, newsItemHolder);
        } else {
            newsItemHolder = (NewsItemHolder) convertView.getTag(layoutId);
        }
        newsItemHolder.bindItem(newsModel);
        return convertView;
    }

    private View bindStyle8View(View convertView, NewItem newsModel) {
        GridItemHolder gvHolder;
        if (convertView == null || convertView.getTag(R.layout.view_news_item_style8) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style8, null);
            gvHolder = new GridItemHolder(convertView);
            convertView.setTag(R.layout.view_news_item_style8, gvHolder);
        } else {
            gvHolder = (GridItemHolder) convertView.getTag(R.layout.view_news_item_style8);
        }

        gvHolder.bindItem(newsModel);
        return convertView;
    }

    private View bindDividerView(View divider, NewItem newsModel) {
        CategoryDividerHolder cvHolder;
        if (divider == null || divider.getTag(R.layout.special_category_divider) == null) {
            divider = LayoutInflater.from(context).inflate(R.layout.special_category_divider, null);
            cvHolder = new CategoryDividerHolder(divider);
            divider.setTag(R.layout.special_category_divider, cvHolder);
        } else {
            cvHolder = (CategoryDividerHolder) divider.getTag(R.layout.special_category_divider);
        }
        cvHolder.bindItem(newsModel);
        return divider;
    }

    /**
     * Returns one unit of thumbnail size chosen so that three thumbnails plus margins fill
     * screenW. Template 4 uses 16:9 units, so three thumbs span 48 units; other templates use 4:3,
     * so they span 12. For screenW 870 with 10dp at 30px and 5dp at 15px, 870 - 90 = 780, which
     * gives 16.25 for template 4 and 65 otherwise.
     */
    private float calculateThumbSpace(int screenW) {
        float space = 0;
        int nowTemplet = TemplateManager.getTemplates(context);
        if (nowTemplet == 4) {
            space = ((screenW - ((context.getResources().getDimension(R.dimen.DIMEN_10DP)) + (context.getResources().getDimension(R.dimen.DIMEN_5DP))) * 2) / 48.0f);
        } else {
            space = ((screenW - ((context.getResources().getDimension(R.dimen.DIMEN_10DP)) + (context.getResources().getDimension(R.dimen.DIMEN_5DP))) * 2) / 12.0f);
        }
        return space;
    }

    /**
     * Applies the unit from calculateThumbSpace. With 780px left, template 4 gives 260 by 146 and
     * other templates give 260 by 195, so the width stays the same and only the height changes.
     * The thumb's layout params must be LinearLayout.LayoutParams.
     */
    private void setThumbSize(ImageView imageview, float space) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageview.getLayoutParams();
        int nowTemplet = TemplateManager.getTemplates(context);
        if (nowTemplet == 4) {
            layoutParams.width = (int) (16 * space);
            layoutParams.height = (int) (9 * space);
        } else {
            layoutParams.width = (int) (4 * space);
            layoutParams.height = (int) (3 * space);
        }
        imageview.setLayoutParams(layoutParams);
    }

    public void setChangeCallback(ChangeCallback changeCallback) {
    }

    @Override
    public void setData(Context mContext, List<NewItem> newsList) {
        // Read state is marked on the incoming list before the base class stores it.
        super.setData(mContext, AppUtil.setReadedProperty(mContext,newsList));
    }

    @Override
    public void addItems(List<NewItem> newsList) {
        // Appended items get the same read-state marking as a full replacement.
        super.addItems(AppUtil.setReadedProperty(context,newsList));
    }

    public interface ChangeCallback {
    }

    private class NewsItemHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView iconView;
        private TextView tagView;
        private ImageView thumb;
        private LinearLayout timeLine;
        private LinearLayout tagIconLayout;

        public NewsItemHolder(View v) {
            thumb = (ImageView) v.findViewById(R.id.news_item_thumb);
            titleView = (TextView) v.findViewById(R.id.news_item_title);
            timeLine = (LinearLayout) v.findViewById(R.id.news_time_line);
            tagIconLayout = (LinearLayout) v.findViewById(R.id.news_item_tag_icon);
            timeView = (TextView) v.findViewById(R.id.news_item_time);
            tagView = (TextView) v.findViewById(R.id.news_item_tag);
            iconView = (TextView) v.findViewById(R.id.news_item_icon);
            ((CmsRelativeLayout) v).setTextView(titleView);
        }

        public void bindItem(NewItem newsModel) {
            // A missing thumbnail hides the image view. Otherwise the loading placeholder shows
            // until AppImageUtils loads the image or sets the failure drawable.
            if (TextUtils.isEmpty(newsModel.getThumb())) {
                thumb.setVisibility(View.GONE);
            } else {
                thumb.setVisibility(View.VISIBLE);
                thumb.setImageResource(R.drawable.loading_more_default_bg);
                AppImageUtils.setNewsItemImage(context, newsModel.getThumb(), thumb, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_more_default_bg);
            }
            // Visibility is reset on every bind because the view may be recycled from another
            // item.
            timeLine.setVisibility(View.VISIBLE);
            tagIconLayout.setVisibility(View.VISIBLE);
            tagView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            timeView.setText(newsModel.getTimepoint());
            titleView.setText(newsModel.getTitle());
            ReadedNewsHelper.setTitleColor(context, newsModel.getIsReaded(), titleView);
            // The tag layout, tag text and icon views are passed to ActivityUtils together with
            // the item's appid.
            ActivityUtils.setNewsItemTag(context, tagIconLayout, tagView, iconView, newsModel.getAppid());
        }
    }

    private class GridItemHolder {
        private ImageView thumb1;
        private ImageView thumb2;
        private ImageView thumb3;
        private TextView titleView;
        private TextView timeView;
        private LinearLayout timeLine;

        public GridItemHolder(View v) {
            thumb1 = (ImageView) v.findViewById(R.id.news_item_thumb1);
            thumb2 = (ImageView) v.findViewById(R.id.news_item_thumb2);
            thumb3 = (ImageView) v.findViewById(R.id.news_item_thumb3);
            titleView = (TextView) v.findViewById(R.id.news_item_title);
            timeView = (TextView) v.findViewById(R.id.news_item_time);
            timeLine = (LinearLayout) v.findViewById(R.id.news_time_line);
            ((CmsRelativeLayout) v).setTextView(titleView);
        }

        public void bindItem(NewItem newsModel) {
            List<String> thumbList = newsModel.getThumbs();
            int screenW = ScreenUtils.getScreenWidth(context);
            // The 40dp right margin is subtracted from the screen width before the thumbnail unit
            // is computed.
            float rightMarg = context.getResources().getDimension(R.dimen.DIMEN_40DP);
            timeLine.setVisibility(View.VISIBLE);
            timeView.setText(newsModel.getTimepoint());
            float space = calculateThumbSpace((int) (screenW - rightMarg));
            setThumbSize(thumb1, space);
            setThumbSize(thumb2, space);
            setThumbSize(thumb3, space);

            // All three thumbs are reset to the placeholder first, so a recycled row never keeps
            // images from its previous item when this item has fewer thumbnails.
            thumb1.setImageResource(R.drawable.loading_more_default_bg);
            thumb2.setImageResource(R.drawable.loading_more_default_bg);
            thumb3.setImageResource(R.drawable.loading_more_default_bg);
            if (thumbList != null) {
                if (thumbList.size() == 1) {
                    AppImageUtils.setNewsItemImage(context, thumbList.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbList.size() == 2) {
                    AppImageUtils.setNewsItemImage(context, thumbList.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbList.get(1), thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbList.size() >= 3) {
                    AppImageUtils.setNewsItemImage(context, thumbList.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbList.get(1), thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbList.get(2), thumb3, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            }

            titleView.setText(newsModel.getTitle());
            ReadedNewsHelper.setTitleColor(context, newsModel.getIsReaded(), titleView);
        }
    }

    private class LoadMoreHolder {
        private TextView iconView;

        public LoadMoreHolder(View view) {
            view.findViewById(R.id.load_more_layout);
            iconView = (TextView) view.findViewById(R.id.load_more_icon);
            // Sets the drop-down icon text and its colour once, when the holder is created.
            BgTool.setTextColorAndIcon(view.getContext(), iconView, R.string.text_icon_drop_down);
        }
    }

    private class CategoryDividerHolder {
        TextView titleView;
        View topLine;
        View bottomLine;

        public CategoryDividerHolder(View divider) {
            titleView = (TextView) divider.findViewById(R.id.news_item_category_title);
            topLine = divider.findViewById(R.id.news_item_line1);
            bottomLine = divider.findViewById(R.id.news_item_line2);
        }

        public void bindItem(NewItem newsModel) {
            titleView.setText(newsModel.getTitle());
            ReadedNewsHelper.setTitleColor(context, newsModel.getIsReaded(), titleView);
            titleView.setText(newsModel.getTitle());
            int nowTemplet = TemplateManager.getTemplates(context);
            // Templates 5 and above get dark text on white at 15dp with both separator lines
            // shown. Older templates get grey text on a pale background at 12dp with no lines.
            boolean isNewStyle = nowTemplet >= 5;
            int txtColor = context.getResources().getColor(isNewStyle ? R.color.color_333333 : R.color.color_585858);
            int backGroundColor = isNewStyle ? Color.WHITE : context.getResources().getColor(R.color.color_eef1f6);
            int txtSize = context.getResources().getDimensionPixelSize(isNewStyle ? R.dimen.DIMEN_15DP : R.dimen.DIMEN_12DP);

            titleView.setTextColor(txtColor);
            titleView.setBackgroundColor(backGroundColor);
            // The size is given in pixels because getDimensionPixelSize has already converted the
            // dimension.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            topLine.setVisibility(isNewStyle ? View.VISIBLE : View.GONE);
            bottomLine.setVisibility(isNewStyle ? View.VISIBLE : View.GONE);
        }
    }
}
