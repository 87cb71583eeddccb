/*
 * Pages through a list of picture paths in a PhotoViewPager and can save the page on screen to the
 * system gallery. The pictures, start position, direction listener and save-button visibility can
 * each be set before the view exists. Each setter stores its value in a field, which afterViewInit
 * applies, and also applies it to the live views when they already exist. onPageSelected keeps
 * currentPosition current and reports it to OnPagerSelectListener. The save button uses that
 * position to choose the path passed to AppImageUtils.loadGalleryPic.
 */
package app.news.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.PicturePagerAdapter;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.views.PhotoViewPager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryPreviewFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {
	private PhotoViewPager viewPager;
	private PicturePagerAdapter adapter;//图片展示适配
	private List<String> pictures;//图片集合
	private int currentPosition = 0;//当前位置
	private OnPagerSelectListener pagerSelectListener;
	private PhotoViewPager.OnPhotoDirectListener directListener;
	//保存图片按钮
	private TextView saveButton;
	//是否显示保存图片按钮
	private boolean loop;


	public void setDirectListener(
			PhotoViewPager.OnPhotoDirectListener myDirectListener) {
		this.directListener = myDirectListener;
		if (viewPager != null) {
			viewPager.setMyDirectListener(myDirectListener);
		}
	}

	public void setPagerSelectListener(
			OnPagerSelectListener onPagerSelectListener) {
		this.pagerSelectListener = onPagerSelectListener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.photo_save_bottom) {
			saveCurrentPicture();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gallerypre;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initView(View view) {
		viewPager = (PhotoViewPager) findView(R.id.gallerypreview_viewpager);
		saveButton = (TextView) findView(R.id.photo_save_bottom);
		saveButton.setOnClickListener(this);
		BgTool.setTextBgIcon(currentActivity, saveButton, R.string.txicon_down, R.color.color_666666);
	}

	@Override
	protected void afterViewInit() {
		if (pictures == null) {
			pictures = new ArrayList<String>();
		}
		// An empty list stands in when no pictures were set, so the pager always gets an adapter.
		adapter = new PicturePagerAdapter(pictures);
		adapter.setPictures(pictures);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		if (directListener != null) {
			viewPager.setMyDirectListener(directListener);
		}
		// Applies a position given through setPicturesAt before the view existed.
		viewPager.setCurrentItem(currentPosition);
		saveButton.setVisibility(loop ? View.VISIBLE : View.GONE);
	}
	
	public void setPictures(List<String> pictures) {
		// null becomes an empty list. The copy on the next line means later changes to the
		// caller's list do not reach this fragment's list.
		this.pictures = (pictures == null ? new ArrayList<String>() : pictures);
		this.pictures = new ArrayList<String>(this.pictures);
		if (adapter != null) {
			adapter.setPictures(this.pictures);
		}
	}
	
	public void setPicturesAt(List<String> pictures, int position) {
		// The position is stored before anything else, so afterViewInit can apply it if the pager
		// has not been created yet.
		this.currentPosition = position;
		setPictures(pictures);
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}
	
	public void setDownloadVisible(boolean visible) {
		this.loop = visible;
		if (saveButton != null) {
			saveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Stored so that the save button acts on the page now shown.
		currentPosition = position;
		if (pagerSelectListener != null) {
			pagerSelectListener.onPictureSelected(position, pictures);
		}
	}
	
	public interface OnPagerSelectListener {
        void onPictureSelected(int position, List<String> data);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}


	/**
	 * 下载图片到系统相册
	 */
	private void saveCurrentPicture() {
		// Skips a position beyond the list, such as position 3 with 3 pictures, and also skips
		// empty paths.
		if (pictures != null && pictures.size() > currentPosition) {
			String pic = pictures.get(currentPosition);
			if (!StringUtils.isEmpty(pic)) {
				AppImageUtils.loadGalleryPic(currentActivity, pictures.get(this.currentPosition));
			}
		}
	}
}
