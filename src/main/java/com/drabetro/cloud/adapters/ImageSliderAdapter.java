/*
 * Shows three fixed drawable slides in a ViewPager. The constructor builds and decodes one
 * ImageView per resource up front, and the pager callbacks only attach and detach those same
 * instances, so paging never decodes an image again. Taps go to a listener that can be set after
 * construction, because the click handler reads the field when the tap happens.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calnolor.cj_yun.AppConfig2;
import com.calnolor.cj_yun.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSliderAdapter extends PagerAdapter {
    private int[] imageResIds = {R.drawable.slide_one, R.drawable.slide_two, R.drawable.slide_three};
    private Context context;
    private List<ImageView> imageViews;

    private OnImageClickListener itemClickListener;

    public ImageSliderAdapter(Context c) {
        this.context = c;
        imageViews = new ArrayList<ImageView>();
        ImageView iv;
        for (int i = 0; i < imageResIds.length; i++) {
            iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // When guide clicks are disabled no click handler is attached, so a listener set later
            // has no effect on these views.
            if (!AppConfig2.guideClickDisabled) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onImageViewClick(v);
                        }
                    }
                });
            }

            loadImage(iv, imageResIds[i]);
            imageViews.add(iv);
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the ImageView itself, as returned by instantiateItem, so a reference
        // comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Only detaches the view from the pager. It stays in imageViews, so the same instance is added
     * again when the page comes back.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(imageViews.get(position));
    }

    /**
     * Pages come from the prebuilt list rather than being created here. The position must lie
     * within the three views built in the constructor.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ImageView imageView = imageViews.get(position);
        ((ViewPager) container).addView(imageView);
        return imageView;
    }

    private void loadImage(ImageView iv, int resId) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving bitmap memory
        // but dropping the alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;


        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bm;
        try {
            bm = BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bm);


        iv.setImageDrawable(bd);
    }

    public interface OnImageClickListener {
        void onImageViewClick(View v);
    }


}
