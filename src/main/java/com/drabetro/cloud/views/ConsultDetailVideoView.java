/*
 * Media card for a detail page that shows a cover image with an optional play button. A click
 * opens either the video player or a full-size picture preview, depending on the isPic flag given
 * at construction. showThumbnail picks between two states. In the playable state it loads the
 * cover and enables clicks. Otherwise it shows a transcoding notice and disables clicks. The click
 * handler reads the title, content id, module, image list and position fields when it runs, so the
 * setters can be called any time before the user taps.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

/**
 * 动态的视频view
 */
public class ConsultDetailVideoView extends LinearLayout
{
    private ImageView videoImage; // item显示视频封面图的view
    private ImageView playButton; // item显示视频播放按钮view
    private View rootView;
    private String module; // 视频文章所属模块
    private String title; // 视频文章标题
    private String contentId; // 视频文章ID
    private View transcodeText;// 转码中...

    /**
     * Every callback is empty, so load events trigger nothing beyond the image loader's own
     * display.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener()
    {

        @Override
        public void onLoadingStarted(String imageUri, View view)
        {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view)
        {
        }
    };
    /**
     * Full list of image URLs sent to the preview screen, set through setImageList.
     */
    private ArrayList<String> imageList; // 图片加载地址
    private int position; // 选中图片的位置
    /**
     * Set at construction; showThumbnail uses it to choose between the playable and transcoding
     * states.
     */
    boolean canPlay = false;//是否能进行播放

    public ConsultDetailVideoView(Activity context, AttributeSet attrs,
                                  final boolean isPic, int width, int height, boolean canPlay, String playUrl)
    {
        super(context, attrs);
        this.canPlay = canPlay;
        setOrientation(LinearLayout.VERTICAL);
        // With a null root the attach flag has no effect, so the layout is added by hand at the
        // end of the constructor.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_consult_video, null, true);
        videoImage = (ImageView) rootView.findViewById(R.id.local_videoview);
        playButton = (ImageView) rootView.findViewById(R.id.local_videoview_btn);
		transcodeText = rootView.findViewById(R.id.videoview_text_transcode);
        // Pictures get no play button; videos start with it shown.
        if (isPic)
        {
            playButton.setVisibility(View.GONE);
        } else
        {
            playButton.setVisibility(View.VISIBLE);
        }
        rootView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!isPic)
                {
                    // The video player gets the play URL plus the article title, content id and
                    // module. A second "title" put overwrites the empty one.
                    Intent intent = new Intent(context, LiveVideoPalyActivity.class);
                    intent.putExtra("url", playUrl);
                    intent.putExtra("title", "");
                    intent.putExtra("title", title);
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("module", module);
                    context.startActivity(intent);
                } else
                {
                    // 查看大图
                    Intent intent = new Intent(context, PicPreviewActivity.class);
                    // Uses the getters at click time. Without setImageList the list extra is null,
                    // and the index is whatever showThumbnail or setPosition stored last, 0 by
                    // default.
                    intent.putStringArrayListExtra("photoList", getImageList());
                    intent.putExtra("index", getPosition());
                    intent.putExtra("title", title);
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("appid", -4);
                    context.startActivity(intent);
                    // Applies the activity transition animation after the preview starts.
                    AnimationUtil.setActivityAnimation(context, 0);
                }
            }
        });
        this.addView(rootView);
    }

    /**
     * Inflates no layout, so the view fields stay null. showThumbnail and the click path need one
     * of the Activity constructors.
     */
    public ConsultDetailVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public ConsultDetailVideoView(Activity context, final boolean isPic, int width, int height, boolean canPlay, String playUrl)
    {
        this(context, null, isPic, width, height, canPlay, playUrl);
    }

    /**
     * Stores po as the preview index, then applies the playable or transcoding state.
     */
    public void showThumbnail(String thumb, int po)
    {
        // 加载视频封面图和播放按钮
        this.position = po;
        // Playable: the notice is hidden, the play button and clicks are enabled, and the cover is
        // loaded with list display options.
        if (canPlay){//否则表示转码中
            transcodeText.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            rootView.setClickable(true);
            ImageLoader.getInstance().displayImage(thumb, videoImage, ImageOptionsUtils.getListOptions(0), imageLoadingListener);
        }else{//转码中
            // Transcoding: no cover is loaded and clicks are off, so neither screen can open.
            playButton.setVisibility(View.GONE);
            rootView.setClickable(false);
            transcodeText.setVisibility(View.VISIBLE);
        }

    }

    public ArrayList<String> getImageList()
    {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList)
    {
        this.imageList = imageList;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    /**
     * 设置文章数据
     */
    public void setContentInfo(String contentId, String title, String module)
    {
        // Read only when the card is clicked, so calling this after showThumbnail still takes
        // effect.
        this.contentId = contentId;
        this.title = title;
        this.module = module;
    }
}
