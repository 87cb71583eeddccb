/*
 * Lets the user pick images from the device's MediaStore, grouped by album, and hands the chosen
 * paths plus a matching list of BrokeMediaIndex entries back to the caller. Three fragments share
 * one container and are switched with hide/show: photoGridFragment lists albums, folderFragment
 * shows one album's photos, and previewFragment pages through pictures. The flags isInAlbum,
 * isInFolderList and isPreviewing record which layer is on top, so the back handling knows where
 * to return. Each change to selectedPhotos is paired with a toggleMediaIndex call, keeping both
 * lists in step. LoadPhotosTask fills galleryEntities once storage permission is held.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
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

import app.news.fragments.GalleryGroupFragment;
import app.news.fragments.GalleryItemFragment;
import app.news.fragments.GalleryPreviewFragment;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地图片多选器
 */
public class PicGalleryActivity extends BaseFragmentActivity implements GalleryItemFragment.OnItemSelectListener,
        AdapterView.OnItemClickListener, GalleryPreviewFragment.OnPagerSelectListener {
    private TitleView titleView;
    private Button submitButton;
    private Button previewButton;
    private LoadingView loadingView;
    private FrameLayout contentLayout;
    private ImageView selectImageView;
    private FragmentManager fragmentManager;
    private GalleryItemFragment folderFragment;
    private GalleryPreviewFragment previewFragment;
    private GalleryGroupFragment photoGridFragment;
    private ContentResolver contentResolver;
    /**
     * Paths chosen so far; seeded from the "selectPhotos" extra and returned under the same key on
     * submit.
     */
    private ArrayList<String> selectedPhotos;
    /**
     * The list the preview pager is currently showing, needed to turn the pager's position back
     * into a path.
     */
    private List<String> previewPictures;
    /**
     * Albums built by LoadPhotosTask; when non-empty, index 0 is the all-photos album.
     */
    private List<PicGalleryActivity.GalleryEntity> galleryEntities;
    /**
     * True when the preview was opened from an album's photos, so back returns there rather than
     * to the album list.
     */
    private boolean isInAlbum;
    private boolean isInFolderList;
    private boolean isPreviewing;
    private boolean isLoading = false;
    /**
     * A value of 1 switches every selection path into single-select mode.
     */
    private int maxSelectCount = 9;
    private int currentAlbumIndex = 0;
    private ArrayList<BrokeMediaIndex> mediaIndexList;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_gallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentResolver = getContentResolver();
        fragmentManager = getSupportFragmentManager();
        // A caller can pass an existing selection, so photos chosen earlier show as selected
        // again.
        selectedPhotos = getIntent().getStringArrayListExtra("selectPhotos");
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<String>();
        }
        // Entries already in this list are kept, and toggleMediaIndex adds or removes image
        // entries as the selection changes.
        mediaIndexList = (ArrayList<BrokeMediaIndex>) getIntent().getSerializableExtra("mediaList");
        if (mediaIndexList == null) {
            mediaIndexList = new ArrayList<BrokeMediaIndex>();
        }

        maxSelectCount = getIntent().getIntExtra("max", 9);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.picture_gallery);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        submitButton = (Button) findView(R.id.gallery_submit);
        previewButton = (Button) findView(R.id.gallery_preview);
        refreshSubmitButton();
        submitButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                if (!isLoading)
                    new LoadPhotosTask().execute();
            }
        });
        contentLayout = (FrameLayout) findView(R.id.gallery_layout);
        selectImageView = (ImageView) findView(R.id.gallery_select);
        selectImageView.setOnClickListener(this);
        selectImageView.setVisibility(View.GONE);
    }

    /**
     * Greys out and disables both buttons when nothing is chosen; otherwise shows the count, e.g.
     * 3 photos gives the certain label, then the left text, "3", then the right text.
     */
    private void refreshSubmitButton() {
        if (selectedPhotos.size() == 0) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            submitButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            submitButton.setText(getString(R.string.certain));
            previewButton.setEnabled(false);
            previewButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_04be02));
            submitButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            submitButton.setText(getString(R.string.certain)
                    + getString(R.string.gallery_submit_left)
                    + selectedPhotos.size()
                    + getString(R.string.gallery_submit_right)
            );
            previewButton.setEnabled(true);
            previewButton.setTextColor(getResources().getColor(R.color.color_04be02));
        }
    }

    @Override
    protected void afterViewInit() {
        // All three fragments are added once and only hidden or shown afterwards, so each keeps
        // its state while another is on top.
        folderFragment = new GalleryItemFragment();
        folderFragment.setOnItemSelectListener(this);
        photoGridFragment = new GalleryGroupFragment();
        photoGridFragment.setOnItemClickListener(this);
        previewFragment = new GalleryPreviewFragment();
        previewFragment.setPagerSelectListener(this);
        isInAlbum = true;
        isInFolderList = false;
        isPreviewing = false;
        FragmentTransaction manager = fragmentManager.beginTransaction();
        manager.add(R.id.gallery_layout, folderFragment);
        manager.add(R.id.gallery_layout, photoGridFragment);
        manager.add(R.id.gallery_layout, previewFragment);
        manager.hide(photoGridFragment);
        manager.hide(previewFragment);
        manager.show(folderFragment);
        manager.commit();

        setPermissionCallback(permissionCallback);
        // If permission is not yet held, loading waits until permissionCallback reports that
        // nothing is missing.
        if (checkPerms(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            new LoadPhotosTask().execute();
        }
    }

    /**
     * An empty list means every requested permission is granted, so loading starts. When the first
     * missing permission should show no rationale, a dialog explains it and both buttons only
     * dismiss it; otherwise nothing happens.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {

        @Override
        public void noPermission(List<String> noPermisson) {
            if (noPermisson.size() == 0) {
                new LoadPhotosTask().execute();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, noPermisson.get(0))) {
                ActivityUtils.showPermDialog(activity, R.string.read_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it steps out of preview or album view before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressedAction();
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
                onBackPressedAction();
                break;
            case R.id.gallery_submit:
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectPhotos", selectedPhotos);
                intent.putExtra("mediaList", mediaIndexList);
                setResult(RESULT_OK, intent);
                // Both lists go back together so the caller receives paths and media indexes that
                // match.
                finishActi(this, 1);
                break;
            case R.id.gallery_preview:
                // A copy is previewed, so deselecting a photo in preview does not shrink the list
                // the pager is showing.
                showPreview(new ArrayList<String>(selectedPhotos), 0);
                break;
            case R.id.gallery_select:
                String path = previewPictures.get(previewFragment.getCurrentPosition());
                // In single-select mode, tapping the selected photo clears the selection; tapping
                // another replaces it, first toggling the old paths out of mediaIndexList.
                if (isSingleSelect()) {
                    if (selectedPhotos.contains(path)) {
                        selectedPhotos.clear();
                        selectImageView.setImageResource(R.drawable.picture_no_selected);
                    } else {
                        for (String old : selectedPhotos) {
                            toggleMediaIndex(old);
                        }
                        selectedPhotos.clear();
                        selectedPhotos.add(path);
                        selectImageView.setImageResource(R.drawable.picture_selected);
                    }
                    toggleMediaIndex(path);
                    refreshSubmitButton();
                } else {
                    // The limit only blocks adding: with 9 of 9 chosen, a new path shows the
                    // toast, while an already chosen path can still be removed.
                    if (selectedPhotos.size() >= maxSelectCount && !selectedPhotos.contains(path)) {
                        showMaxSelectToast();
                        return;
                    }
                    if (selectedPhotos.contains(path)) {
                        selectedPhotos.remove(path);
                        selectImageView.setImageResource(R.drawable.picture_no_selected);
                    } else {
                        selectedPhotos.add(path);
                        selectImageView.setImageResource(R.drawable.picture_selected);
                    }
                    toggleMediaIndex(path);
                    refreshSubmitButton();
                }
                break;
        }
    }

    /**
     * Finds the first entry of type 2 whose path matches ignoring case, and removes it if found or
     * appends a new TYPE_IMAGE entry if not. It flips state, so callers must call it exactly once
     * per change or the two lists drift apart.
     */
    private void toggleMediaIndex(String path) {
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
        } else {
            mediaIndexList.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_IMAGE, path));
        }
    }

    private void onBackPressedAction() {
        // Finishes with RESULT_CANCELED when on the album list, or when nothing has loaded yet,
        // because there is no lower layer to return to.
        if (isInFolderList || galleryEntities == null || galleryEntities.isEmpty()) {
            setResult(RESULT_CANCELED);
            finishActi(this, 1);
        } else {
            FragmentTransaction manager = fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
            if (isPreviewing) {
                isPreviewing = false;
                previewFragment.setPictures(new ArrayList<String>());
                manager.hide(previewFragment);
                if (isInAlbum) {
                    // The album is refreshed with selectedPhotos before it is shown again, so
                    // selection changes made in preview appear in the grid.
                    folderFragment.setData(galleryEntities.get(currentAlbumIndex).getPhotoPaths(), selectedPhotos);
                    manager.show(folderFragment);
                    titleView.setTitle(galleryEntities.get(currentAlbumIndex).getAlbumName());
                } else {
                    // A preview started from the album list returns to that list.
                    isInFolderList = true;
                    manager.show(photoGridFragment);
                    titleView.setTitle(R.string.picture_gallery);
                }
            } else {
                // From an album's photos, back goes up to the album list.
                isInAlbum = false;
                isInFolderList = true;
                manager.hide(folderFragment);
                manager.show(photoGridFragment);
                titleView.setTitle(R.string.picture_gallery);
            }
            manager.commit();
            previewButton.setVisibility(View.VISIBLE);
            selectImageView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides whichever list is showing, keeps the pictures in previewPictures for the select
     * button, and swaps the preview button for the select icon.
     */
    private void showPreview(List<String> pictures, int position) {
        FragmentTransaction manager = fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        if (isInFolderList) {
            isInFolderList = false;
            manager.hide(photoGridFragment);
        } else {
            manager.hide(folderFragment);
        }
        previewPictures = pictures;
        previewFragment.setPicturesAt(pictures, position);
        manager.show(previewFragment);
        manager.commit();
        isPreviewing = true;
        previewButton.setVisibility(View.GONE);
        selectImageView.setVisibility(View.VISIBLE);
        // Sets the title counter and the select icon for the starting picture.
        updatePreviewState(position, pictures);
    }

    public void showMaxSelectToast() {
        ToastUtils.show(PicGalleryActivity.this, getString(
                R.string.select_image_left)
                + maxSelectCount
                + getString(R.string.select_image_right)
        );
    }

    /**
     * A tap on a photo in the album grid opens the preview on the whole album at that position.
     */
    @Override
    public void onItemSelect(int index) {
        showPreview(galleryEntities.get(currentAlbumIndex).getPhotoPaths(), index);
    }

    /**
     * Toggles the tapped photo's selection from the grid. In single-select mode, an unselected
     * photo replaces the current choice, and an already selected one stays selected.
     */
    @Override
    public void onItemDeselect(int index) {
        String path = galleryEntities.get(currentAlbumIndex).getPhotoPaths().get(index);
        if (isSingleSelect()) {
            if (!selectedPhotos.contains(path)) {
                for (String old : selectedPhotos) {
                    toggleMediaIndex(old);
                }
                selectedPhotos.clear();
                selectedPhotos.add(path);
                toggleMediaIndex(path);
            }
            refreshSubmitButton();
            return;
        }
        if (selectedPhotos.size() >= maxSelectCount && !selectedPhotos.contains(path)) {
            showMaxSelectToast();
            return;
        }
        if (selectedPhotos.contains(path)) {
            selectedPhotos.remove(path);
        } else {
            selectedPhotos.add(path);
        }
        refreshSubmitButton();
        toggleMediaIndex(path);
    }

    private boolean isSingleSelect() {
        return maxSelectCount == 1;
    }

    /**
     * A tap on an album in the list opens its photos, marked with the current selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentAlbumIndex = position;
        isInFolderList = false;
        isInAlbum = true;
        folderFragment.setData(galleryEntities.get(currentAlbumIndex).getPhotoPaths(), selectedPhotos);
        FragmentTransaction manager = fragmentManager.beginTransaction();
        manager.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        manager.hide(photoGridFragment);
        manager.show(folderFragment);
        manager.commit();
        titleView.setTitle(galleryEntities.get(currentAlbumIndex).getAlbumName());
    }

    /**
     * Reads all images off the UI thread and builds the album list; isLoading stops the retry
     * button from starting a second load.
     */
    private class LoadPhotosTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before loading, so back during a load exits instead of indexing an empty
            // list.
            galleryEntities = new ArrayList<PicGalleryActivity.GalleryEntity>();
            isLoading = true;
            contentLayout.setVisibility(View.INVISIBLE);
            loadingView.showLoading();
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Built in a local list and handed over in onPostExecute, on the UI thread.
            List<PicGalleryActivity.GalleryEntity> galleryEntities = new ArrayList<PicGalleryActivity.GalleryEntity>();
            List<String> allPhoto = new ArrayList<String>();

            // Rows are sorted by bucket name, so albums appear in name order, after the all-photos
            // album added at the front.
            Cursor cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            );
            String path = MediaStore.Images.Media.DATA;
            String album = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

            // Maps a bucket name to the same GalleryEntity object held in the list, so photos with
            // an equal bucket name land in one album.
            HashMap<String, GalleryEntity> albums =
                    new HashMap<String, GalleryEntity>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String entity = cursor.getString(cursor.getColumnIndex(path));
                    String name = cursor.getString(cursor.getColumnIndex(album));
                    if (albums.containsKey(name)) {
                        // The object comes from the list, so indexOf finds its place and set
                        // stores it back there after the path is added.
                        GalleryEntity galleryEntity = albums.remove(name);
                        int position = 0;
                        if (galleryEntities.contains(galleryEntity)) {
                            position = galleryEntities.indexOf(galleryEntity);
                        }
                        galleryEntity.getPhotoPaths().add(entity);
                        galleryEntities.set(position, galleryEntity);
                        albums.put(name, galleryEntity);
                    } else {
                        GalleryEntity galleryEntity = new GalleryEntity();
                        List<String> temp = new ArrayList<String>();
                        temp.clear();
                        temp.add(entity);
                        // The first photo seen in a bucket becomes that album's cover.
                        galleryEntity.setCoverPath(entity);
                        galleryEntity.setAlbumName(name);
                        galleryEntity.setPhotoPaths(temp);
                        galleryEntities.add(galleryEntity);
                        albums.put(name, galleryEntity);
                    }
                    allPhoto.add(entity);
                } while (cursor.moveToNext());

                // The all-photos album has the first path in cursor order as its cover and is put
                // at index 0.
                if (allPhoto.size() > 0) {
                    GalleryEntity galleryEntity = new GalleryEntity();
                    galleryEntity.setCoverPath(allPhoto.get(0));
                    galleryEntity.setAlbumName(getString(R.string.gallery_allphoto));
                    galleryEntity.setPhotoPaths(allPhoto);

                    galleryEntities.add(0, galleryEntity);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return galleryEntities;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            isLoading = false;
            galleryEntities = (List<PicGalleryActivity.GalleryEntity>) o;
            // On success the first album, the all-photos one, is shown; an empty result leaves the
            // no-data view, whose retry reloads.
            if (null != galleryEntities && !galleryEntities.isEmpty()) {
                contentLayout.setVisibility(View.VISIBLE);
                loadingView.hideLoading();
                currentAlbumIndex = 0;
                folderFragment.setData(galleryEntities.get(currentAlbumIndex).getPhotoPaths(), selectedPhotos);
                photoGridFragment.setGalleryGroups(galleryEntities);
                titleView.setTitle(galleryEntities.get(currentAlbumIndex).getAlbumName());
            } else {
                contentLayout.setVisibility(View.INVISIBLE);
                loadingView.showNoData();
            }
        }
    }

    @Override
    public void onPictureSelected(int position, List<String> pictures) {
        updatePreviewState(position, pictures);
    }

    /**
     * Shows a one-based counter, e.g. position 2 of 5 pictures gives "3/5", and sets the icon from
     * whether that path is selected.
     */
    private void updatePreviewState(int position, List<String> pictures) {
        titleView.setTitle((position + 1) + "/" + pictures.size());
        String path = pictures.get(position);
        if (selectedPhotos.contains(path)) {
            selectImageView.setImageResource(R.drawable.picture_selected);
        } else {
            selectImageView.setImageResource(R.drawable.picture_no_selected);
        }
    }

    /**
     * One album: a name, a cover path and the photo paths. The list passed to setPhotoPaths is
     * kept and grown in place by the loader.
     */
    public class GalleryEntity {
        private String coverPath;
        private String albumName;
        private List<String> photoPaths;

        public String getCoverPath() {
            return coverPath;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        public String getAlbumName() {
            return albumName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public List<String> getPhotoPaths() {
            return photoPaths;
        }

        public void setPhotoPaths(List<String> photoPaths) {
            this.photoPaths = photoPaths;
        }
    }

    /**
     * An album under the names PicGroupAdapter reads: cover path, name and photo paths.
     */
    public class PicGalleryEntity extends GalleryEntity {
        public String getPath() {
            return getCoverPath();
        }

        public String getName() {
            return getAlbumName();
        }

        public List<String> getPaths() {
            return getPhotoPaths();
        }
    }

}
