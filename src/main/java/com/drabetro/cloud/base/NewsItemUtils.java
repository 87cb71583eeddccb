/*
 * Turns news items into ListView rows. getNewsItemStyle maps an item's type, ad status, thumbnail
 * ratio and the app's layout model to a small style number. getNewsItemView picks a layout and a
 * view holder for that number and binds the item. It reuses convertView when the view already
 * carries a holder under that layout's tag key, and otherwise inflates a new view. Each holder
 * finds its child views and sizes its images once, in its constructor. Each holder's setData first
 * makes its views visible and then hides what the item lacks, because a recycled row still shows
 * the previous item's state.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.db.ReadedNewsHelper;
import app.util.ScreenUtils;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.cloud.views.PlatformAccountViewHolder;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds only static methods and stateless holder classes. Every holder is stored on its row view
 * with the layout resource id as the tag key, so one view can be looked up by the style that
 * inflated it.
 */
public class NewsItemUtils
{
    /**
     * 获取新闻列表item样式
     *
     * @param newsItem 新闻详情
     * @param style    样式key值
     * @param model    模型
     */
    public static int getNewsItemStyle(NewItem newsItem, int style,
            SplashStartEntity.Display.Layout.Model model)
    {
        // A template key of 5 forces style 4, the big-video layout, before any item field is read.
        // Past the next check, newsItem must be non-null because its getters are called directly.
        if (style == 5)
        {
            return 4;
        }
        // A key of -1 is passed through unchanged; getNewsItemView has no case for -1, so such
        // rows fall into the default left-image branch.
        if (style == -1)
        {
            return -1;
        }
        String video = newsItem.getInfotype();
        // Calling equals on the literal keeps a null infotype from throwing; any video-type item
        // goes to the big-video style whatever its appid.
        if ("video".equals(video))
        {
            return 4;
        }
        int appId = newsItem.getAppid();
        // A non-zero poster id marks an ad. Ads skip the layout model and the 309 check and depend
        // only on appId, so an ad with appId 309 still gets style 2.
        if (newsItem.getPoster_id() != 0)
        {
            return getAdStyle(appId);
        }
        // appid 309 selects style 6, the platform-account row bound by PlatformAccountViewHolder.
        if (newsItem.getAppid() == 309)
        {
            return 6;
        }
        // In the model-driven cases, a missing model or a key of 1 picks the default for that type
        // and a key of 4 (3 for audio, 2 for articles) picks getBottomDataModel. Any other key
        // breaks out and ends at the final return of 2.
        switch (appId)
        {
            case 2:
                // For galleries, a missing model or key 1 gives style 1 (multi-image) unless the
                // item has fewer than three thumbs. For example, an item with 2 thumbs makes
                // isSetSingleGalleryStyle true and yields style 2, the left-image row.
                if (model == null || model.getGallery() == null
                        || model.getGallery().getKey() == 1)
                {
                    return isSetSingleGalleryStyle(newsItem)
                            ? 2
                            : 1;
                }
                else
                {
                    // With gallery key 4, the bottom-data choice applies; keys such as 2 or 3
                    // break out and end as style 2.
                    if (model.getGallery().getKey() == 4)
                    {
                        return getBottomDataModel(newsItem);
                    }
                }
                break;
            case 3:
                // Links, like live and special items below, use style 1 by default.
                // MultiImageViewHolder draws one wide thumbnail for any appid other than 1 or 2,
                // so these rows show a single large image.
                if (model == null || model.getLink() == null || model
                        .getLink().getKey() == 1)
                {
                    return 1;
                }
                else
                {
                    if (model.getLink().getKey() == 4)
                    {
                        return getBottomDataModel(newsItem);
                    }
                }
                break;
            case 11:
                // Live items follow the same key rule as links: missing model or key 1 gives style
                // 1, key 4 the bottom-data choice, anything else style 2.
                if (model == null || model.getLive() == null || model
                        .getLive().getKey() == 1)
                {
                    return 1;
                }
                else
                {
                    if (model.getLive().getKey() == 4)
                    {
                        return getBottomDataModel(newsItem);
                    }
                }
                break;
            case 10:
                // Special items use the special model entry with the same 1 / 4 / other split.
                if (model == null || model.getSpecial() == null || model
                        .getSpecial().getKey() == 1)
                {
                    return 1;
                }
                else
                {
                    if (model.getSpecial().getKey() == 4)
                    {
                        return getBottomDataModel(newsItem);
                    }
                }
                break;
            case 1:
            case 308:
            case 700:
                // Articles branch on thumb_ratio first. A ratio of 0 gives style 1: appid 1 then
                // goes through setGallery, while 308 and 700 get the single wide image. A ratio of
                // 2 gives the big-video layout. Any other ratio gives the bottom-data choice only
                // when the article key is 2, else style 2.
                int thumb_ratio = newsItem.getThumb_ratio();
                if (thumb_ratio == 0)
                {
                    return 1;
                }
                else if (thumb_ratio == 2)
                {
                    return 4;
                }
                else
                {
                    if (model != null && model.getArticle() != null && model
                            .getArticle().getKey()
                            == 2)
                    {
                        return getBottomDataModel(newsItem);
                    }
                }
                break;
            case 8:
                // Appid 8 has no ratio check; only article key 2 changes it from the fallback
                // style 2.
                if (model != null && model.getArticle() != null && model.getArticle()
                        .getKey() == 2)
                {
                    return getBottomDataModel(newsItem);
                }
                break;
            case 5:
                // Audio switches to the bottom-data choice on key 3, not 4 as the gallery, link,
                // live and special types do.
                if (model != null && model.getAudio() != null && model
                        .getAudio().getKey() == 3)
                {
                    return getBottomDataModel(newsItem);
                }
                break;
            case 4:
                // Video items reach here only when infotype was not "video"; video key 4 gives the
                // bottom-data choice, anything else style 2.
                if (model != null && model.getVideo() != null && model
                        .getVideo().getKey() == 4)
                {
                    return getBottomDataModel(newsItem);
                }
                break;
            case 12:
                // Appids 12 and 13 always use style 1, so they are drawn with the single wide
                // image of the multi-image holder.
                return 1;
            case 13:
                return 1;
        }
        // Everything not matched above, including unknown appids, gets style 2, the left-image
        // row.
        return 2;
    }

