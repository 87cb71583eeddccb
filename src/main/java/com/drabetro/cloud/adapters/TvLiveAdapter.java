/*
 * Lists live TV channels, each row showing the channel name, its current program when there is
 * one, a video icon and a thumbnail. Both constructors read a layout model and a list key from the
 * splash-start configuration held in AppData, then pass the context and items to setList. Rows are
 * bound through an inner ViewHolder that remembers the title's original gravity. It uses that to
 * restore the title after a row without a program has recentered it.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

public class TvLiveAdapter extends AdapterBase<TvLivesEntity.TvLiveItem> {
    /**
     * Layout model from the splash configuration; null when any level of the chain is missing.
     */
    private SplashStartEntity.Display.Layout.Model model;
    /**
     * List key, 2 when the configuration or any level down to the list is absent.
     */
    private int catListid = 2;

    public TvLiveAdapter(Context context, List<TvLivesEntity.TvLiveItem> mList) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(mContext);
        model = entity == null ? null : (entity.getDisplay() == null ? null : (entity.getDisplay().getLayout() == null ? null : (entity.getDisplay().getLayout().getModel())));
        // Each null check guards one level of entity, display, layout and list, so any missing
        // level yields 2 rather than a NullPointerException.
        catListid = entity == null ? 2 : (entity.getDisplay() == null ? 2 : (entity.getDisplay().getLayout() == null ? 2 : (entity.getDisplay().getLayout().getList() == null ? 2 : entity.getDisplay().getLayout().getList().getKey())));
        setList(context, mList);
    }

    public TvLiveAdapter(Context context, List<TvLivesEntity.TvLiveItem> mList, int catListid) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(mContext);
        model = entity == null ? null : (entity.getDisplay() == null ? null : (entity.getDisplay().getLayout() == null ? null : (entity.getDisplay().getLayout().getModel())));
        // A zero argument takes the configured key, or 2; any other value overrides the
        // configuration.
        if (catListid == 0) {
            catListid = entity == null ? 2 : (entity.getDisplay() == null ? 2 : (entity.getDisplay().getLayout() == null ? 2 : (entity.getDisplay().getLayout().getList() == null ? 2 : entity.getDisplay().getLayout().getList().getKey())));
        }
        this.catListid = catListid;
        setList(context, mList);
    }


    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHoler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_tvlive, null);
            viewHoler = new ViewHolder(mContext, convertView);
            convertView.setTag(viewHoler);
        } else {
            viewHoler = (ViewHolder) convertView.getTag();
        }
        viewHoler.setData(mList.get(position));
        return convertView;
    }


    class ViewHolder {
        private Context context;
        private TextView adptv_msg, adptv_title, adptv_icon;
        private ImageView adptv_iv;
        /**
         * Gravity as defined in the layout, captured once so a row with a program can undo the
         * centering a program-less binding applied to the same recycled view.
         */
        private int titleGravity;

        public ViewHolder(Context context, View view) {
            initViewHolder(context, view);
        }

        private void initViewHolder(Context context, View view) {
            this.context = context;
            adptv_iv = (ImageView) view.findViewById(R.id.adptv_iv);
            adptv_icon = (TextView) view.findViewById(R.id.adptv_icon);
            adptv_title = (TextView) view.findViewById(R.id.adptv_title);
            titleGravity = adptv_title.getGravity();
            adptv_msg = (TextView) view.findViewById(R.id.adptv_msg);
        }

        public void setData(TvLivesEntity.TvLiveItem item) {
            adptv_title.setText(item.getName());
            // Empty program text hides the message line and centers the title vertically in the
            // freed space.
            if (StringUtils.isEmpty(item.getCurrent_playlist()))
                noMessage();
            else {
                adptv_msg.setVisibility(View.VISIBLE);
                // Restoring is needed because this holder may last have been bound to a
                // program-less item.
                adptv_title.setGravity(titleGravity);
                adptv_msg.setText(item.getCurrent_playlist());
            }
            BgTool.setTextBgIcon(context, adptv_icon, R.string.txicon_video, R.color.color_49ab22);
            // Thumbnail loaded with list options variant 1 and a fail drawable.
            AppImageUtils.setNewsItemImage(mContext, item.getThumb(), adptv_iv, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
        }

        private void noMessage() {
            adptv_msg.setVisibility(View.GONE);
            adptv_title.setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}
