/*
 * Shows one question from a question-and-answer item: the asker's avatar, nickname, date and text,
 * plus an optional row of the asker's images. bindData fills everything from a POAItemEntity and
 * builds one square ImageView per image URL; tapping an image opens the preview activity at that
 * position. Two flags, showImages and showImageLogo, decide whether the image row and the
 * attached-image hint appear, and they take effect on the next bindData call.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答内容
 */
public class POAQuestionView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private TextView nicknameView;
	private TextView dateView;
	private TextView questionView;
	private LinearLayout imagesLayout;
	private TextView imageHintView;
	private ImageView avatarView;
	/**
	 * Screen width, read once at init and used to size the image thumbnails.
	 */
	private int screenWidth;
	private boolean showImageLogo = false;
	private boolean showImages = true;

	public POAQuestionView(Context context) {
		super(context);
		initView(context);
	}

	public POAQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public POAQuestionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	protected void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.poa_question_view, this);
		screenWidth = ScreenUtils.getScreenWidth(context);

		avatarView = (ImageView) findViewById(R.id.ask_img);
		nicknameView = (TextView) findViewById(R.id.ask_name);
		dateView = (TextView) findViewById(R.id.ask_date);
		questionView = (TextView) findViewById(R.id.question);
		imagesLayout = (LinearLayout) findViewById(R.id.question_img_ll);
		imageHintView = (TextView) findViewById(R.id.question_img_hint);
	}

	public void bindData(POAItemEntity poaItemEntity) {
		ImageLoaderUtils.displayImage(poaItemEntity.getMemberAvatar(), avatarView,
				ImageOptionsUtils.getListOptions(16));
		nicknameView.setText(poaItemEntity.getNickname());
		dateView.setText(poaItemEntity.getCreatedStr());
		questionView.setText(poaItemEntity.getQuestion());

		// Fits three thumbnails across the width after reserving four 10dp gaps. Example: on a
		// 1080 px screen where 10dp is 30 px, each side is (1080 - 120) / 3 = 320 px.
		int imageWidth = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) * 4) / 3;

		final List<String> qImgList = poaItemEntity.getQuestion_thumbs();
		// Cleared on every bind so that rebinding a reused view does not stack images from the
		// previous item.
		imagesLayout.removeAllViews();
		// A null list, or showImages set to false, hides the row; an empty list leaves the row
		// visible with no children.
		if (qImgList != null && showImages) {
			imagesLayout.setVisibility(VISIBLE);
			for (int i = 0; i < qImgList.size(); i++) {
				// Copied into a final local so each click listener keeps its own index.
				final int pos = i;
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				LayoutParams params = new LayoutParams(imageWidth, imageWidth);
				params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0,
						context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
				imageView.setLayoutParams(params);
				ImageLoaderUtils.displayImage(qImgList.get(i), imageView, ImageOptionsUtils.getListOptions(1));
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						previewImage(qImgList, pos);
					}
				});
				imagesLayout.addView(imageView);
			}
		} else {
			imagesLayout.setVisibility(GONE);
		}

		// 显示附带图片
		if (poaItemEntity.isHasQuestionThumbs() && showImageLogo) {
			imageHintView.setVisibility(VISIBLE);
		} else {
			imageHintView.setVisibility(GONE);
		}
	}

	/**
	 * 是否显示附件图片
	 * 
	 * @param isShowImageLogo
	 */
	public void setShowImageLogo(boolean isShowImageLogo) {
		this.showImageLogo = isShowImageLogo;
	}

	/**
	 * 是否显示用户上传图片
	 * 
	 * @param isShowImages
	 */
	public void setShowImages(boolean isShowImages) {
		this.showImages = isShowImages;
	}

	public void setDisplayOptions(boolean isShowImageLogo, boolean isShowImages) {
		setShowImageLogo(isShowImageLogo);
		setShowImages(isShowImages);
	}

	private void previewImage(List<String> photoList, int id) {
		Intent intent = new Intent(context, PicPreviewActivity.class);
		// The cast requires the list returned by getQuestion_thumbs to be an ArrayList.
		intent.putStringArrayListExtra("photoList", (ArrayList<String>) photoList);
		intent.putExtra("index", id);
		intent.putExtra("appid", 700);
		context.startActivity(intent);
		AnimationUtil.setActivityAnimation(context, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}

	}
}
