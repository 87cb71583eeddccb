/*
 * Displays one answer card from a POAAnswerEntity, with avatar, account name, answer text, time
 * and a row of thumbnails; a null entity hides the card. Tapping a thumbnail opens
 * PicPreviewActivity with the full image list and that image's index. Tapping the card opens
 * ConsultTwoDepartmentActivity for the answering account, and the detail link opens
 * POAQaDetailActivity for the entry's faq id. The two display flags are read only inside
 * setAnswer, so setDisplayOptions must run before setAnswer to affect the card.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.consult.activity.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class POAAnswerView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout contentLayout;
    private ImageView avatarView;
    private ImageView authenticateView;
    private TextView nameView;
    private TextView answerView;
    private LinearLayout answerImagesLayout;
    private TextView timeView;
    /**
     * Side length in pixels of each square thumbnail, set to the screen width in initView.
     */
    private int thumbSize;
    private TextView imageHintView;
    private TextView detailView;

    /**
     * Last value passed to setAnswer; both click targets read their ids from it.
     */
    private POAAnswerEntity answerEntity;

    /**
     * Both flags default to off and are applied only when setAnswer runs.
     */
    private boolean showImageLogo = false;
    private boolean showDetailEntrance = false;

    public POAAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public POAAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POAAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.poa_answer_view, this);
        // Each thumbnail becomes a square as wide as the screen; for example, a 1080 px screen
        // gives 1080×1080 px images with 5dp margins on each side.
        thumbSize = ScreenUtils.getScreenWidth(this.context);
        contentLayout = (LinearLayout) findViewById(R.id.qa_ll);
        contentLayout.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.img);
        authenticateView = (ImageView) findViewById(R.id.authenticate_img);
        nameView = (TextView) findViewById(R.id.name);
        answerView = (TextView) findViewById(R.id.answer);
        answerImagesLayout = (LinearLayout) findViewById(R.id.answer_img_ll);
        timeView = (TextView) findViewById(R.id.answer_time);
        imageHintView = (TextView) findViewById(R.id.answer_img_hint);
        detailView = (TextView) findViewById(R.id.answer_detail);
        detailView.setOnClickListener(this);
    }

    public void setAnswer(POAAnswerEntity entity) {
        // Stored before the null check, so setAnswer(null) also drops the previous entity.
        answerEntity = entity;
        if (entity == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoaderUtils.displayImage(entity.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
        // The badge image is loaded but left hidden just below.
        authenticateView.setImageResource(R.drawable.organization_authenticate);
        authenticateView.setVisibility(View.GONE);
        nameView.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
        nameView.setText(entity.getAccountName());
        answerView.setText(entity.getAnswer());
        List<String> aImgList = entity.getAnswer_thumbs();
        // A null list hides the row, while an empty list shows the row with no children.
        if (aImgList != null) {
            answerImagesLayout.setVisibility(VISIBLE);
            // Clears the thumbnails of a previous entity, since the same card can be bound again.
            answerImagesLayout.removeAllViews();
            for (int i = 0; i < aImgList.size(); i++) {
                ImageView imageView = new ImageView(this.context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LayoutParams param = new LayoutParams(thumbSize, thumbSize);
                param.setMargins(context.getResources().getDimensionPixelSize(
                         R.dimen.DIMEN_5DP), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                imageView.setLayoutParams(param);
                ImageLoaderUtils.displayImage(aImgList.get(i), imageView,
                        ImageOptionsUtils.getListOptions(1));
                // Copies the loop index into an effectively final local so each listener keeps its
                // own image's index, such as 2 for the third thumbnail.
                int finalI = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        previewImages(aImgList, finalI);
                    }
                });
                answerImagesLayout.addView(imageView);
            }
        } else {
            answerImagesLayout.setVisibility(GONE);
        }
        timeView.setText(entity.getCreatedStr());
        // The hint depends on the entity's flag and showImageLogo, not on whether the thumbnail
        // list was null.
        if(entity.isHasAnswernThumbs() && showImageLogo){
            imageHintView.setVisibility(VISIBLE);
        } else {
            imageHintView.setVisibility(GONE);
        }
        detailView.setVisibility(showDetailEntrance ? VISIBLE :GONE);
    }

    public void setShowImageLogo(boolean showImageLogo) {
        this.showImageLogo = showImageLogo;
    }

    public void setShowDetailEntrance(boolean showDetailEntrance) {
        this.showDetailEntrance = showDetailEntrance;
    }

    public void setDisplayOptions(boolean imageLogo, boolean detailEntrance) {
        setShowImageLogo(imageLogo);
        setShowDetailEntrance(detailEntrance);
    }

    /**
     * The list must be an ArrayList at runtime, because it is cast to one for the intent extra.
     */
    private void previewImages(List<String> imagList, int i) {
        Intent intent = new Intent(context, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", (ArrayList<String>) imagList);
        intent.putExtra("index", i);
        intent.putExtra("appid", 700);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.qa_ll:
                Intent groupIntent = new Intent(context, ConsultTwoDepartmentActivity.class);
                // Appending an empty string sends the account id as a String under "groupid".
                groupIntent.putExtra("groupid", answerEntity.getAnswer_account_id() + "");
                context.startActivity(groupIntent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
            case R.id.answer_detail:
                Intent intent = new Intent(context, POAQaDetailActivity.class);
                // The faq id is passed as is under "faqid".
                intent.putExtra("faqid", answerEntity.getFaq_id());
                this.context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
        }
    }
}
