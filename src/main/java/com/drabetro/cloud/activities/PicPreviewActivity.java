/*
 * Shows a list of picture paths full screen in GalleryPreviewFragment, with a delete action shown
 * only when opened from the broke-edit flow. Paths, start index and media indexes come from intent
 * extras, and a picture-view stat is logged on start. Each deletion removes the path and its
 * matching image entry in mediaIndexList together. finishWithResult returns both lists with
 * RESULT_OK only in the broke-edit case; otherwise it finishes without setting a result.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.upload.StatsCollector;
import app.news.fragments.GalleryPreviewFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewActivity extends BaseFragmentActivity implements GalleryPreviewFragment.OnPagerSelectListener, PhotoViewPager.OnPhotoDirectListener {
    private TitleView titleView;
    private TextView deleteButton;
    private GalleryPreviewFragment previewFragment;
    private ArrayList<String> photoPaths;
    private int startIndex;
    /**
     * Decides both whether the delete action is shown and whether a result is returned.
     */
    private boolean isFromBrokeEdit;
    private String contentId;
    private int appId;
    private String title;
    private String url;
    private boolean isShowDownload;
    private ArrayList<BrokeMediaIndex> mediaIndexList;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picpreview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photoPaths = getIntent().getStringArrayListExtra("photoList");
        startIndex = getIntent().getIntExtra("index", 0);
        contentId = getIntent().getStringExtra("contentId");
        appId = getIntent().getIntExtra("appid", 12);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // Without a path list the preview opens empty, at index 0.
        if (photoPaths == null) {
            photoPaths = new ArrayList<String>();
            startIndex = 0;
        }
        isFromBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        isShowDownload = getIntent().getBooleanExtra("isShowDownload", true);
        mediaIndexList = (ArrayList<BrokeMediaIndex>) getIntent().getSerializableExtra("mediaList");
        if (mediaIndexList == null) {
            mediaIndexList = new ArrayList<BrokeMediaIndex>();
        }
        StatsCollector.getInstance().logPictureScale(this, contentId, title, appId, url);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.picture_gallery);
        TextView leftView = (TextView) titleView.findViewById(R.id.title_left);
        leftView.setTextColor(Color.WHITE);
        leftView.setOnClickListener(this);
        TextView tv_middle = (TextView) titleView.findViewById(R.id.title_middle);
        tv_middle.setTextColor(Color.WHITE);
        deleteButton = (TextView) titleView.findViewById(R.id.title_right);
        deleteButton.setText(R.string.delete);
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setTextSize(16);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        if (isFromBrokeEdit) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        previewFragment = new GalleryPreviewFragment();
        previewFragment.setPicturesAt(photoPaths, startIndex);
        previewFragment.setDownloadVisible(isShowDownload);
        previewFragment.setDirectListener((PhotoViewPager.OnPhotoDirectListener) this);
        // The counter starts at "0/0" when there are no pictures.
        if (!photoPaths.isEmpty())
            titleView.setTitle("1/" + photoPaths.size());
        else
            titleView.setTitle("0/0");
        previewFragment.setPagerSelectListener((GalleryPreviewFragment.OnPagerSelectListener)this);
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.replace(R.id.picpreview_layout, previewFragment);
        manager.commit();
    }


    /**
     * Back, the left title button, the direction callback and deleting the last picture all leave
     * through here, so the result is set in one place.
     */
    private void finishWithResult() {
        if (isFromBrokeEdit) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectPhotos", photoPaths);
            intent.putExtra("mediaList", mediaIndexList);
            setResult(RESULT_OK, intent);
        }
        finishActi(this, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_left:
                finishWithResult();
                break;
            case R.id.title_right:
                // The media entry is removed first, while the path can still be read at the
                // current index.
                int currentIndex = previewFragment.getCurrentPosition();
                removeMediaIndex(photoPaths.get(currentIndex));
                photoPaths.remove(currentIndex);
                if (!photoPaths.isEmpty()) {
                    titleView.setTitle("1/" + photoPaths.size());
                    // After a deletion the previous picture is shown, e.g. deleting index 3 of 5
                    // shows index 2 of the remaining 4; deleting index 0 shows the new first
                    // picture.
                    if (currentIndex == 0) previewFragment.setPicturesAt(photoPaths, currentIndex);
                    else previewFragment.setPicturesAt(photoPaths, currentIndex - 1);
                } else {
                    // Deleting the last picture closes the preview and returns the now empty
                    // lists.
                    finishWithResult();
                }
                break;
        }
    }

    /**
     * Removes the first entry of type 2 whose path matches ignoring case; unlike the gallery's
     * toggle, it never adds one.
     */
    private void removeMediaIndex(String path) {
        boolean isHave = false;
        int index = -1;
        for (int j = 0; j < mediaIndexList.size(); j++) {
            if (mediaIndexList.get(j).getType() == 2 && path.equalsIgnoreCase(mediaIndexList.get(j).getPath())) {
                isHave = true;
                index = j;
                break;
            }
        }
        if (isHave) {
            mediaIndexList.remove(index);
        }
    }


    @Override
    public void onPictureSelected(int position, List<String> pictures) {
        titleView.setTitle((position + 1) + "/" + pictures.size());
    }

    @Override
    public void onPhotoDirect(int direct) {
        // A direction value of 0 closes the preview through finishWithResult; other values are
        // ignored.
        if (direct == 0) finishWithResult();
    }
}
