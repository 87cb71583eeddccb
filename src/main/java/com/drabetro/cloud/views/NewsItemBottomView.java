/*
 * Shows the bottom row of a news list item: publish date, source, a view or participation count
 * and a tag. initView inflates the layout and hides every part. bindItem then sets each part again
 * per item, so a recycled row does not keep the previous item's state. playAudio reuses the item
 * stored by bindItem, switches the shared AudioHelper singleton between pause and play, and posts
 * EventBus events. bindItem must therefore run before playAudio.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.TagViewHelper;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 新闻列表项底部栏：日期、来源、浏览数以及标签
 */

public class NewsItemBottomView extends RelativeLayout {

    private TextView dateView;
    private TextView lookIconView;
    private TextView lookCountView;
    private TextView sourceView;
    private TextView tagView;
    private TextView iconView;
    private NewItem newItem;
    private LinearLayout tagLayout;

    public NewsItemBottomView(Context context) {
        this(context, null);
    }

    public NewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public NewsItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.NewsItemBottomView);

        inflate(getContext(), R.layout.view_news_item_style_bottom, this);

        array.recycle();

        tagLayout = (LinearLayout) findViewById(R.id.news_item_bottom_ll_tag);
        dateView = (TextView) findViewById(R.id.news_item_date);
        lookIconView = (TextView) findViewById(R.id.news_item_look_icon);
        lookCountView = (TextView) findViewById(R.id.news_item_look);
        sourceView = (TextView) findViewById(R.id.news_item_source);
        tagView = (TextView) findViewById(R.id.news_item_tag);
        iconView = (TextView) findViewById(R.id.news_item_icon);

        // Everything starts hidden; bindItem decides what is shown.
        dateView.setVisibility(GONE);
        lookIconView.setVisibility(GONE);
        lookCountView.setVisibility(GONE);
        sourceView.setVisibility(GONE);
        tagLayout.setVisibility(GONE);
    }

    public void bindItem(NewItem newItem, final int position, final List<NewItem> list) {
        this.newItem = newItem;
        dateView.setVisibility(VISIBLE);
        if (!StringUtils.isEmpty(newItem.getPublished())) {
            dateView.setText(newItem.getPublished());
        } else {
            // INVISIBLE rather than GONE keeps the date's space, so views placed relative to it
            // keep their position.
            dateView.setVisibility(INVISIBLE);
        }
        if (StringUtils.isEmpty(newItem.getSource())) {
            sourceView.setVisibility(GONE);
        } else {
            sourceView.setText(newItem.getSource());
            sourceView.setVisibility(VISIBLE);
            // When the item has an info id, new wrap-content parameters replace the XML ones and
            // place the source to the right of the date.
            if (!StringUtils.isEmpty(newItem.getInfoid())) {
                RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.news_item_date);
                sourceView.setLayoutParams(params);
            }
        }
        if (newItem.getPv() != 0) {

            // The count and its icon appear only for a nonzero count; otherwise both become
            // INVISIBLE and keep their space.
            lookIconView.setVisibility(VISIBLE);
            lookCountView.setVisibility(VISIBLE);
            // App ids 13, 12, 8 and 11 show the take-part text, app id 5 shows a headset icon, and
            // all others show an eye icon.
            if (newItem.getAppid() == 13 || newItem.getAppid() == 12
                    || newItem.getAppid() == 8 || newItem.getAppid() == 11) {
                lookIconView.setText(R.string.take_part_in);
            } else {
                if (newItem.getAppid() == 5) {
                    BgTool.setTextColorAndIcon(getContext(), lookIconView, R.string.text_icon_headset, com.zt.player.R.color.color_999999, true);
                } else {
                    BgTool.setTextColorAndIcon(getContext(), lookIconView, R.string.text_icon_eye, com.zt.player.R.color.color_999999, true);
                }
            }
            lookCountView.setText(newItem.getPv() + "");
        } else {
            lookIconView.setVisibility(INVISIBLE);
            lookCountView.setVisibility(INVISIBLE);
        }

        // Tag priority: a nonzero poster id shows code -2 only when has_ident is set and hides the
        // tag otherwise. Next, an on-top value of 1 shows code -9. Otherwise the app id picks the
        // tag.
        if (newItem.getPoster_id() != 0) {
            if (newItem.isHas_ident()) {
                TagViewHelper.setupTag(getContext(), tagLayout, tagView, iconView, -2, R.color.color_bbcffb);
            } else {
                tagLayout.setVisibility(GONE);
            }
        } else if (newItem.getOntop() == 1) {
            TagViewHelper.setupTag(getContext(), tagLayout, tagView, iconView, -9, R.color.color_fc001e);
        } else {
            TagViewHelper.setupTag(getContext(), tagLayout, tagView, iconView, newItem.getAppid(), -1);
        }

        // For app id 5 rows, code -10 overrides the tag chosen above when AudioHelper is playing
        // and its current position is this row.
        if (newItem.getAppid() == 5) {
            if (AudioHelper.getInstance().isPlayStatus() && position == AudioHelper.getInstance().getCurPos()) {
                TagViewHelper.setupTag(getContext(), tagLayout, tagView, iconView, -10, -1);
            }
        }
    }

    /**
     * Needs newItem from an earlier bindItem. A null list returns before any shared audio state
     * changes.
     */
    public void playAudio(int position, List<NewItem> list) {
        /* 播放或暂停音频 */
        if (list == null) {
            return;
        }

        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        newsDetailEntity.setAudio(newItem.getAudio_url());
        newsDetailEntity.setTitle(newItem.getTitle());
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        newsItemEntity.setLists(list);
        newsItemEntity.setPosition(position);

        // The list and position are stored in AudioHelper in both branches, so the player service
        // sees the current list.
        AudioHelper.getInstance().setNewItemEntity(newsItemEntity);

        // Tapping the row that is already playing pauses it; anything else starts playback. For
        // example, with row 3 playing, tapping row 3 pauses and tapping row 4 plays row 4.
        if (position == AudioHelper.getInstance().getPrePos() && AudioHelper.getInstance().isPlayStatus()) {
            //  do pause
            AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PAUSE);
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
            // After a pause the tag goes back to the normal one for the app id.
            TagViewHelper.setupTag(getContext(), tagLayout, tagView, iconView, newItem.getAppid(), -1);
        } else {
            // do play
            AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PREPARING);
            AudioHelper.getInstance().setCurMenuId(newItem.getMenuId());
            EventBus.getDefault().post(new EBAudioServiceEntity(
                    AudioPlayerType.SERVICE_PLAY_ENTRY,
                    new EBAudioItemEntity(newsDetailEntity, newsItemEntity))
            );
            // A live-state event with value 1 is posted along with every play request.
            EventBus.getDefault().post(new EBLiveStateEntity(1));
            TagViewHelper.setupTag(getContext(), tagLayout, tagView, iconView, -10, -1);
        }
    }
}
