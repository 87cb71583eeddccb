/*
 * Binds news items to the slides of a RecyclerView carousel, each showing an image, title, source
 * and type tag. The click listener is handed to each SlideViewHolder when it is created, so
 * setItemListener must be called before the holders are built for it to reach them. bindTag picks
 * the tag text. Poster items show an ad label or nothing, and other items map their appid to a
 * content-type label.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.RoundImageView;
import com.calnolor.cj_yun.R;

import app.util.ImageLoaderUtils;

/**
 * 幻灯片适配器
 */
public class SlideAdapter extends BaseRecyclerAdapter<NewItem> {

    /**
     * Passed into each new holder in onCreateViewHolder; replacing it later does not reach holders
     * already created.
     */
    protected OnItemClickListener itemListener;

    public SlideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.five_slide_view_item, parent, false);
        return new SlideViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        SlideViewHolder viewHolder = (SlideViewHolder) holder;
        final NewItem slideNewItem = items.get(position);
        // A null entry returns before any field is set, so the recycled holder keeps the previous
        // slide's content.
        if (slideNewItem == null) {
            return;
        }
        //标题
        viewHolder.title.setText(slideNewItem.getTitle());
        //来源
        TextView source = viewHolder.source;
        // An empty or null source falls back to the editor recommendation text.
        source.setText(TextUtils.isEmpty(slideNewItem.getSource())
                ? context.getString(R.string.editor_recommendation) : slideNewItem.getSource());
        //加载图片
        ImageLoaderUtils.displayImage(slideNewItem.getThumb(), viewHolder.image, ImageOptionsUtils.getListOptions(15));
        //幻灯片类型
        bindTag(slideNewItem, viewHolder.tag);
    }

    private void bindTag(NewItem slideNewItem, TextView fiveSlideTag) {
        // Visibility is reset first because a recycled tag view may have been hidden by an earlier
        // item.
        fiveSlideTag.setVisibility(View.VISIBLE);
        // A nonzero poster id marks the item as a poster, so its appid is not consulted.
        if (slideNewItem.getPoster_id() != 0) {
            if (slideNewItem.isHas_ident()) {
                fiveSlideTag.setText(R.string.ad);
            } else {
                fiveSlideTag.setVisibility(View.GONE);
            }
        } else {
            //文章类型
            switch (slideNewItem.getAppid()) {
                case -9:
                    fiveSlideTag.setText(R.string.stick);
                    break;
                case 1:
                    fiveSlideTag.setText(R.string.hot_article);
                    break;
                case 2:
                    fiveSlideTag.setText(R.string.gallery);
                    break;
                case 4:
                    fiveSlideTag.setText(R.string.video);
                    break;
                case 5:
                    fiveSlideTag.setText(R.string.audio);
                    break;
                case 10:
                    fiveSlideTag.setText(R.string.special);
                    break;
                case 13:
                    fiveSlideTag.setText(R.string.survey);
                    break;
                case 12:
                    fiveSlideTag.setText(R.string.activity);
                    break;
                case 8:
                    fiveSlideTag.setText(R.string.vote);
                    break;
                case 11:
                    fiveSlideTag.setText(R.string.live);
                    break;
                case 3:
                    fiveSlideTag.setText(R.string.link);
                    break;
                case 308:
                    fiveSlideTag.setText(R.string.platform_account);
                    break;
                case 700:
                    fiveSlideTag.setText(R.string.political_official_account);
                    break;
                default:
                    fiveSlideTag.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Takes effect only for holders created after this call, since the listener is copied into
     * them at creation.
     */
    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Looks up the four slide views once per holder; the base holder receives the click listener.
     */
    public class SlideViewHolder extends BaseRecyclerViewHolder {

        private RoundImageView image;
        private TextView title;
        private TextView tag;
        private TextView source;

        public SlideViewHolder(View view, OnItemClickListener listener) {
            super(view, listener);
            image = (RoundImageView) view.findViewById(R.id.five_slide_image);
            title = (TextView) view.findViewById(R.id.five_slide_title);
            tag = (TextView) view.findViewById(R.id.five_slide_tag);
            source = (TextView) view.findViewById(R.id.five_slide_source);
        }
    }

}
