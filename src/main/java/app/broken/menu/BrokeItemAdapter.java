/*
 * Shows a list of report items in a refreshable list, handing all layout choice, holder creation
 * and binding to BrokeItemViewHelper. The settings and the own-list flag fixed at construction are
 * passed to every bind.
 */
package app.broken.menu;

import android.content.Context;
import android.view.ViewGroup;

import app.broken.news.BrokeItemViewHelper;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class BrokeItemAdapter extends ListLayout<BrokeItem> {

    private boolean isMyBroke;
    private NewsBrokeSettingItem settingItem;

    public BrokeItemAdapter(Context context, NewsBrokeSettingItem settingItem, boolean isMyBroke) {
        super(context);
        this.settingItem = settingItem;
        this.isMyBroke = isMyBroke;
    }

    @Override
    public int getItemType(int position) {
        // The view type is derived from the item's media count, so items with one media entry and
        // items with any other count use different layouts.
        return BrokeItemViewHelper.getMediaLayoutType(dataList.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return BrokeItemViewHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindHolder(RecyclerViewWithHeaderFooter.BaseViewHolder baseHolder, int position) {
        // The type used at bind time is recomputed from the same item, and must match the holder
        // created for that position.
        BrokeItemViewHelper.bindViewHolder(baseHolder, dataList.get(position), settingItem, isMyBroke);
    }
}
