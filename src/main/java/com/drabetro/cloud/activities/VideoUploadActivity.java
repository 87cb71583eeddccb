/*
 * Lets the user pick videos from the device's media store or record one, then hands the choice
 * back and closes. afterViewInit chooses the path. Recording launches the system camera with
 * request code 200. The gallery path stacks a folder fragment and a video-list fragment in one
 * container and shows one at a time, with inFolder true while the folder list is visible.
 * LoadVideosTask fills galleries on a background thread, grouping videos by bucket name and
 * putting an all-videos folder first. Each pick or unpick updates selectedVideos and mediaIndexes
 * together, and every exit goes through finishWithResult.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.news.fragments.GalleryGroupFragment2;
import app.news.fragments.GalleryItemFragment;
import app.news.fragments.GalleryItemFragment2;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks videos from the device or records one. From the broke-edit screen the result goes back
 * through setResult. Otherwise it is posted (EBJssdkEntity) to the page's JsSdk handler, with code 204 for the video and 200
 * for a cancel payload.
 */
public class VideoUploadActivity extends BaseFragmentActivity implements GalleryItemFragment.OnItemSelectListener,
        AdapterView.OnItemClickListener {

    private Button submitButton;
    private Button previewButton;
    private FrameLayout galleryLayout;
    private ImageView selectIcon;
    private ContentResolver resolver;
    /**
     * Rebuilt by each LoadVideosTask run. After a non-empty load, index 0 is the all-videos folder
     * and the rest follow in first-seen order.
     */
    private List<VideoGalleryEntity> galleries;
    private FragmentManager fragmentManager;
    private GalleryGroupFragment2 folderFragment;
    private GalleryItemFragment2 videoFragment;
    private TitleView titleView;
    /**
     * Index into galleries of the folder whose videos videoFragment shows. onItemSelect uses it to
     * turn a list position back into an entity.
     */
    private int currentFolder = 0;
    /**
     * True while the folder list is showing, and in record mode, so handleBack knows whether to
     * step out of a folder or finish.
     */
    private boolean inFolder;
    /**
     * Seeded from the "list" extra so earlier picks stay selected. The submit button is enabled
     * only while this list is non-empty.
     */
    private ArrayList<VideoEntity> selectedVideos;
    private boolean isRecord;
    private boolean fromNewsBrokeEdit;
    /**
     * From the "videoCount" extra. It is Integer.MAX_VALUE when the extra is absent, which in
     * practice removes the limit.
     */
    private int maxCount;
    private LoadingView loadingView;
    /**
     * True between onPreExecute and onPostExecute, so a retry tap cannot start a second load while
     * one runs.
     */
    private boolean loading = false;
    /**
     * Media entries kept in step with selectedVideos, seeded from the "mediaList" extra and
     * returned with the list to the broke-edit caller.
     */
    private ArrayList<BrokeMediaIndex> mediaIndexes;

    // Activity返回
    private void handleBack() {
        // 如果不是在文件夹里面就返回到文件夹
        if (!inFolder && galleries != null && !galleries.isEmpty()) {
            inFolder = true;
            // The slide animations run opposite to onItemClick's, so leaving a folder looks like
            // entering one in reverse; the activity stays open.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
            transaction.hide(videoFragment);
            transaction.show(folderFragment);
            transaction.commit();
            titleView.setTitle(R.string.video_gallery);
        } else {
            // 结束Activity
            finishWithResult(false);
        }
    }

    // 监听系统返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                // Returning true consumes the key, so the system never finishes the activity
                // directly and a cancel always goes through handleBack.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                handleBack();
                break;
            case R.id.gallery_submit:
                // Only reachable with at least one selection, because updateSubmitButton disables
                // the button while the list is empty.
                finishWithResult(true);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_gallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null extras are replaced by empty lists so later size, add and get calls need no null
        // checks.
        selectedVideos = getIntent().getParcelableArrayListExtra("list");
        maxCount = getIntent().getIntExtra("videoCount", Integer.MAX_VALUE);
        if (selectedVideos == null) {
            selectedVideos = new ArrayList<>();
        }
        mediaIndexes = (ArrayList<BrokeMediaIndex>) getIntent().getSerializableExtra("mediaList");
        if (mediaIndexes == null) {
            mediaIndexes = new ArrayList<>();
        }
        isRecord = getIntent().getBooleanExtra("isRecord", false);
        resolver = getContentResolver();
        fragmentManager = getSupportFragmentManager();
        fromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.video_gallery);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        submitButton = (Button) findView(R.id.gallery_submit);
        previewButton = (Button) findView(R.id.gallery_preview);
        // Runs before any load, so the button is enabled and coloured from the start according to
        // any pre-selected videos.
        updateSubmitButton();
        submitButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // The loading flag stops a second task from replacing galleries while one is still
                // filling it.
                if (!loading) {
                    new LoadVideosTask().execute();
                }
            }
        });
        galleryLayout = (FrameLayout) findView(R.id.gallery_layout);
        selectIcon = (ImageView) findView(R.id.gallery_select);
        submitButton.setText(getString(R.string.certain));
        previewButton.setVisibility(View.GONE);
        selectIcon.setVisibility(View.GONE);
    }

    private void updateSubmitButton() {
        if (selectedVideos.isEmpty()) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            submitButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            submitButton.setText(R.string.certain);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_04be02));
            submitButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            // The label joins the certain text, the left text, the count and the right text, so
            // two selections give certain + left + "2" + right.
            submitButton.setText(getResources().getString(R.string.certain)+ getResources().getString(R.string.gallery_submit_left) + selectedVideos.size() +getResources().getString(R.string.gallery_submit_right));
        }
    }

    @Override
    protected void afterViewInit() {
        // Record mode never builds the fragments, so galleries stays null and handleBack finishes
        // at once.
        if (isRecord) {
            startRecord();
        } else {
            initGallery();
        }
    }

    // 开始录制
    private void startRecord() {
        inFolder = true;
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks the camera app for high quality, and request code 200 is the code
        // onActivityResult matches.
        videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(videoIntent, 200);
    }

    private void initGallery() {
        // Gallery视频列表
        videoFragment = new GalleryItemFragment2();
        videoFragment.setItemSelectListener(this);
        // Gallery文件夹列表
        folderFragment = new GalleryGroupFragment2();
        folderFragment.setItemClickListener(this);
        // 进入视频列表
        inFolder = false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both fragments live in the same container and are toggled with hide and show, so each
        // keeps its state across switches.
        transaction.add(R.id.gallery_layout, videoFragment);
        transaction.add(R.id.gallery_layout, folderFragment);
        transaction.hide(folderFragment);
        transaction.show(videoFragment);
        transaction.commit();
        // Registered before checkPerms. When the permission is already granted the load starts
        // below; otherwise permissionCallback decides what happens.
        setPermissionCallback(permissionCallback);
        if(checkPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})){
            new LoadVideosTask().execute();
        }

    }

    BaseFragmentActivity.PermissionCallback permissionCallback = lackedPerms -> {
        // An empty list means every requested permission is granted, so loading can begin.
        if (lackedPerms.size() == 0) {
              new LoadVideosTask().execute();
        } else {
            // Only the first lacking permission is checked. When the system would show no
            // rationale for it, a dialog with the read-permission message appears; in either case
            // no load starts.
            boolean allDeniedPerm = !ActivityCompat.shouldShowRequestPermissionRationale(activity, lackedPerms.get(0));
            if (allDeniedPerm) {
                ActivityUtils.showPermDialog(activity, R.string.read_perm_dialog_msg,
                        new DialogDismissListener(VideoUploadActivity.this));
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 返回成功
        if (resultCode == RESULT_OK) {
            // 录制视频
            if (requestCode == 200) {
                Cursor videoCursor = null;
                try {
                    // A null returned intent throws here and is handled below as a failed
                    // recording.
                    Uri videoUri = intent.getData();
                    videoCursor = getContentResolver().query(videoUri, null, null, null, null);
                    // Only the first row is read. It supplies the path, the duration and the id
                    // used to fetch a micro thumbnail.
                    if (videoCursor != null && videoCursor.moveToNext()) {
                        // 路径
                        String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        // 时长
                        long duration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        VideoEntity video = new VideoEntity();
                        video.setPath(path);
                        video.setDuration(duration);
                        // 缩略图
                        long videoId = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                        Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId,
                                MediaStore.Video.Thumbnails.MICRO_KIND, null);
                        video.setBitmap(thumbnail);
                        // The recording is appended after any videos already passed in, and a
                        // matching media index is added below, so both lists grow by one.
                        selectedVideos.add(video);
                        // 视频数据（类型4为视频）
                        mediaIndexes.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_VIDEO, video.getPath()));
                        // 结束Activity
                        finishWithResult(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while reading the row shows a toast and finishes as a cancel.
                    showToast(R.string.video_record_fail);
                    finishWithResult(false);
                } finally {
                    if (videoCursor != null) {
                        // Closed in finally so the cursor is released on success, on failure and
                        // when no row is found.
                        videoCursor.close();
                    }
                }
            }
        } else {
            finishWithResult(false);
        }
    }

    /**
     * 结束Activity
     * @param success 录制/选择是否成功
     */
    private void finishWithResult(boolean success) {
        // From broke edit, a result is set only on success. A cancel sets none here, leaving the
        // activity's default cancelled result.
        if (fromNewsBrokeEdit) {
            if (success) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("list", selectedVideos);
                data.putExtra("mediaList", mediaIndexes);
                setResult(RESULT_OK, data);
            }
        } else {
            // The page that asked gets the result through its web view.
            Message message = Message.obtain();
            if (success) {
                // Only the first selected video is posted, even when several are selected. Its
                // bitmap is cleared on that entity before posting, so it reaches the receiver
                // without the thumbnail.
                VideoEntity selectedVideo = selectedVideos.get(0);
                selectedVideo.setBitmap(null);
                message.what = 204;
                message.obj = selectedVideo;
                EventBus.getDefault().post(new EBJssdkEntity(message));
            } else {
                // The cancel payload is this object serialized to JSON, with method "videoSelect"
                // and status "cancel". If serialization throws, the error is only logged and
                // nothing is posted.
                JsSdkEntity<JsSdkPictureEntity> dialog = new JsSdkEntity<>();
                dialog.setMethod("videoSelect");
                JsSdkPictureEntity data = new JsSdkPictureEntity();
                data.setStatus("cancel");
                dialog.setData(data);
                try {
                    String sdkData = FastJsonTools.createJsonString(dialog);
                    message.what = 200;
                    message.obj = sdkData;
                    EventBus.getDefault().post(new EBJssdkEntity(message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every path, so this method always closes the activity whatever it sent.
        finishActi(this, 1);
    }

    // 进入视频列表
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The folder fragment was given galleries itself, so a folder's position is also its index
        // in galleries.
        currentFolder = position;
        inFolder = false;
        // The current selection is passed with the items so videos already chosen appear marked.
        videoFragment.setItems(galleries.get(currentFolder).getVideos(), selectedVideos);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        transaction.hide(folderFragment);
        transaction.show(videoFragment);
        transaction.commit();
        titleView.setTitle(galleries.get(currentFolder).getName());
    }

    @Override
    public void onItemDeselect(int position) {

    }

    // 视频选择变化
    @Override
    public void onItemSelect(int position) {
        // position indexes the current folder's list, so currentFolder must match what
        // videoFragment shows.
        VideoEntity selectedItem = galleries.get(currentFolder).getVideos().get(position);
        // 该视频项是否已被选择
        boolean selected = false;
        int selectedPosition = 0;
        // Paths are compared exactly. A match means this tap unselects the video.
        for (int i = 0, size = selectedVideos.size(); i < size; i++) {
            if (selectedItem.getPath().equals(selectedVideos.get(i).getPath())) {
                selected = true;
                selectedPosition = i;
                break;
            }
        }
        if (selected) {
            selectedVideos.remove(selectedPosition);
        } else {
            // At the limit, a new pick is dropped before anything changes, which keeps
            // selectedVideos and mediaIndexes in step; the toast appears only for the broke-edit
            // caller. With maxCount 1 and one video chosen, tapping another does nothing, while
            // tapping the chosen one removes it.
            if (selectedVideos.size() >= maxCount) {
                // 限制选择数量
                if (fromNewsBrokeEdit) {
                    ToastUtils.show(this, String.format(getString(R.string.video_not_gt), maxCount));
                }
                return;
            }
            selectedVideos.add(selectedItem);
        }
        videoFragment.setSelectedItems(selectedVideos);
        updateSubmitButton();
        // 同步媒体索引数据
        toggleMediaIndex(selectedItem.getPath());
    }

    // 在媒体索引中添加或移除该视频（类型4为视频）
    private void toggleMediaIndex(String videoPath) {
        int position = 0;
        boolean selected = false;
        // Only type-4 entries whose path matches ignoring case are found. Entries of other types
        // are left alone.
        for (int i = 0; i < mediaIndexes.size(); i++) {
            if (mediaIndexes.get(i).getType() == 4 && videoPath.equalsIgnoreCase(mediaIndexes
                    .get(i).getPath())) {
                selected = true;
                position = i;
                break;
            }
        }
        if (selected) {
            mediaIndexes.remove(position);
        } else {
            // A new index entry goes at the end, after any media already listed.
            mediaIndexes.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_VIDEO, videoPath));
        }
    }

    // 视频文件夹实体
    public class VideoGalleryEntity {

        /**
         * Holds one folder: its bucket name, the thumbnail of its first video, and its videos in
         * query order.
         */
        private Bitmap thumbnail;
        private String name;
        private List<VideoEntity> videos;

        public Bitmap getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<VideoEntity> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoEntity> videos) {
            this.videos = videos;
        }

    }

    // 加载本地视频
    private class LoadVideosTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list replaces the old one before the background work starts, so a retry
            // never adds to stale folders.
            galleries = new ArrayList<>();
            loading = true;
            galleryLayout.setVisibility(View.INVISIBLE);
            loadingView.showLoading();
        }

        @Override
        protected Object doInBackground(Void... params) {
            List<VideoEntity> allVideo = new ArrayList<>();
            // Rows come sorted by title, so videos follow title order inside each folder and in
            // the all-videos list.
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Video.Media.TITLE);
            String path = MediaStore.Video.Media.DATA;
            String album = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
            String id = MediaStore.Video.Media._ID;
            String duration = MediaStore.Video.Media.DURATION;
            // Maps each bucket name to its folder entity, so later rows of the same bucket join
            // that folder instead of starting a new one.
            HashMap<String, VideoGalleryEntity> folderHash = new HashMap<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // 路径
                    String videoPath = cursor.getString(cursor.getColumnIndex(path));
                    // 文件夹
                    String folderName = cursor.getString(cursor.getColumnIndex(album));
                    // 时长
                    long videoDuration = cursor.getLong(cursor.getColumnIndex(duration));
                    // ID
                    long videoId = cursor.getLong(cursor.getColumnIndex(id));
                    // Used only when this row starts a new folder.
                    List<VideoEntity> videoList = new ArrayList<>();
                    // 视频实体
                    VideoEntity videoEntity = new VideoEntity();
                    // 文件夹已存在
                    if (folderHash.containsKey(folderName)) {
                        // Removing and putting back leaves the map unchanged. galleries holds the
                        // same object, found by identity because equals is not overridden, so set
                        // writes it back in place.
                        VideoGalleryEntity videoGallery = folderHash.remove(folderName);
                        int index = 0;
                        if (galleries.contains(videoGallery)) {
                            index = galleries.indexOf(videoGallery);
                        }
                        videoEntity.setPath(videoPath);
                        // One micro thumbnail is fetched per video, on this background thread.
                        Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId,
                                MediaStore.Video.Thumbnails.MICRO_KIND, null);
                        videoEntity.setDuration(videoDuration);
                        videoEntity.setBitmap(thumbnail);
                        videoGallery.getVideos().add(videoEntity);
                        galleries.set(index, videoGallery);
                        folderHash.put(folderName, videoGallery);
                    } else {
                        VideoGalleryEntity videoGallery = new VideoGalleryEntity();
                        videoList.clear();
                        videoEntity.setPath(videoPath);
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId,
                                MediaStore.Video.Thumbnails.MICRO_KIND, null);
                        videoEntity.setDuration(videoDuration);
                        videoEntity.setBitmap(bitmap);
                        videoList.add(videoEntity);
                        // The first video seen in a bucket gives the folder its thumbnail.
                        videoGallery.setThumbnail(bitmap);
                        videoGallery.setName(folderName);
                        videoGallery.setVideos(videoList);
                        galleries.add(videoGallery);
                        folderHash.put(folderName, videoGallery);
                    }
                    allVideo.add(videoEntity);
                } while (cursor.moveToNext());
                // The all-videos folder goes to index 0. For example, rows A in Camera, B in
                // Download and C in Camera give All{A,B,C}, Camera{A,C} and Download{B}.
                if (allVideo.size() > 0) {
                    VideoGalleryEntity videoGallery = new VideoGalleryEntity();
                    videoGallery.setThumbnail(allVideo.get(0).getBitmap());
                    videoGallery.setName(getString(R.string.gallery_allvideo));
                    videoGallery.setVideos(allVideo);
                    galleries.add(0, videoGallery);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Cleared before either branch, so the retry listener can start a new load after an
            // empty result.
            loading = false;
            if (galleries == null || galleries.isEmpty()) {
                galleryLayout.setVisibility(View.INVISIBLE);
                loadingView.showNoData();
            } else {
                galleryLayout.setVisibility(View.VISIBLE);
                loadingView.hideLoading();
                // Always opens index 0, the all-videos folder, whatever folder was shown before
                // the reload.
                currentFolder = 0;
                videoFragment.setItems(galleries.get(currentFolder).getVideos(), selectedVideos);
                folderFragment.setGroups(galleries);
                titleView.setTitle(galleries.get(currentFolder).getName());
            }
        }

    }

}
