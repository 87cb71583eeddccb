/*
 * Builds a horizontal bar of equally wide tabs, each inflated from a layout holding an icon, a
 * name and a count. A tab's view id is its position, and tabLayouts and tabObjects stay parallel,
 * so index i in one matches index i in the other. A tap on a tab other than the selected one
 * recolors every tab through selectTab and then reports it to the listener, while updateCount
 * edits the shown counts in place. Tabs must be added before selectTab or updateCount are used,
 * since both index into the lists.
 */
package com.drabetro.cloud.contribute;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

public class ContributeTab extends LinearLayout implements View.OnClickListener {
    /**
     * Inflated tab views, indexed by the same position that addTab assigns as their view id.
     */
    private ArrayList<LinearLayout> tabLayouts;
    private ArrayList<ContributeTabObject> tabObjects;
    /**
     * Starts at 0, so a tap on the first tab is ignored until another index has been selected.
     */
    private int selectedIndex = 0;

    public interface OnItemSelectListener {
        void onItemSelected(LinearLayout layout, int position, ContributeTabObject tabObject);
    }

    public ContributeTab(Context context) {
        super(context);
        init();
    }

    public ContributeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContributeTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Optional; onClick checks it for null before calling.
     */
    private OnItemSelectListener itemSelectListener;

    private void init() {
        tabLayouts = new ArrayList<>();
        tabObjects = new ArrayList<>();
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
    }

    public void addTab(ContributeTabObject tabObject) {
        // Inflated with no parent, so explicit LayoutParams are set just below.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.contribute_tab_item, null);

        // Width 0 with weight 1 gives every tab an equal share of the bar's width.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        layout.setLayoutParams(lp);
        layout.setOnClickListener(this);
        // Using the current list size as the id gives ids 0, 1, 2 in add order, which onClick and
        // updateCount use directly as list indexes.
        layout.setId(tabLayouts.size());
        layout.setTag(tabObject);

        TextView icon = layout.findViewById(R.id.contribute_icon);
        TextView name = layout.findViewById(R.id.contribute_name);
        TextView sum = layout.findViewById(R.id.contribute_sum);
        // New tabs start in unselected colors; selectTab must be called to highlight one.
        BgTool.setTextColorAndIcon(getContext(), icon, tabObject.getIcon(), R.color.color_333333,true);

        name.setText(tabObject.getName());
        // The count is stored only as text; updateCount parses it back.
        sum.setText(tabObject.getSum() + "");

        tabLayouts.add(layout);
        tabObjects.add(tabObject);
        addView(layout);
    }

    @Override
    public void onClick(View v) {
        // Repeat taps on the selected tab are dropped, so the listener hears only real changes.
        if (v.getId() == selectedIndex) {
            return;
        }

        ContributeTabObject tabObject = (ContributeTabObject) tabLayouts.get(v.getId()).getTag();
        // Colors are updated before the listener runs, so the listener already sees the new
        // selection.
        selectTab(v.getId());
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(tabLayouts.get(v.getId()), v.getId(), tabObject);
        }
    }

    /**
     * 选中哪个tab项
     *
     * @param index
     */
    public void selectTab(int index) {
        // Any index is accepted; one outside 0..size-1 matches no tab, so every tab is drawn
        // unselected.
        this.selectedIndex = index;
        for (int i = 0; i < tabLayouts.size(); i++) {
            if (i == index) {
                BgTool.setTextColorAndIcon(getContext(), (TextView) tabLayouts.get(i).findViewById(R.id.contribute_icon), tabObjects.get(i).getSelectIcon(), R.color.color_f6a623,true);
                ((TextView) tabLayouts.get(i).findViewById(R.id.contribute_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_f6a623));
                ((TextView) tabLayouts.get(i).findViewById(R.id.contribute_sum)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_f6a623));
            } else {
                BgTool.setTextColorAndIcon(getContext(), (TextView) tabLayouts.get(i).findViewById(R.id.contribute_icon), tabObjects.get(i).getIcon(), R.color.color_333333,true);
                ((TextView) tabLayouts.get(i).findViewById(R.id.contribute_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                ((TextView) tabLayouts.get(i).findViewById(R.id.contribute_sum)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            }
        }
    }

    /**
     * Adjusts counts by parsing the current label text. On delete, both the tab at tabId and tab
     * 0, which holds the total, drop by one; otherwise the tab's count becomes sum and the total
     * is rewritten unchanged. Example: tab 2 shows 3 and the total 10; a delete gives 2 and 9.
     */
    public void updateCount(boolean isDelete, int sum,String tabId) {
        try {
            // A non-numeric or out-of-range tabId throws and is swallowed by the empty catch,
            // leaving all counts as they were.
            int id=Integer.parseInt(tabId);
            TextView tx=tabLayouts.get(id).findViewById(R.id.contribute_sum);
            TextView totalTX=tabLayouts.get(0).findViewById(R.id.contribute_sum);

            int count=Integer.parseInt(tx.getText().toString());
            int total=Integer.parseInt(totalTX.getText().toString());
            if (isDelete){
                 count=count-1;
                 total=total-1;
            }else {
                count=sum;
            }

            // Only count is checked: if it drops below 0, both labels show 0. Example: count 0 and
            // total 5 on delete gives -1, so both become 0.
            if (count>=0){
                tx.setText(count+"");
                totalTX.setText(total+"");
            }else {
                tx.setText(0+"");
                totalTX.setText(0+"");
            }
        }catch (Exception e){
        }
    }
}
