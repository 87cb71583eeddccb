/*
 * Backs a grid of personal services, each shown with an icon loaded through ImageLoader, a name
 * and a delete button. Deleting informs the OnServiceChangeListener before the item is removed,
 * and moveItem reorders items for drag and drop. setEditMode stores the mode and redraws the grid,
 * and notifyEditModeChanged reads that mode to report entry into edit mode only when the grid is
 * not already in it.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.OnServiceChangeListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.util.List;

/**
 *  个人服务列表 adapter
 */
public class PersonalServiceAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list passed in is kept as is, so moveItem and removeItem change the caller's list
     * object.
     */
    private List<PersonalServiceItemEntity> items;
    /**
     * 是否在编辑模式
     */
    boolean editMode = false;

    public PersonalServiceAdapter(Context context,
                                List<PersonalServiceItemEntity> lists) {
        this.context = context;
        this.items = lists;
    }

    public void setItems(List<PersonalServiceItemEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The items list must not be null, because its size is read without a check.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every position and convertView is ignored, so each delete
        // listener captures the current position.
        View view = LayoutInflater.from(context).inflate(
                R.layout.service_manger, null);
        ImageView im_gridimage =(ImageView) view.findViewById(R.id.im_gridimage);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.deleteindicators);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        ImageLoader.getInstance().displayImage(items.get(position).getIco(),im_gridimage, ImageOptionsUtils.getListOptions(17));
        tv_text.setText(items.get(position).getName());
        // Recommended items (recommend 1) never show the delete button. For other items, the
        // button is hidden when only one item remains, so the last item shows no delete button.
        if (items.get(position).getRecommend() == 1){//推荐业务 删除按钮隐藏
            iv_delete.setVisibility(View.GONE);
        }else {
            if(items.size()==1){//当只剩一个时隐藏删除按钮
                iv_delete.setVisibility(View.GONE);
            }else{
                iv_delete.setVisibility(View.VISIBLE);
            }
        }
        iv_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeItem(position);
            }
        });
        return view;
    }


    /**
     * 交换数据
     *
     * @param dragPostion
     * @param dropPostion
     */
    public void moveItem(int dragPostion, int dropPostion) {
        // When moving down, the item is inserted after the target and then the original is
        // removed. For example, in A,B,C,D, dragging 0 to 2 inserts A at 3, giving A,B,C,A,D, and
        // removing index 0 gives B,C,A,D. Moving up inserts at the target and removes dragPostion
        // + 1 instead.
        PersonalServiceItemEntity dragItem = (PersonalServiceItemEntity) getItem(dragPostion);
        if (dragPostion < dropPostion) {
            // The moved item gets recommend 2, so it no longer matches the recommend-1 check that
            // hides the delete button.
            dragItem.setRecommend(2);
            items.add(dropPostion + 1, dragItem);
            items.remove(dragPostion);
        } else {
            dragItem.setRecommend(2);
            items.add(dropPostion, dragItem);
            items.remove(dragPostion + 1);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置是否是编辑模式
     *
     * @param edit true 编辑
     *             false显示
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        notifyDataSetChanged();
    }

    /**
     * 通知编辑模式改变
     *
     * @param edit 是否进入编辑
     */
    public void notifyEditModeChanged(boolean edit) {
        //仅在当前不是编辑模式时通知监听
        if (edit && !editMode)
            if (deleteListener != null)
                deleteListener.onEditModeChanged(edit);
    }


    //服务变更监听
    private OnServiceChangeListener deleteListener;

    /**
     * 设置服务变更监听
     *
     * @param listener
     */
    public void setOnServiceChangeListener(OnServiceChangeListener listener) {
        // This listener receives both delete callbacks and edit-mode callbacks.
        this.deleteListener = listener;
    }


    public void removeItem(int position) {
        // Null or empty lists are ignored. An out-of-range position throws inside the try, the
        // exception is printed, and the list is left unchanged.
        if (items == null || items.size() == 0) return;
        try {
            // The listener sees the item before it is removed from the list.
            if (deleteListener != null)
                deleteListener.onServiceDeleted(items.get(position));
            this.items.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
