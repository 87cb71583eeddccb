/*
 * Lists the menu entries in an editable, draggable menu grid. The selected entry is drawn in the
 * theme colour and the others in a drag colour. moveItem reorders the backing list and marks the
 * drop position, which the next render shows blank while the menu is not visible. setMenuVisible
 * stores the flag and notifies a callback, so the callback must be set first.
 */
package app.broken.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.views.CustomTextView;
import com.calnolor.cj_yun.R;

import java.util.List;

public class BrokeMenuAdapter extends BaseListAdapter<BrokeMenuEntity.BrokeMenuItem> {


    /**
     * Matched by name during rendering. It must be set before any view is built.
     */
    private BrokeMenuEntity.BrokeMenuItem selectedItem;

    private boolean menuVisible = false;
    private boolean itemMoved = false;
    /**
     * Updated as a side effect of getItemView, so it is only valid after the selected row has been
     * rendered.
     */
    private int selectedPosition;
    private int dropPosition;
    private int themeColor;
    private ColorStateList dragColor;

    public interface MenuCallback {
        void onMenuChanged();
    }

    private MenuCallback callBack;

    public BrokeMenuAdapter(Context context, List<BrokeMenuEntity.BrokeMenuItem> channelList) {
        themeColor = ActivityUtils.getThemeColor(context);
        // The field is always null in the constructor, so the drag colour is always created here.
        if (dragColor == null) {
            dragColor = ActivityUtils.createDragColor(context);
        }
        setData(context, channelList);
    }

    public void setSelectedItem(BrokeMenuEntity.BrokeMenuItem entity) {
        this.selectedItem = entity;

    }

    /**
     * For example, with [A,B,C,D], dragging 1 to 3 inserts B at 4 and removes index 1, giving
     * [A,C,D,B]. Dragging 3 to 1 inserts D at 1 and removes index 4, giving [A,D,B,C].
     */
    public void moveItem(int dragPostion, int dropPostion) {
        this.dropPosition = dropPostion;
        BrokeMenuEntity.BrokeMenuItem dragItem = getItem(dragPostion);

        if (dragPostion < dropPostion) {
            items.add(dropPostion + 1, dragItem);
            items.remove(dragPostion);
        } else {
            items.add(dropPostion, dragItem);
            items.remove(dragPostion + 1);
        }
        notifyDataSetChanged();
        // The flag is consumed by getItemView on the drop-position row once the menu is not
        // visible.
        itemMoved = true;
    }

    public List<BrokeMenuEntity.BrokeMenuItem> getMenuItems() {
        return items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
        callBack.onMenuChanged();
    }

    @Override
    protected View getItemView(int postion, View view, ViewGroup parent) {
        // A fresh view is inflated on every call and the recycled view is ignored, so state set by
        // an earlier render never carries over.
        View listItem = LayoutInflater.from(context).inflate(R.layout.view_broke_menu_item, null);

        CustomTextView item_text = listItem.findViewById(R.id.text_item);
        ImageView item_deleteindicator = listItem.findViewById(R.id.deleteindicator);

        // Selection is compared by name, so two entries with the same name would both be
        // highlighted.
        if (selectedItem.getName().equals(items.get(postion).getName())) {
            item_text.setTextColor(themeColor);
            selectedPosition = postion;
        } else {
            item_text.setTextColor(dragColor);
        }

        BrokeMenuEntity.BrokeMenuItem item = getItem(postion);
        item_text.setText(item.getName());

        // 第一项不可编辑
        if (postion == 0) {
            item_text.setEnabled(false);
            item_deleteindicator.setVisibility(View.INVISIBLE);
        }

        // The item at the drop position right after a drag.
        if (itemMoved && postion == dropPosition) {

            // While the menu is visible the flag stays set, so the blanking waits for a render
            // with the menu hidden and then clears the flag.
            if (!menuVisible) {

                // Hide the item temporarily.
                item_text.setText("");
                item_text.setSelected(true);
                item_text.setEnabled(true);
                itemMoved = false;
                item_deleteindicator.setVisibility(View.INVISIBLE);
            }
        }

        return listItem;
    }

    public void setCallBack(MenuCallback callBack) {
        this.callBack = callBack;
    }
}
