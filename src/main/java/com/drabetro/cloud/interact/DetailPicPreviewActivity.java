/*
 * Shows a full-screen pager of photos that grows out of the thumbnail the user tapped and fades
 * the black backdrop in, with an optional delete mode for photos being edited. initData reads the
 * photo paths, start index and thumbnail geometry from the Intent; initView measures the title
 * bar; afterViewInit hands all of it to a PhotoPreviewFragment through animateFromOrigin before
 * the fragment is attached, so the fragment has its entry offset ready when its views are built.
 * Paging, delete and back all route through the fragment's current index and finishWithResult,
 * which sends the edited lists back only in edit mode.
 */
package com.drabetro.cloud.interact;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.upload.StatsCollector;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class DetailPicPreviewActivity extends BaseFragmentActivity implements PhotoPreviewFragment.PagerSelectListener {
    private PhotoPreviewFragment previewFragment;
    private TitleView titleView;
    private TextView deleteButton;
    private int startIndex = 0;// 获取前一个Activity传来的当前点击的图片位置
    private int originLeft = 0;
    private int originTop = 0;
    private int originWidth = 0;
    private int originHeight = 0;
    private int distance = 0;
    private int titleHeight = 0;
    private ArrayList<String> photoPaths;

    private boolean isFromNewsBrokeEdit;//是否来自新闻爆料图片预览
    private ArrayList<BrokeMediaIndex> mediaList;
    /**
     * Only callers that set isFromNewsBrokeEdit get a result; they receive both the surviving
     * paths and the media list, which delete keeps in step. Other callers just finish.
     */
    private void finishWithResult() {
        if (isFromNewsBrokeEdit) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectPhotos", photoPaths);
            intent.putExtra("mediaList", mediaList);
            setResult(RESULT_OK, intent);
        }

        finishActi(DetailPicPreviewActivity.this, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it finishes through the same path as the title's left button,
        // and the edit result is not lost.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    MotionEvent lastDownEvent = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A copy of each down event is kept for comparing against later moves; the
                // previous copy is recycled first.
                if (lastDownEvent != null) {
                    lastDownEvent.recycle();
                }
                lastDownEvent = MotionEvent.obtain(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger that has moved left of its down point (x decreased) enables left
                // scrolling in the pager; a move right or none disables it. Example: down at
                // x=300, move to x=250 gives -50, so scrollPage(true).
                if (ev.getX() - lastDownEvent.getX() >= 0) {
                    previewFragment.scrollPage(false);
                } else {
                    previewFragment.scrollPage(true);
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishWithResult();
                break;
            case R.id.title_right:
                // Delete removes the matching media entry before the path, because the lookup
                // needs the path string. With paths A,B,C and C showing (index 2), C is removed
                // and the pager reloads at index 1; deleting index 0 stays at 0; deleting the last
                // photo finishes and returns empty lists.
                int index = previewFragment.getCurrentIndex();
                removeMediaByPath(photoPaths.get(index));
                photoPaths.remove(index);
                if (!photoPaths.isEmpty()) {
                    titleView.setTitle(1 + "/" + photoPaths.size());
                    if (index == 0) {
                        previewFragment.loadPhotosAt(photoPaths, index, this);
                    } else {
                        previewFragment.loadPhotosAt(photoPaths, index - 1, this);
                    }
                } else {
                    finishWithResult();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picpreview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras fall back to 0 or empty lists, so later code never sees a null photo or
        // media list.
        photoPaths = getIntent().getStringArrayListExtra("photoList");
        startIndex = getIntent().getIntExtra("index", 0);
        originLeft = getIntent().getIntExtra("left", 0);
        originTop = getIntent().getIntExtra("top", 0);
        originWidth = getIntent().getIntExtra("width", 0);
        originHeight = getIntent().getIntExtra("height", 0);
        distance = getIntent().getIntExtra("distance", 0);
        if (photoPaths == null) {
            startIndex = 0;
            photoPaths = new ArrayList<String>();
        }

        isFromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        mediaList = (ArrayList<BrokeMediaIndex>) getIntent().getSerializableExtra("mediaList");
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }

        NewItem newsItem = (NewItem) getIntent().getSerializableExtra("newItem");
        // The picture-scale stat is logged only when a news item is passed.
        if (newsItem != null) {
            StatsCollector.getInstance().logPictureScale(this, newsItem.getContentid(), newsItem.getTitle(), newsItem.getAppid(), newsItem.getUrl());
        }
    }

    @Override
    protected void initView() {
        // The black backdrop starts fully transparent; the fragment's entry animation raises its
        // alpha to 255 as the pager slides into place.
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        getWindow().getDecorView().getBackground().setAlpha(0);
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.picture_gallery);
        TextView leftView = (TextView) titleView.findViewById(R.id.title_left);
        leftView.setTextColor(Color.WHITE);
        leftView.setOnClickListener(this);
        TextView middleView = (TextView) titleView.findViewById(R.id.title_middle);
        middleView.setTextColor(Color.WHITE);
        deleteButton = (TextView) titleView.findViewById(R.id.title_right);
        deleteButton.setText(R.string.delete);
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setTextSize(16);
        deleteButton.setOnClickListener(this);
        // Measuring with UNSPECIFIED specs gives the title bar's height before layout, which the
        // fragment needs for centering the enlarged image.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        titleView.measure(w, h);
        titleHeight = titleView.getMeasuredHeight();
    }

    @Override
    protected void afterViewInit() {
        if (isFromNewsBrokeEdit) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        previewFragment = new PhotoPreviewFragment();
        // Must run before the fragment is committed: it sets the geometry and photo list that the
        // fragment's initView and afterViewInit read.
        previewFragment.animateFromOrigin(photoPaths, startIndex, originLeft, originTop, originWidth, originHeight, titleHeight, distance, this);

        if (!photoPaths.isEmpty()) {
            titleView.setTitle(1 + "/" + photoPaths.size());
        } else {
            titleView.setTitle("0" + "/" + "0");
        }
        previewFragment.setOnPagerSelectListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.picpreview_layout, previewFragment);
        ft.commit();
    }

    @Override
    public void onPageChanged(int index, List<String> photoPaths) {
        // The fragment's list carries one extra empty entry for its trailing page, so size minus
        // one is the real photo count. With 3 photos the list has 4 entries and index 1 reads
        // "2/3".
        titleView.setTitle((index + 1) + "/" + (photoPaths.size() - 1));
    }

    @Override
    public void setTitleVisible(boolean isShow) {
        if (isShow) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes only the first entry whose type is 2 and whose path equals the given one, ignoring
     * case; no match leaves the list unchanged.
     */
    private void removeMediaByPath(String path) {
        boolean isHave = false;
        int index = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getType() == 2 && path.equalsIgnoreCase(mediaList.get(i).getPath())) {
                isHave = true;
                index = i;
                break;
            }
        }

        if (isHave) {
            mediaList.remove(index);
        }
    }
}