    /**
     * Chooses between style 2 (left image) for special items and style 3 (the statistics row with
     * read and comment counts) for all others.
     */
    private static int getBottomDataModel(NewItem newsItem)
    {
        return newsItem.isIsSpecial() ? 2 : 3;
    }

    /**
     * 是否设置单图组图样式 appID==2&&thumbs.size()<3
     */
    private static boolean isSetSingleGalleryStyle(NewItem newsItem)
    {
        // Null-safe: a null item gives false. A null thumbs list counts as fewer than three, so
        // such a gallery is shown as a single left-image row.
        return newsItem != null && newsItem.getAppid() == 2
                && (newsItem.getThumbs() == null
                || newsItem.getThumbs().size() < 3);
    }

    /**
     * Ads of appId 2 or 3 use style 1, the multi-image layout; all other ads use style 2, the
     * left-image layout.
     */
    private static int getAdStyle(int appId)
    {
        switch (appId)
        {
            case 2:
            case 3:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Convenience overload that passes Integer.MAX_VALUE as the style argument; TemplateManager
     * decides what key that produces.
     */
    public static View getNewsItemView(Context context, NewItem newsItem,
            int position, View convertView, ViewGroup parent, ListView listView)
    {
        return getNewsItemView(context, newsItem, position, Integer.MAX_VALUE,
                convertView, parent, listView);
    }


    public static View getNewsItemView(Context context, NewItem newsItem,
            int position, int style, View convertView, ViewGroup parent, ListView listView)
    {
        // The template key is used twice: to choose the item style, and again below to decide
        // whether the left-image row shows the summary.
        int key = TemplateManager.getNewsItemStyle(context, style);
        SplashStartEntity.Display.Layout.Model model = TemplateManager.getAppModel(context);
        int itemStyle = getNewsItemStyle(newsItem, key, model);
        //样式切换方式
        switch (itemStyle)
        {
            // Every branch follows the same reuse rule. If convertView was inflated for another
            // style, its tag under this layout id is null, so a fresh view is inflated. The cast
            // relies on each tag key only ever holding its own holder type.
            case 3: //样式4
                StatisticsViewHolder statisticsViewHolder;
                if (convertView != null
                        && convertView.getTag(R.layout.view_news_item_style4)
                        != null)
                {
                    statisticsViewHolder = (StatisticsViewHolder) convertView
                            .getTag(R.layout.view_news_item_style4);
                }
                else
                {
                    // attachToRoot is false because the ListView adds the returned row itself;
                    // parent is passed so the layout's root parameters are resolved against it.
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_news_item_style4, parent, false);
                    statisticsViewHolder = new StatisticsViewHolder(context,
                            convertView);
                    convertView.setTag(R.layout.view_news_item_style4,
                            statisticsViewHolder);
                }
                // setData runs on both the reuse and the fresh path, so all visibility and text
                // must be set there rather than in the constructor.
                statisticsViewHolder.setData(newsItem);
                break;
            case 1: //样式2
                MultiImageViewHolder multiImageViewHolder;
                if (convertView != null
                        && convertView.getTag(R.layout.view_news_item_style2)
                        != null)
                {
                    multiImageViewHolder = (MultiImageViewHolder) convertView
                            .getTag(R.layout.view_news_item_style2);
                }
                else
                {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_news_item_style2, parent, false);
                    multiImageViewHolder = new MultiImageViewHolder(context,
                            convertView);
                    convertView.setTag(R.layout.view_news_item_style2,
                            multiImageViewHolder);
                }
                // The model is passed on so setGallery can decide, from the gallery key, whether
                // to show the read count.
                multiImageViewHolder.setData(newsItem, model);
                break;
            // Platform-account rows get their own holder class, which binds the item through bind.
            case 6: //自媒体
                PlatformAccountViewHolder newsListPlatformViewHolder;
                if (convertView != null && convertView.getTag
                        (R.layout.view_news_list_paltform) != null)
                {
                    newsListPlatformViewHolder = (PlatformAccountViewHolder) convertView
                            .getTag(R.layout.view_news_list_paltform);
                }
                else
                {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_news_list_paltform, parent, false);
                    newsListPlatformViewHolder = new PlatformAccountViewHolder(context,
                            convertView);
                    convertView.setTag(R.layout.view_news_list_paltform,
                            newsListPlatformViewHolder);
                }
                newsListPlatformViewHolder.bind(newsItem);
                break;
            // The default covers style 2, -1 and any value without its own case.
            case 2: //样式1
            default:
                LeftImageViewHolder leftImageViewHolder;
                if (convertView != null
                        && convertView.getTag(R.layout.view_news_item_style1)
                        != null)
                {
                    leftImageViewHolder = (LeftImageViewHolder) convertView
                            .getTag(R.layout.view_news_item_style1);
                }
                else
                {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_news_item_style1, parent, false);
                    leftImageViewHolder = new LeftImageViewHolder(context,
                            convertView);
                    convertView.setTag(R.layout.view_news_item_style1,
                            leftImageViewHolder);
                }

