/*
 * Shows a pause-screen ad image with a close control, only while a bound AdEntity carries a pause
 * banner whose enable flag is 1 and whose image resource is non-empty. The constructors chain into
 * the three-argument one, which inflates the layout and styles the close button and ad tag. bindAd
 * stores the entity and loads the image, and setVisible later checks the same entity, so until
 * bindAd supplies a valid entity setVisible keeps the view GONE. Tapping the image opens the pause
 * URL with an ACTION_VIEW intent when StringUtils.isHttp accepts it, and shows an error toast
 * otherwise.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

public class VideoPauseAdView extends LinearLayout {
    private AdEntity adEntity;
    private ImageView adImage;

    public VideoPauseAdView(Context context) {
        this(context, null);
    }

    public VideoPauseAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPauseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.video_pause_ad_layout, this);
        initViews(context);
    }

    private void initViews(Context context) {
        //close button
        TextView closeButton = findViewById(R.id.ad_close);
        // The close button becomes a 20dp circle; passing the same colour for both gradient ends
        // gives a solid translucent fill, and the ad tag below reuses that colour.
        int size = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int colorStart = context.getResources().getColor(R.color.color_99000000);
        closeButton.setBackground(ShapeUtils.createCircleGradientDrawable(size, size,
                new int[]{colorStart, colorStart}, GradientDrawable.Orientation.LEFT_RIGHT));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the view and keeps adEntity, so a later setVisible(true)
                // shows the ad again.
                setVisibility(GONE);
            }
        });
        BgTool.setTextColorAndIcon(context, closeButton, R.string.text_icon_close);
        //ad tag
        View adTag = findViewById(R.id.ad_tag);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        adTag.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, colorStart));
        adImage = findViewById(R.id.ad_image);
    }

    public void setVisible(boolean visible) {
        // The bound entity is rechecked on every call, so asking to show a view with no valid ad
        // still leaves it GONE.
        if (!hasPauseAd(adEntity)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(visible ? VISIBLE : GONE);
    }

    private boolean hasPauseAd(AdEntity entity) {
        // Each link in the chain is null-checked before it is read; any enable value other than
        // exactly 1, or an empty resource, counts as no ad.
        return entity != null && entity.getBanner() != null && entity.getBanner().getPause() != null &&
                entity.getBanner().getPause().getEnable() == 1 &&
                !TextUtils.isEmpty(entity.getBanner().getPause().getRessource());
    }

    public void bindAd(final AdEntity adEntity) {
        // The entity is stored even when it is null or invalid, so a later setVisible also hides
        // the view.
        this.adEntity = adEntity;
        if (!hasPauseAd(adEntity)) {
            setVisibility(GONE);
            return;
        }
        String ressource = adEntity.getBanner().getPause().getRessource();
        ImageLoader.getInstance().displayImage(ressource, adImage, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_FOUR_THREE));
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read when the image is tapped, not when the ad is bound.
                if (StringUtils.isHttp(adEntity.getBanner().getPause().getUrl())) {
                    Uri uri = Uri.parse(adEntity.getBanner().getPause().getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                } else {
                    ToastUtils.show(getContext(), R.string.errorurl);
                }
            }
        });
    }
}
