/*
 * Builds the entries of a share panel grid and draws each as an icon with a label. Entry types 1
 * to 5 are added only when ShareSDK returns a platform for WeChat, WeChat Moments, Sina Weibo, QQ
 * and QZone respectively. Type 6 is always added, and type 7 is appended when collecting is shown.
 * setCollected flips the collect entry's state and redraws, and the holder's bind then switches
 * that cell's label, icon and color.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseListAdapter<ShareModuleEntity> {

    public ShareGridAdapter(Context context, boolean showCollect) {
        buildShareModules(context, showCollect);
    }

    /**
     * The order of the checks fixes the grid order; a platform ShareSDK does not return leaves no
     * gap, so later entries move up one position.
     */
    private void buildShareModules(Context context, boolean showCollect) {
        List<ShareModuleEntity> mList = new ArrayList<>();
        if (ShareSDK.getPlatform(Wechat.NAME) != null) {
            mList.add(new ShareModuleEntity(1));
        }

        if (ShareSDK.getPlatform(WechatMoments.NAME) != null) {
            mList.add(new ShareModuleEntity(2));
        }

        if (ShareSDK.getPlatform(SinaWeibo.NAME) != null) {
            mList.add(new ShareModuleEntity(3));
        }

        if (ShareSDK.getPlatform(QQ.NAME) != null) {
            mList.add(new ShareModuleEntity(4));
        }

        if (ShareSDK.getPlatform(QZone.NAME) != null) {
            mList.add(new ShareModuleEntity(5));
        }

        mList.add(new ShareModuleEntity(6));
        // type 7 is the collect entry
        if (showCollect) {
            mList.add(new ShareModuleEntity(7));
        }
        // The built list and context replace the inherited adapter fields that getItemView reads.
        this.context = context;
        this.items = mList;
    }

    public void setCollected(boolean collected) {
        // Only the first type-7 entry is changed; with none present the list is unchanged but the
        // grid still redraws.
        for (ShareModuleEntity entity : items) {
            if (entity.type == 7) {
                entity.isCollected = collected;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ShareItemHolder viewHolder;
        // A recycled view with no tag is inflated anew, since the holder is read from the tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.five_share_gridview_item, parent, false);
            // Each cell is a quarter of the screen width, so four fit across a full-width grid;
            // height follows the content.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context) / 4, AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(layoutParams);
            viewHolder = new ShareItemHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareItemHolder) convertView.getTag();
        }
        ShareModuleEntity entity = items.get(position);
        viewHolder.bind(entity);
        return convertView;
    }

    private class ShareItemHolder {
        TextView icon;
        TextView label;

        ShareItemHolder(View itemView) {
            this.icon = (TextView) itemView.findViewById(R.id.share_image);
            this.label = (TextView) itemView.findViewById(R.id.share_text);
        }

        void bind(ShareModuleEntity entity) {
            icon.setBackgroundResource(entity.drawableId);
            label.setText(entity.textId);
            // The collect entry overrides the default label and icon: when collected it shows the
            // uncollect text, the collected icon and the theme color, otherwise the collect text,
            // the uncollected icon and color_333333.
            if (entity.type == 7) {
                label.setText(entity.isCollected ? R.string.uncollect : R.string.collect);
                int resId = entity.isCollected ? R.string.text_icon_five_collected : R.string.text_icon_five_uncollected;
                int color = entity.isCollected ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(R.color.color_333333);
                BgTool.setTextColorAndIcon(context, icon, resId, resId);
                icon.setTextColor(color);
            }
        }
    }

}