                // The summary line is requested only for template keys 2 and 4, and
                // LeftImageViewHolder still hides it when the summary is empty.
                boolean isShowContent = (key == 2 || key == 4);
                // Play time replaces the tag row only for appid 4 items whose video key is 3. A
                // missing model or video entry counts as 3, so with no model every appid 4 item
                // shows its play time.
                boolean isShowTime = newsItem.getAppid() == 4
                        && ((model == null ? 3
                                : model.getVideo() == null ?
                                        3 :
                                        model.getVideo().getKey())
                        == 3);

                leftImageViewHolder
                        .setData(newsItem, isShowContent, isShowTime);
                break;
            case 0://样式3
                BigImageViewHolder bigImageViewHolder;
                if (convertView != null
                        && convertView.getTag(R.layout.view_news_item_style3)
                        != null)
                {
                    // Same tag-keyed reuse as the other branches, using the style-3 layout id.
                    bigImageViewHolder = (BigImageViewHolder) convertView.getTag(R.layout.view_news_item_style3);
                }
                else
                {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style3, parent, false);
                    bigImageViewHolder = new BigImageViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style3, bigImageViewHolder);
                }
                bigImageViewHolder.setData(newsItem);
                break;
            case 4://样式11
                BigVideoViewHolder bigVideoViewHolder;
                // Style 4 rows get the position and the ListView because inline playback and click
                // forwarding both need to address this row inside the list.
                if (convertView != null && convertView.getTag(R.layout.view_news_item_style11) != null)
                {
                    bigVideoViewHolder = (BigVideoViewHolder) convertView.getTag(R.layout.view_news_item_style11);
                }
                else
                {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style11, parent, false);
                    bigVideoViewHolder = new BigVideoViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style11, bigVideoViewHolder);
                }
                bigVideoViewHolder.setData(newsItem, position, listView);
                break;
        }
        // Returns the reused view when its tag matched, otherwise the newly inflated one.
        return convertView;

    }


    /**
     * Holder for the style-3 row: thumbnail, title, tag, read count, comment count and date.
     */
    private static class StatisticsViewHolder
    {
        private Context context;
        private View refresh_layout;
        private ImageView iv_thumb;
        private TextView tv_title;
        private TextView tv_tag, tv_icon;
        private TextView tv_look;
        private TextView tv_comment;
        private TextView tv_date;
        private RelativeLayout news_item_thumb_rl;

        public StatisticsViewHolder(Context context, View convertView)
        {
            this.context = context;
            refresh_layout = convertView.findViewById(R.id.refresh_layout);
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            tv_look = (TextView) convertView.findViewById(R.id.news_item_look);
            tv_comment = (TextView) convertView.findViewById(R.id.news_item_comment);
            tv_date = (TextView) convertView.findViewById(R.id.news_item_date);
            news_item_thumb_rl = (RelativeLayout) convertView.findViewById(R.id.news_item_thumb_rl);
            // The layout root must be a CmsRelativeLayout or this cast throws ClassCastException;
            // it is given the title view.
            CmsRelativeLayout parentLayout = (CmsRelativeLayout) convertView;
            parentLayout.setTextView(tv_title);
        }

        public void setData(NewItem newsItem)
        {
            // These views may have been hidden by the previous item bound to this recycled row, so
            // they are made visible before the checks below.
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            if (newsItem.isShow_read_label())
            {
                refresh_layout.setVisibility(View.VISIBLE);
            }
            else
            {
                refresh_layout.setVisibility(View.GONE);
            }
            // A null title shows the no_title string; an empty title is shown as is.
            tv_title.setText(newsItem.getTitle() == null
                    ? context.getString(R.string.no_title)
                    : newsItem.getTitle());
            // A zero page-view count hides the label; otherwise the count is formatted into the
            // read_number string resource.
            if (newsItem.getPv() != 0)
            {
                tv_look.setVisibility(View.VISIBLE);
                tv_look.setText(String.format(
                        context.getString(R.string.read_number),
                        newsItem.getPv()));
            }
            else
            {
                tv_look.setVisibility(View.GONE);
            }

            // The comment label is the comments_d string followed directly by the number, and is
            // hidden when the count is zero.
            if (newsItem.getComments() != 0)
            {//评论数
                tv_comment.setVisibility(View.VISIBLE);
                tv_comment.setText(
                        context.getString(R.string.comments_d) + newsItem
                                .getComments());
            }
            else
            {
                tv_comment.setVisibility(View.GONE);
            }

            tv_date.setVisibility(View.VISIBLE);
            // With both published and infoid set, published is parsed with the long pattern and
            // reformatted to month and day only. A parse failure hides the date. With only
            // published set, the raw string is shown unchanged.
            if (!StringUtils.isEmpty(newsItem.getPublished()) && !StringUtils
                    .isEmpty(newsItem.getInfoid()))
            {
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd hh:mm:ss");
                try
                {
                    Date date = format.parse(newsItem.getPublished());
                    format = new SimpleDateFormat("MM-dd");
                    String data = format.format(date);
                    tv_date.setText(data);
                }
                catch (ParseException exception)
                {
                    tv_date.setVisibility(View.GONE);
                }

            }
            else if (!StringUtils.isEmpty(newsItem.getPublished()))
            {
                tv_date.setText(newsItem.getPublished());
            }
            else
            {
                tv_date.setVisibility(View.GONE);
            }

            // An empty thumb hides the image; otherwise it is loaded with list option 0 and the
            // failure placeholder.
            if (StringUtils.isEmpty(newsItem.getThumb()))
            {
                iv_thumb.setVisibility(View.GONE);
            }
            else
            {
                AppImageUtils
                        .setNewsItemImage(context, newsItem.getThumb(), iv_thumb,
                                ImageOptionsUtils.getListOptions(0),
                                R.drawable.loadfail_default_bg);

                // Under template 4 the image gets a fixed 128 by 72 dp size with a 9 dp top margin
                // inside a 134 by 90 dp container. These new LayoutParams replace the ones from
                // the XML, so no rules from the layout file carry over.
                if (TemplateManager.getTemplates(context) == 4)
                {
                    RelativeLayout.LayoutParams reLayoutParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    reLayoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_128DP);
                    reLayoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_72DP);
                    reLayoutParams.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP), 0, 0);

                    iv_thumb.setLayoutParams(reLayoutParams);

                    reLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    reLayoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_134DP);
                    reLayoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_90DP);
                    news_item_thumb_rl.setLayoutParams(reLayoutParams);
                }
            }

            // Ads pass -2 as the tag type instead of the appid; null is passed as the tag
            // container because this layout has none.
            if (newsItem.getPoster_id() != 0)
            {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, -2);
            }
            else
            {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, newsItem.getAppid());
            }
            // Title colour reflects the item's read state and is applied last, after the text is
            // set.
            ReadedNewsHelper.setTitleColor(context, newsItem.getIsReaded(), tv_title);
        }
    }

    /**
     * Holder for the default left-image row, which can show a summary, a play-time overlay and a
     * tag row.
     */
    private static class LeftImageViewHolder
    {
        private Context context;
        private View refresh_layout;
        private ImageView iv_thumb;
        private TextView tv_title;
        private TextView tv_tag, tv_icon;
        private TextView tv_time;
        private TextView tv_content;
        private LinearLayout ll_tagIcon;
        private RelativeLayout rl_left;

        public LeftImageViewHolder(Context context, View convertView)
        {
            this.context = context;
            refresh_layout = convertView.findViewById(R.id.refresh_layout);
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            tv_content = (TextView) convertView.findViewById(R.id.news_item_content);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_time = (TextView) convertView.findViewById(R.id.news_item_time);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            ll_tagIcon = (LinearLayout) convertView.findViewById(R.id.news_item_tag_icon);
            rl_left = (RelativeLayout) convertView.findViewById(R.id.news_item_left);
            CmsRelativeLayout parentLayout = (CmsRelativeLayout) convertView;
            parentLayout.setTextView(tv_title);
        }

        public void setData(NewItem newsItem, boolean isShowContent, boolean isShowTime)
        {
            // Resets every toggled view to visible so a recycled row does not keep the previous
            // item's hidden parts.
            tv_content.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            ll_tagIcon.setVisibility(View.VISIBLE);
            rl_left.setVisibility(View.VISIBLE);
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);

            if (newsItem.isShow_read_label())
            {
                refresh_layout.setVisibility(View.VISIBLE);
            }
            else
            {
                refresh_layout.setVisibility(View.GONE);
            }
            ReadedNewsHelper.setTitleColor(context, newsItem.getIsReaded(), tv_title);
            tv_title.setText(newsItem.getTitle() == null
                    ? context.getString(R.string.no_title) : newsItem.getTitle());
            // The summary shows only when it is non-empty and the caller asked for content. The
            // title is then limited to one line to make room for it; otherwise the title gets two
            // lines.
            if (TextUtils.isEmpty(newsItem.getSummary()) ? false : isShowContent)
            {
                tv_content.setText(newsItem.getSummary());
                tv_title.setLines(1);
            }
            else
            {
                tv_content.setVisibility(View.GONE);
                tv_title.setLines(2);
            }

            // Without a thumb, the image, the time overlay and the left container all go, so the
            // row is text only.
            if (StringUtils.isEmpty(newsItem.getThumb()))
            {
                iv_thumb.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                rl_left.setVisibility(View.GONE);
            }
            else
            {
                // The loading placeholder is set first so a recycled row does not flash the
                // previous item's image while the new one loads.
                iv_thumb.setImageResource(R.drawable.loading_default_bg);
                AppImageUtils.setNewsItemImage(context, newsItem.getThumb(), iv_thumb,
                        ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);

                // Template 4 applies the same fixed 128 by 72 dp image and 134 by 90 dp container
                // sizes as the statistics row.
                if (TemplateManager.getTemplates(context) == 4)
                {
                    RelativeLayout.LayoutParams reLayoutParams =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    reLayoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_128DP);
                    reLayoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_72DP);
                    reLayoutParams.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP), 0, 0);

                    iv_thumb.setLayoutParams(reLayoutParams);

                    reLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    reLayoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_90DP);
                    reLayoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_134DP);
                    rl_left.setLayoutParams(reLayoutParams);
                }
            }
            // For video rows, the play time replaces the tag row, and an empty play time shows
            // "--:--". Without a thumb the time view was already hidden above, so the text is set
            // but not shown.
            if (isShowTime)// 时间
            {
                ll_tagIcon.setVisibility(View.GONE);
                tv_tag.setVisibility(View.GONE);
                tv_icon.setVisibility(View.GONE);
                if (StringUtils.isEmpty(newsItem.getPalytime()))
                {
                    tv_time.setText("--:--");
                }
                else
                {
                    tv_time.setText(newsItem.getPalytime());
                }
            }
            else
            {
                tv_time.setVisibility(View.GONE);
            }

            // Ads use tag type -2; the tag container is passed so setNewsItemTag can work on the
            // whole tag row.
            if (newsItem.getPoster_id() != 0)
            {
                ActivityUtils.setNewsItemTag(context, ll_tagIcon, tv_tag, tv_icon, -2);
            }
            else
            {
                ActivityUtils.setNewsItemTag(context, ll_tagIcon, tv_tag, tv_icon, newsItem.getAppid());
            }
        }

    }

    /**
     * Holder for the style-2 row: either a row of up to three gallery thumbs or one wide single
     * image.
     */
    private static class MultiImageViewHolder
    {
        private Context context;
        private View refresh_layout;
        private ImageView iv_thumbSingle, iv_thumb1, iv_thumb2, iv_thumb3;
        private TextView tv_title;
        private LinearLayout news_item_tag_layout;
        private TextView tv_tag, tv_icon;
        private TextView tv_read;


        public MultiImageViewHolder(Context context, View convertView)
        {
            this.context = context;
            refresh_layout = convertView.findViewById(R.id.refresh_layout);
            iv_thumbSingle = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            iv_thumb1 = (ImageView) convertView.findViewById(R.id.news_item_thumb1);
            iv_thumb2 = (ImageView) convertView.findViewById(R.id.news_item_thumb2);
            iv_thumb3 = (ImageView) convertView.findViewById(R.id.news_item_thumb3);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            news_item_tag_layout = (LinearLayout) convertView.findViewById(R.id.news_item_tag_layout);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            tv_read = (TextView) convertView.findViewById(R.id.news_item_read);
            CmsRelativeLayout parentLayout = (CmsRelativeLayout) convertView;
            parentLayout.setTextView(tv_title);

            // Image sizes depend only on screen width and template, so they are computed once here
            // rather than on each bind.
            int screenWidth = ScreenUtils.getScreenWidth(context);

            float space1 = 0, space2 = 0;

            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) iv_thumbSingle.getLayoutParams();

            if (TemplateManager.getTemplates(context) == 4)
            {
                // Under template 4 the unit is the screen width minus two 10 dp margins, divided
                // by 16. With 1080 px and 30 px margins, (1080 - 60) / 16 = 63.75, so the single
                // image is 1020 wide. The int cast binds before the multiply, so the height is 63
                // * 9 = 567.
                space1 = (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_10DP) * 2) / 16;
                linearLayoutParams.width = (int) (space1 * 16);
                linearLayoutParams.height = (int) space1 * 9;
                // The gallery unit subtracts two 15 dp margins and splits into 48 parts, so three
                // 16:9 thumbs fit. With the same numbers, (1080 - 90) / 48 = 20.625, giving each
                // thumb 330 by 185.
                space2 = (screenWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2) / 48;
            }
            else
            {
                // Otherwise the single image is 3:1. With the same numbers, 1020 / 3 = 340, giving
                // 1020 by 340. The gallery unit is 990 / 12 = 82.5, so each 4:3 thumb is 330 by
                // 247.
                space1 = (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_10DP) * 2) / 3;
                linearLayoutParams.width = (int) (space1 * 3);
                linearLayoutParams.height = (int) space1;
                space2 = (screenWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2) / 12;
            }

            iv_thumbSingle.setLayoutParams(linearLayoutParams);

            setGalleryParams(iv_thumb1, space2);
            setGalleryParams(iv_thumb2, space2);
            setGalleryParams(iv_thumb3, space2);
        }

        /**
         * Multiplies the unit into 16:9 under template 4, or 4:3 otherwise, and writes it back
         * into the view's existing LinearLayout params.
         */
        private void setGalleryParams(ImageView imageView, float space)
        {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (TemplateManager.getTemplates(context) == 4)
            {
                linearLayoutParams.width = (int) (space * 16);
                linearLayoutParams.height = (int) (space * 9);
            }
            else
            {
                linearLayoutParams.width = (int) (space * 4);
                linearLayoutParams.height = (int) (space * 3);
            }
            imageView.setLayoutParams(linearLayoutParams);
        }

        /**
         * Appids 1 and 2 take the gallery path; all other appids show one wide image with the
         * three gallery views hidden.
         */
        public void setData(NewItem newsItem, SplashStartEntity.Display.Layout.Model model)
        {
            iv_thumbSingle.setVisibility(View.VISIBLE);
            iv_thumb1.setVisibility(View.VISIBLE);
            iv_thumb2.setVisibility(View.VISIBLE);
            iv_thumb3.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            if (newsItem.isShow_read_label())
            {
                refresh_layout.setVisibility(View.VISIBLE);
            }
            else
            {
                refresh_layout.setVisibility(View.GONE);
            }
            // Unlike the other holders, a null title becomes an empty string here, not the
            // no_title text.
            tv_title.setText(newsItem.getTitle() == null
                    ? "" : newsItem.getTitle());
            ReadedNewsHelper.setTitleColor(context, newsItem.getIsReaded(), tv_title);
            // The tag is set before the switch because setGallery may hide it again for non-ad
            // galleries.
            if (newsItem.getPoster_id() != 0)
            {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon, -2);
            }
            else
            {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon, newsItem.getAppid());
            }

            switch (newsItem.getAppid())
            {
                case 1:
                case 2:
                    setGallery(newsItem, model);
                    break;
                default:
                    iv_thumb1.setVisibility(View.GONE);
                    iv_thumb2.setVisibility(View.GONE);
                    iv_thumb3.setVisibility(View.GONE);
                    iv_thumbSingle.setImageResource(R.drawable.loading_single_default_bg);
                    // A null or empty thumb leaves the loading placeholder in place instead of
                    // starting a load.
                    if (newsItem.getThumb() != null && !""
                            .equals(newsItem.getThumb()))
                    {
                        AppImageUtils.setNewsItemImage(context,
                                newsItem.getThumb(), iv_thumbSingle,
                                ImageOptionsUtils
                                        .getListOptions(3),
                                R.drawable.loadfail_single_default_bg);
                    }
                    break;
            }
        }

        /**
         * Fills the three gallery slots, hides the tag row and the single image, and decides
         * whether to show the read count.
         */
        private void setGallery(NewItem newsItem, SplashStartEntity.Display.Layout.Model model)
        {
            iv_thumb1.setImageResource(R.drawable.loading_more_default_bg);
            iv_thumb2.setImageResource(R.drawable.loading_more_default_bg);
            iv_thumb3.setImageResource(R.drawable.loading_more_default_bg);
            tv_tag.setVisibility(View.GONE);
            tv_icon.setVisibility(View.GONE);
            iv_thumbSingle.setVisibility(View.GONE);
            tv_read.setVisibility(View.VISIBLE);
            String readSize = context.getString(R.string.read_number);
            String readNumber;
            // The page-view branch sets the text, but the gallery key check right after decides
            // the final visibility of the read count.
            if (newsItem.getPv() != 0)
            {
                tv_read.setVisibility(View.VISIBLE);
                readNumber = String.format(readSize,
                        newsItem.getPv());
                tv_read.setText(readNumber);
            }
            else
            {
                tv_read.setVisibility(View.GONE);
            }
            // The read count is shown only when the gallery key is 4, and hidden otherwise.
            if (model != null && model.getGallery() != null && model
                    .getGallery().getKey() == 4)
            {
                tv_read.setVisibility(View.VISIBLE);
            }
            else
            {
                tv_read.setVisibility(View.GONE);
            }
            // Ads get their tag back, which was hidden at the top of this method.
            if (newsItem.getPoster_id() != 0)
            {
                tv_tag.setVisibility(View.VISIBLE);
                tv_icon.setVisibility(View.VISIBLE);
                ActivityUtils.setNewsItemTag(context, null, tv_tag,
                        tv_icon, -2);
            }
            // With one or two thumbs, only those slots are loaded and the rest keep the loading
            // placeholder while staying visible. An empty list loads nothing.
            List<String> thumbList = newsItem.getThumbs();
            if (thumbList != null)
            {
                if (thumbList.size() == 1)
                {
                    AppImageUtils.setNewsItemImage(context,
                            thumbList.get(0), iv_thumb1,
                            ImageOptionsUtils
                                    .getListOptions(1),
                            R.drawable.loadfail_more_default_bg);
                }
                else if (thumbList.size() == 2)
                {
                    AppImageUtils.setNewsItemImage(context,
                            thumbList.get(0), iv_thumb1,
                            ImageOptionsUtils
                                    .getListOptions(1),
                            R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context,
                            thumbList.get(1), iv_thumb2,
                            ImageOptionsUtils
                                    .getListOptions(1),
                            R.drawable.loadfail_more_default_bg);
                }
                else if (thumbList.size() >= 3)
                {
                    AppImageUtils.setNewsItemImage(context,
                            thumbList.get(0), iv_thumb1,
                            ImageOptionsUtils
                                    .getListOptions(1),
                            R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context,
                            thumbList.get(1), iv_thumb2,
                            ImageOptionsUtils
                                    .getListOptions(1),
                            R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context,
                            thumbList.get(2), iv_thumb3,
                            ImageOptionsUtils
                                    .getListOptions(1),
                            R.drawable.loadfail_more_default_bg);
                }
            }
            else
            {
                // With no thumbs list, the first slot shows the single thumb using the
                // single-image options and failure placeholder, and the other two slots are
                // hidden.
                iv_thumb2.setVisibility(View.GONE);
                iv_thumb3.setVisibility(View.GONE);
                AppImageUtils.setNewsItemImage(context,
                        newsItem.getThumb(), iv_thumb1,
                        ImageOptionsUtils
                                .getListOptions(3),
                        R.drawable.loadfail_single_default_bg);
            }
        }

    }

    /**
     * Holder for the style-3 big-image row: one 16:9 image with title and tag.
     */
    private static class BigImageViewHolder
    {
        private Context context;
        private ImageView iv_thumb;
        private TextView tv_title;
        private TextView tv_tag, tv_icon;

        public BigImageViewHolder(Context context, View convertView)
        {
            this.context = context;
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            CmsRelativeLayout parentLayout = (CmsRelativeLayout) convertView;
            parentLayout.setTextView(tv_title);

            int screenWidth = ScreenUtils.getScreenWidth(context);

            // The unit is the screen width minus two 5 dp margins, divided by 16. With 1080 px and
            // 15 px margins, (1080 - 30) / 16 = 65.625, giving 1050 by 590.
            float space1 = (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_5DP) * 2) / 16;
            RelativeLayout.LayoutParams reLayoutParams = (RelativeLayout.LayoutParams) iv_thumb.getLayoutParams();
            reLayoutParams.width = (int) (space1 * 16);
            reLayoutParams.height = (int) (space1 * 9);
            iv_thumb.setLayoutParams(reLayoutParams);
        }

        public void setData(NewItem newsItem)
        {
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            tv_title.setText(newsItem.getTitle() == null
                    ? "" : newsItem.getTitle());
            // The loading image is also passed as the failure image, so a failed load looks the
            // same as one still in progress.
            iv_thumb.setImageResource(R.drawable.loading_big_default_bg);

            if (newsItem.getThumb() != null && !"".equals(newsItem.getThumb()))
            {
                AppImageUtils.setNewsItemImage(context, newsItem.getThumb(),
                        iv_thumb, ImageOptionsUtils.getListOptions(2),
                        R.drawable.loading_big_default_bg);
            }
            // For ads, setNewsItemTag is called only when has_ident is set; otherwise the tag is
            // hidden.
            if (newsItem.getPoster_id() != 0)
            {
                if (newsItem.isHas_ident())
                {
                    ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, -2);
                }
                else
                {
                    tv_tag.setVisibility(View.GONE);
                    tv_icon.setVisibility(View.GONE);
                }
            }
            else
            {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon,
                        newsItem.getAppid());
            }
            ReadedNewsHelper.setTitleColor(context, newsItem.getIsReaded(),
                    tv_title);
        }

    }

    /**
     * Holder for the style-4 video row: a 16:9 video area that either starts inline playback or
     * forwards the click to the list.
     */
    private static class BigVideoViewHolder
    {
        private Context context;
        private View refresh_layout;
        private ImageView iv_thumb;
        private RelativeLayout video_layout;
        private TextView tv_title;
        private TextView tv_tag, tv_icon, tv_center;
        private LinearLayout news_item_tag_layout;

        public BigVideoViewHolder(Context context, View convertView)
        {
            this.context = context;
            refresh_layout = convertView.findViewById(R.id.refresh_layout);
            video_layout = (RelativeLayout) convertView.findViewById(R.id.news_item_video_layout);
            tv_center = (TextView) convertView.findViewById(R.id.news_item_center_pic);
            // The play icon background is fixed, so it is set once here; only its visibility
            // changes per bind.
            tv_center.setBackgroundResource(R.drawable.tvb_play);
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            news_item_tag_layout = (LinearLayout) convertView.findViewById(R.id.news_item_tag_layout);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            CmsRelativeLayout parentLayout = (CmsRelativeLayout) convertView;
            parentLayout.setTextView(tv_title);

            int screenWidth = ScreenUtils.getScreenWidth(context);

            // Same 16:9 sizing as the big-image row, but applied to the video container so the
            // player and thumb share its size.
            float space1 = (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_5DP) * 2) / 16;
            RelativeLayout.LayoutParams reLayoutParams = (RelativeLayout.LayoutParams) video_layout.getLayoutParams();
            reLayoutParams.width = (int) (space1 * 16);
            reLayoutParams.height = (int) (space1 * 9);
            video_layout.setLayoutParams(reLayoutParams);
        }

        public void setData(final NewItem newsItem, final int position, final ListView listView)
        {
            if (newsItem.isShow_read_label())
            {
                refresh_layout.setVisibility(View.VISIBLE);
            }
            else
            {
                refresh_layout.setVisibility(View.GONE);
            }

            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            tv_title.setText(newsItem.getTitle() == null
                    ? context.getString(R.string.no_title) : newsItem.getTitle());

            iv_thumb.setImageResource(R.drawable.loading_big_default_bg);

            if (newsItem.getPoster_id() != 0)
            {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon, -2);
            }
            else
            {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon, newsItem.getAppid());
            }

            // Inline playback needs a non-empty video address and appid 4. Other items still use
            // this layout but get no play icon and a plain item click.
            if (!StringUtils.isEmpty(newsItem.getVideo()) && newsItem.getAppid() == 4)
            {
                tv_center.setVisibility(View.VISIBLE);
                AppImageUtils.setNewsItemImage(context, newsItem.getThumb(),
                        iv_thumb, ImageOptionsUtils.getListOptions(2), R.drawable.loadfail_big_default_bg);

                video_layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // On click, a statistics request is sent with the content id, appid and
                        // AppConfig.TJs[3]. Then the list player is started in this row's
                        // video_container at position, with a flag that is true when live_stat is
                        // 4. A new listener is set on every bind, so a recycled row never keeps
                        // the previous item's handler.
                        CTMediaCloudRequest.getInstance().requestTj(newsItem.getContentid(), newsItem.getAppid(), AppConfig.TJs[3]);
                        IjkVideoPlayerManager.getInstance().listVideoPlayer(listView, R.id.video_container, position, newsItem.getVideo(), "",
                                newsItem.getThumb(), ImageLoader.getInstance(), newsItem.getLive_stat() == 4);
                    }
                });
            }
            else
            {
                iv_thumb.setVisibility(View.VISIBLE);
                tv_center.setVisibility(View.GONE);
                AppImageUtils.setNewsItemImage(context, newsItem.getThumb(),
                        iv_thumb, ImageOptionsUtils.getListOptions(2), R.drawable.loading_big_default_bg);
                video_layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (listView == null)
                        {
                            return;
                        }
                        // ListView positions count header views, so the adapter position is
                        // shifted. With two headers, position 0 is sent as 2. The video area's
                        // parent is passed as the clicked view, and a null ListView makes the
                        // click do nothing.
                        listView.performItemClick((View) video_layout.getParent(), position + listView.getHeaderViewsCount(),
                                position + listView.getHeaderViewsCount());
                    }
                });
            }
            // Title colour is applied after both branches so it reflects the read state on every
            // bind.
            ReadedNewsHelper.setTitleColor(context, newsItem.getIsReaded(), tv_title);
        }
    }
}
