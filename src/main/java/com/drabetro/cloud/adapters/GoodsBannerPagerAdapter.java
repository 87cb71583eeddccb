/*
 * Builds every banner page in advance into pageViews, with one extra page at each end that repeats
 * the last and first goods so a pager can wrap around. Each page shows the name, the stock text,
 * the limit and original integral, a countdown from now_time to off_time, and a thumbnail. A tap
 * reports the goods' real index through OnPageClickListener. instantiateItem and destroyItem only
 * attach and detach these prebuilt views, so getCount is simply the number of pages built.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.views.TimeTextView;
import com.calnolor.cj_yun.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoodsBannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> pageViews = new ArrayList<>();
    private OnPageClickListener pageClickListener;

    public GoodsBannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void clearViews() {
        if (pageViews != null && pageViews.size() != 0)
            pageViews.clear();
    }

    /**
     * 首尾各多加一页，用于循环滚动
     */
    public void populateViews(List<GoodsEntity> list) {
        // The loop builds size + 2 pages. With 3 goods, i = 0..4 maps to goods indices 2, 0, 1, 2,
        // 0: page 0 repeats the last goods and page 4 repeats the first.
        for (int i = 0; i < list.size() + 2; i++) {
            int nowPosition = i - 1;
            if (i == 0) {
                nowPosition = list.size() - 1;
            } else if (i == list.size() + 1) {
                nowPosition = 0;
            }
            View convertView = LayoutInflater.from(context).inflate(R.layout.integarl_item_recyclerview, null);

            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView num = (TextView) convertView.findViewById(R.id.num);
            TextView seckill_tv_price = (TextView) convertView.findViewById(R.id.seckill_tv_price);
            TimeTextView seckill_time_tv = (TimeTextView) convertView.findViewById(R.id.seckill_time_tv);
            convertView.findViewById(R.id.integarl_logo);
            TextView integarl_logo_2=(TextView)convertView.findViewById(R.id.integarl_logo_2);
            TextView seckill_tv_price_original = (TextView) convertView.findViewById(R.id.seckill_tv_price_original);
            ImageView seckill_iv_icon = (ImageView) convertView.findViewById(R.id.seckill_iv_icon);
            GoodsEntity good = list.get(nowPosition);
            seckill_tv_price.setText(good.getLimit_integral() + "");
            seckill_tv_price_original.setText(good.getIntegral() + "");
            // setFlags replaces all of the paint's flags, so anti-aliasing is set again alongside
            // strike-through on the original price and on integarl_logo_2.
            seckill_tv_price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            integarl_logo_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String now_time = good.getNow_time();
            String off_time = good.getOff_time();
            long now_Date = 0;
            long off_Date = 0;
            // Both times must be present and parse with the pattern above. Otherwise the
            // difference is 0. For example, now 10:00:00 and off 10:00:30 give 30000 ms.
            if (off_time != null && now_time != null) {
                try {
                    now_Date = sdr.parse(now_time).getTime();
                    off_Date = sdr.parse(off_time).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    now_Date = 0;
                    off_Date = 0;
                }
            }
            long time = off_Date - now_Date;
            seckill_time_tv.setTimes(time);
            // The countdown is started only for a nonzero difference, so missing or unparsable
            // times leave it stopped.
            if (time != 0) {
                seckill_time_tv.start();
            }
            AppImageUtils.setNewsItemImage(context,
                    good.getThumb_url(), seckill_iv_icon,
                    ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            name.setText(good.getName());
            String inventory = context.getString(R.string.inventory_number);
            String inventoryNumber = String.format(inventory, good.getInventory());
            num.setText(inventoryNumber);
            // nowPosition is reassigned above, so it is copied into a local that the click
            // listener can capture. Each page then reports its own goods index, not the pager
            // index.
            int position = nowPosition;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) {
                        pageClickListener.onClick(position);
                    }
                }
            });
            // Pages are appended. Call clearViews before repopulating, or the old pages remain and
            // getCount grows.
            pageViews.add(convertView);
        }
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    public interface OnPageClickListener {
        void onClick(int position);
    }

    @Override
    public int getCount() {
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager position indexes the prebuilt list directly, including the two wrap pages at
        // each end.
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));

    }

}
