/*
 * Lays out up to five recommended gallery images in fixed slots (two at the top, one in the
 * centre, two at the bottom) and opens the chosen one in a detail screen. onFinishInflate finds
 * the slot containers and makes this view their click handler, so setCommends must run after
 * inflation. For each entry, setCommends inflates an item, sizes it and stores the content id as
 * the slot's tag. A click reads that tag, puts a one-item NewsItemEntity into NewsCache, starts a
 * detail activity chosen by the template nav type, and finishes the calling activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import app.article.web.NewsCache;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CommendPicsView extends LinearLayout implements View.OnClickListener {

    private LinearLayout topLeftView, topRightView, centreView, bottomLeftView, bottomRightView;
    private Context context;
    private String selectedContentId;

    private List<GalleryDeailEntity.CommendsImgs> commendsImgs;
    private Activity activity;
    private String siteId;

    public CommendPicsView(Context context) {
        super(context);
        this.context = context;
    }

    public CommendPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // The slots are only looked up here, not in the constructors, so this view must come from
        // XML inflation.
        super.onFinishInflate();
        topLeftView = (LinearLayout) findViewById(R.id.view_comment_topleft);
        topLeftView.setOnClickListener(this);
        topRightView = (LinearLayout) findViewById(R.id.view_comment_topright);
        topRightView.setOnClickListener(this);
        centreView = (LinearLayout) findViewById(R.id.view_comment_centre);
        centreView.setOnClickListener(this);
        bottomLeftView = (LinearLayout) findViewById(R.id.view_comment_bottomleft);
        bottomLeftView.setOnClickListener(this);
        bottomRightView = (LinearLayout) findViewById(R.id.view_comment_bottomright);
        bottomRightView.setOnClickListener(this);
    }

    public void setCommends(List<GalleryDeailEntity.CommendsImgs> commend, Activity activity, String siteId) {
        commendsImgs = commend;
        this.activity = activity;
        this.siteId = siteId;
        // Entries after the fifth are inflated and sized but added to no slot. Views are added
        // without removing old ones, so a second call adds a second item to each slot.
        for (int i = 0; i < commend.size(); i++) {
            //动态添加view
            View viewCommendItem = LayoutInflater.from(context).inflate(R.layout.view_commenditem, null);
            ImageView iv_thumb = (ImageView) viewCommendItem.findViewById(R.id.iv_thumb);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The centre item is the full screen width at 16:9, with integer division first:
            // 1080/16*9 = 603. The other items are half of the screen width minus 7dp at 4:3; if
            // 7dp is 21 px on a 1080 px screen, that gives 529 and 529/4*3 = 396.
            if (i == 2) {
                itemParams.width = ScreenUtils.getScreenWidth(context);
                itemParams.height = (itemParams.width / 16 * 9);
            } else {
                itemParams.width = (int) ((ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.DIMEN_7DP)) / 2);
                itemParams.height = (itemParams.width / 4 * 3);
            }
            viewCommendItem.setLayoutParams(itemParams);
            ImageLoader.getInstance().displayImage(commend.get(i).getThumb(), iv_thumb, ImageOptionsUtils.getListOptions(2, true));
            TextView tv_title = (TextView) viewCommendItem.findViewById(R.id.tv_title);
            tv_title.setText(commend.get(i).getTitle());
            if (i == 0) {
                // The content id is stored as a String tag, which onClick casts back. A slot with
                // no entry keeps a null tag.
                topLeftView.setTag("" + commend.get(i).getContentid());
                topLeftView.addView(viewCommendItem);
            } else if (i == 1) {
                topRightView.setTag("" + commend.get(i).getContentid());
                topRightView.addView(viewCommendItem);
            } else if (i == 2) {
                centreView.setTag("" + commend.get(i).getContentid());
                centreView.addView(viewCommendItem);
            } else if (i == 3) {
                bottomLeftView.setTag("" + commend.get(i).getContentid());
                bottomLeftView.addView(viewCommendItem);
            } else if (i == 4) {
                bottomRightView.setTag("" + commend.get(i).getContentid());
                bottomRightView.addView(viewCommendItem);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // num is the index into commendsImgs and follows the same slot order as setCommends.
        int num = 0;
        switch (v.getId()) {
            case R.id.view_comment_topleft:
                selectedContentId = (String) topLeftView.getTag();
                num = 0;
                break;
            case R.id.view_comment_topright:
                selectedContentId = (String) topRightView.getTag();
                num = 1;
                break;
            case R.id.view_comment_centre:
                selectedContentId = (String) centreView.getTag();
                num = 2;
                break;
            case R.id.view_comment_bottomleft:
                selectedContentId = (String) bottomLeftView.getTag();
                num = 3;
                break;
            case R.id.view_comment_bottomright:
                selectedContentId = (String) bottomRightView.getTag();
                num = 4;
                break;
        }
        // Clicking an empty slot reads a null tag, so nothing happens.
        if (selectedContentId != null) {
            NewsItemEntity newsItem = new NewsItemEntity();
            ArrayList<NewItem> listnews = new ArrayList<>();
            NewItem newItem = new NewItem();
            newItem.setAppid(2);
            newItem.setContentid(selectedContentId);
            newItem.setSiteid(siteId);
            newItem.setTitle(commendsImgs.get(num).getTitle() + "");
            newItem.setThumb(commendsImgs.get(num).getThumb() + "");
            listnews.add(newItem);
            newsItem.setLists(listnews);
            // Position 0 points at the single entry in the list.
            newsItem.setPosition(0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("newItem", newItem);
            // The detail screen can get the item from the Bundle under "newItem" and from the
            // NewsCache singleton.
            NewsCache.getInstance().setNewsItemEntity(newsItem);
            // A template nav type of 5 or higher picks DetailPicItemFiveActivity; lower values
            // pick DetailPicItemActivity.
            Intent intent = new Intent(activity, TemplateManager.getNavType(getContext()) >= 5 ? DetailPicItemFiveActivity.class : DetailPicItemActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            AnimationUtil.setActivityAnimation(activity, 0);
            // The host activity finishes after starting the detail screen, so going back does not
            // return to it.
            activity.finish();
        }
    }
}
